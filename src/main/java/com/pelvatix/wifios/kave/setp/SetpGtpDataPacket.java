/*
 * Builds and parses the byte packets of a command protocol. The sending constructors lay out a
 * body in data and record its size in dataLength. getDataAsByteArray then prefixes cmdId, the
 * reserved byte and that size, so a caller must set cmdId before framing. The receiving
 * constructor instead reads the command id from payload offset 7 and decodes, from offset 13
 * onward, a count followed by that many records into the public arrays that match the command.
 * Multi-byte numbers in both directions use ByteBuffer's default big-endian order.
 */
package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

public class SetpGtpDataPacket implements SetpGlobal, SetpGtpCommands {

    /**
     * Header command byte. The sending constructors leave it at 0, so it must be assigned before
     * getDataAsByteArray is called. The receiving constructor copies it from payload offset 7.
     */
    public byte cmdId;
    /**
     * Written as the second header byte, right after cmdId.
     */
    public byte reserved = 0;
    public int channelNumbers = 0;
    public int noChannels = 0;
    /**
     * Body bytes for sending. The receiving constructor never assigns this field, since its local
     * arrays of the same name shadow it, so it stays null on parsed packets.
     */
    byte[] data;
    /**
     * Assigned only when a received packet carries command 0.
     */
    public int errorCode = 0;

    public byte[] categoryId;
    public String[] categoryName;
    public byte[] widgetCategoryId;
    public String[] widgetCategoryName;
    public int[] widgetId;
    public int[] widgetLogoId;
    public String[] widgetName;
    public String[] widgetDescription;
    public int noWidgets = 0;
    public int[] widgetIsPasswordProtected;
    public String[] channelName;
    public short[] channelNumber;
    public short[] serviceId;
    public int[] logoId;
    /**
     * Body size written into the header; every sending constructor keeps it equal to data.length.
     */
    public int dataLength;
    
    /**
     * Program records decoded for commands 6 and 8.
     */
    SetpGTPData [] gtpProgramData;
    

    /**
     * CONSTRUCTOR FOR SENDING DATA
     */
    public SetpGtpDataPacket() {
	data = new byte[0];
	dataLength = 0;
    }

    /**
     * CONSTRUCTOR FOR SENDING DATA
     */
    public SetpGtpDataPacket(byte value) {
	data = new byte[1];
	data[0] = value;
	dataLength = 1;
    }

    /**
     * CONSTRUCTOR FOR SENDING DATA
     */
    public SetpGtpDataPacket(byte categoryId, byte[] channelId) {
	// Body is categoryId, a two-byte length, the channel bytes and a closing zero. For three
	// channel bytes that is 1 + 2 + 3 + 1 = 7 bytes, and the length field holds 4 because it
	// counts the zero too.
	dataLength = channelId.length + 3 + 1;
	data = new byte[dataLength];
	int j = 0;
	data[j++] = categoryId;
	byte b[] = new byte[2];
	ByteBuffer buf = ByteBuffer.wrap(b);
	buf.putShort((short) (channelId.length + 1));

	data[j++] = b[0];
	data[j++] = b[1];
	for (int i = 0; i < channelId.length; i++) {
	    data[j++] = channelId[i];
	}
	// A new array is already zero; this write just marks the terminator that the length field
	// includes.
	data[j] = 0;
    }

    /**
     * CONSTRUCTOR FOR RECEIVED DATA
     */
    public SetpGtpDataPacket(byte[] payload) {

	// Every read indexes payload directly. A truncated payload or a negative count therefore ends
	// parsing with an exception, and the catch below absorbs it, leaving whatever arrays were
	// filled up to that point.
	try {
	    // Record lists for every command start at offset 13; command 0 resets the index to 9
	    // instead.
	    int j = 13;
	    cmdId = payload[7];
	    if (cmdId == 2) {

		byte b[] = new byte[2];
		b[0] = payload[j++];
		b[1] = payload[j++];
		// Count of categories. Each category is one id byte followed by a two-byte length and that
		// many name bytes.
		short size = ByteBuffer.wrap(b).getShort();
		categoryId = new byte[size];
		categoryName = new String[size];
		for (short i = 0; i < size; i++) {
		    categoryId[i] = payload[j++];

		    b[0] = payload[j++];
		    b[1] = payload[j++];
		    short noChars = ByteBuffer.wrap(b).getShort();
		    byte data[] = new byte[noChars];

		    for (int k = 0; k < noChars; k++)
			data[k] = payload[j++];
		    // The last byte of each name is dropped as its terminator. A name length of 0 gives a
		    // count of -1 here, so the String constructor throws and parsing stops.
		    categoryName[i] = new String(data, 0, noChars - 1);
		}

	    }

	    if (cmdId == 10) {

		byte[] b = new byte[2];
		
		b[0] = payload[j++];
		b[1] = payload[j++];
		short arraySize = ByteBuffer.wrap(b).getShort();
		widgetCategoryId = new byte[arraySize];
		widgetCategoryName = new String[arraySize];
		for (short i = 0; i < arraySize; i++) {
		    
		    widgetCategoryId[i] = payload[j++];

		    b[0] = payload[j++];
		    b[1] = payload[j++];
		    short noChars = ByteBuffer.wrap(b).getShort();
		    byte data[] = new byte[noChars];

		    for (int k = 0; k < noChars; k++)
			data[k] = payload[j++];
		    // Unlike command 2, the whole field, including any trailing byte, becomes the name.
		    widgetCategoryName[i] = new String(data);
		}
	    } else if (cmdId == 12) {
		byte[] temp = new byte[2];
		byte []tempInt = new byte[4];

		temp[0] = payload[j++];
		temp[1] = payload[j++];

		// Get no widgets
		short arraySize = ByteBuffer.wrap(temp).getShort();

		// Each widget record is a 4-byte id, a 4-byte logo id, a length-prefixed name, a
		// length-prefixed description and one flag byte. A widget with a 5-byte name and a 10-byte
		// description spans 4+4+2+5+2+10+1 = 28 bytes.
		noWidgets = arraySize;
		
		widgetId = new int[arraySize];
		widgetLogoId = new int[arraySize];
		widgetName = new String[arraySize];
		widgetDescription = new String[arraySize];
		widgetIsPasswordProtected = new int[arraySize];
		
		//For each widget read Details
		for (int i = 0; i < arraySize; i++) {
		    //Read widgetId
		    tempInt[0] = payload[j++];
		    tempInt[1] = payload[j++];
		    tempInt[2] = payload[j++];
		    tempInt[3] = payload[j++];
		    widgetId[i] = ByteBuffer.wrap(tempInt).getInt();
		    //Read widgetLogoId
		    tempInt[0] = payload[j++];
		    tempInt[1] = payload[j++];
		    tempInt[2] = payload[j++];
		    tempInt[3] = payload[j++];
		    widgetLogoId[i] = ByteBuffer.wrap(tempInt).getInt();
		    //Read widgetName
		    temp[0] = payload[j++];
		    temp[1] = payload[j++];
		    short noChars = ByteBuffer.wrap(temp).getShort();
		    byte[] data = new byte[noChars];
		    for (int k = 0; k < noChars; k++)
			data[k] = payload[j++];
		    widgetName[i] = new String(data);

		    //Read widgetDescription
		    temp[0] = payload[j++];
		    temp[1] = payload[j++];
		    noChars = ByteBuffer.wrap(temp).getShort();
		    data = new byte[noChars];
		    for (int k = 0; k < noChars; k++)
			data[k] = payload[j++];
		    widgetDescription[i] = new String(data);
		    
		    // The flag byte is signed, so widening it to int turns 0xFF into -1.
		    widgetIsPasswordProtected[i] = payload[j++];
		}
	    } else if (cmdId == 4) {
		byte[] temp = new byte[2];
		byte[] lint = new byte[4];

		temp[0] = payload[j++];
		temp[1] = payload[j++];
		short arraySize = ByteBuffer.wrap(temp).getShort();
		// Each channel record is a 2-byte number, a 2-byte service id, a 4-byte logo id, a
		// length-prefixed name ending in a terminator, one skipped byte, and then a 4-byte logo
		// size followed by that many logo bytes.
		noChannels = arraySize;
		channelName = new String[arraySize];
		channelNumber = new short[arraySize];
		serviceId = new short[arraySize];
		logoId = new int[arraySize];
		for (int i = 0; i < arraySize; i++) {
		    temp[0] = payload[j++];
		    temp[1] = payload[j++];

		    channelNumber[i] = ByteBuffer.wrap(temp).getShort();

		    temp[0] = payload[j++];
		    temp[1] = payload[j++];
		    serviceId[i] = ByteBuffer.wrap(temp).getShort();

		    // read logo id
		    int logoSize = 0;
		    byte []logoID = new byte[4];
		    logoID[0] = payload[j++];
		    logoID[1] = payload[j++];
		    logoID[2] = payload[j++];
		    logoID[3] = payload[j++];
		    logoId[i] = ByteBuffer.wrap(logoID).getInt();
		    
		    
		    // read name
		    temp[0] = payload[j++];
		    temp[1] = payload[j++];

		    short noChars = ByteBuffer.wrap(temp).getShort();
		    byte[] data = new byte[noChars];
		    for (int k = 0; k < noChars; k++)
			data[k] = payload[j++];
		    
		    //Set ChannelName
		    channelName[i] = new String(data, 0, noChars-1);
		    
		    // skip one byte before the logo data length
		    j++;
		    
		    //Skip network logo Data
		    lint[0] = payload[j++];
		    lint[1] = payload[j++];
		    lint[2] = payload[j++];
		    lint[3] = payload[j++];
		    logoSize = ByteBuffer.wrap(lint).getInt();
		    // The logo bytes are stepped over without being read; a logoSize of 100 moves j 100
		    // bytes on to the next channel record.
		    j += logoSize;
		    
		    
		}
	    } else if (cmdId == 6) {
		byte[] temp = new byte[2];
		temp[0] = payload[j++];
		temp[1] = payload[j++];
		short noOfPrograms = ByteBuffer.wrap(temp).getShort();
		// Each program starts with 16 fixed bytes: a 4-byte id, a 2-byte channel, a 2-byte service
		// id, 6 time bytes and a 2-byte duration. Variable fields follow those bytes.
		gtpProgramData = new SetpGTPData [noOfPrograms];
		//Create serviceId array
		serviceId = new short[ noOfPrograms];
		//Temp variables
		byte[] tempShort = new byte[2];
		byte[] tempInt = new byte[4];
		byte[] tDate = new byte[6];
		//For each program 
		for (int i = 0; i < noOfPrograms; i++) {
		    gtpProgramData[i] = new SetpGTPData();
		    //Set Event Id
		    tempInt[0] = payload[j++];
		    tempInt[1] = payload[j++];
		    tempInt[2] = payload[j++];
		    tempInt[3] = payload[j++];
		    gtpProgramData[i].setId(ByteBuffer.wrap(tempInt).getInt());
		    //Set Channel Number
		    tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    gtpProgramData[i].setChannelNumber(ByteBuffer.wrap(tempShort).getShort());
		    //Set Service Id
		    tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    gtpProgramData[i].setServiceId(ByteBuffer.wrap(tempShort).getShort());
		    
		    // get time
		    for (int k = 0; k < 6; k++)
		    {
		    	tDate[k] = payload[j++];
		    }
		    gtpProgramData[i].setStartTime(tDate);
		    
		    //Set Duration
		    tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    gtpProgramData[i].setDuration(ByteBuffer.wrap(tempShort).getShort());
		    int len;
		    // The length byte is signed, so 0x80 and above read as negative and are treated like
		    // zero, with nothing skipped. A positive length covers the text plus one terminator
		    // byte, so len-1 characters are read but len bytes are skipped.
		    len = payload[j++];
		    if (len > 0)
		    {
		    	gtpProgramData[i].setTvRating(new String(payload, j, len-1));
		    	j += len;
		    }
		    gtpProgramData[i].setFlagHdtv(payload[j++]);
		    gtpProgramData[i].setRatingFlag(payload[j++]);
		    // Set length of program name
		    tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    short sLen = ByteBuffer.wrap(tempShort).getShort();
			// Same rule with a two-byte length. Zero or negative means no name, and the name stays
			// unset on the record.
			if (sLen > 0)
			{
			    gtpProgramData[i].setName(new String(payload,  j , sLen-1));
			    j += sLen;
			}
		   
		}
	    } 
	    else if (cmdId == 8) {
		byte[] temp = new byte[2];
		temp[0] = payload[j++];
		temp[1] = payload[j++];
		short noOfPrograms = ByteBuffer.wrap(temp).getShort();
		// Command 8 records begin with the same fields as command 6 and then append the extended
		// fields read below.
		gtpProgramData = new SetpGTPData [noOfPrograms];

		//Temp variables
		byte[] tempShort = new byte[2];
		byte[] tempInt = new byte[4];
		byte[] tempDate = new byte[6];
		//For each program 
		for (int i = 0; i < noOfPrograms; i++) {
		    gtpProgramData[i] = new SetpGTPData();
		    //Set Event Id
		    tempInt[0] = payload[j++];
		    tempInt[1] = payload[j++];
		    tempInt[2] = payload[j++];
		    tempInt[3] = payload[j++];
		    gtpProgramData[i].setId(ByteBuffer.wrap(tempInt).getInt());
		    //Set Channel Number
		    tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    gtpProgramData[i].setChannelNumber(ByteBuffer.wrap(tempShort).getShort());
		    //Set Service Id
		    tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    gtpProgramData[i].setServiceId(ByteBuffer.wrap(tempShort).getShort());
		    // get time
		    for (int k = 0; k < 6; k++)
		    	tempDate[k] = payload[j++];
		    gtpProgramData[i].setStartTime(tempDate);
		    //Set Duration
		    tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    gtpProgramData[i].setDuration(ByteBuffer.wrap(tempShort).getShort());
		    //Rating string
		    byte len;
		    len = payload[j++];
		    if (len > 0)
		    {
		    	gtpProgramData[i].setTvRating(new String(payload, j, len-1));
		    	j += len;
		    }
		    gtpProgramData[i].setFlagHdtv(payload[j++]);
		    gtpProgramData[i].setRatingFlag(payload[j++]);
		    //Set progran Name
		    tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    short sLen = ByteBuffer.wrap(tempShort).getShort();
			if (sLen > 0)
			{
			    gtpProgramData[i].setName(new String(payload,  j , sLen-1));
			    j += sLen;
			}
			//MPAA
			len = payload[j++];
		    if (len > 0)
		    {
		    	gtpProgramData[i].setMpaaRating(new String(payload, j, len-1));
		    	j += len;
		    }
		    //Advisory
		    byte noOfAdvisory = payload[j++];
		    gtpProgramData[i].setAdvisoryNumber(noOfAdvisory);
		    tempShort[0] = payload[j++];
	    	tempShort[1] = payload[j++];
	    	short fieldLength = ByteBuffer.wrap(tempShort).getShort();
	    	if (fieldLength > 0)
	    	{
	    		String databinary = new String(payload, j, fieldLength );
			    // The block is split on NUL characters. A 4-byte block holding A, NUL, B, NUL
			    // yields {"A","B"}, because split drops trailing empty strings; the block's last
			    // byte is not stripped here as it is for single strings.
			    String[] tokens = databinary.split("\0");
			    gtpProgramData[i].setAdvisoryString(tokens);
			    j += fieldLength;
	    	}
	    	//Genre
		    byte noOfGenre = payload[j++];
		    gtpProgramData[i].setGenreNumber( noOfGenre);
		    tempShort[0] = payload[j++];
	    	tempShort[1] = payload[j++];
	    	fieldLength = ByteBuffer.wrap(tempShort).getShort();
	    	if( fieldLength > 0)
	    	{
	    	    String databinary = new String(payload, j, fieldLength );
			    String[] tokens = databinary.split("\0");
			    gtpProgramData[i].setGenreString(tokens);
			    j+= fieldLength;
	    	}
	    	
	    	//Description
	    	tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    fieldLength = ByteBuffer.wrap(tempShort).getShort();
			// Description, cast, series name, episode name and episode number use two-byte lengths
			// with the terminator dropped. Language uses a signed one-byte length, as the ratings
			// do.
			if (fieldLength > 0)
			{
			    gtpProgramData[i].setDescription(new String(payload,  j , fieldLength-1));
			    j += fieldLength;
			}
	    	//cast
			tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    fieldLength = ByteBuffer.wrap(tempShort).getShort();
			if (fieldLength > 0)
			{
			    gtpProgramData[i].setCast(new String(payload,  j , fieldLength-1));
			    j += fieldLength;
			}
			//language
			len = payload[j++];
		    if (len > 0)
		    {
		    	gtpProgramData[i].setLanguage(new String(payload, j, len-1));
		    	j += len;
		    }
	    	//series name
		    tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    fieldLength = ByteBuffer.wrap(tempShort).getShort();
			if (fieldLength > 0)
			{
			    gtpProgramData[i].setSeriesName(new String(payload,  j , fieldLength-1));
			    j += fieldLength;
			}
	    	//episode name
			tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    fieldLength = ByteBuffer.wrap(tempShort).getShort();
			if (fieldLength > 0)
			{
			    gtpProgramData[i].setEpisodeName(new String(payload,  j , fieldLength-1));
			    j += fieldLength;
			}
			
	    	//episode Number
			tempShort[0] = payload[j++];
		    tempShort[1] = payload[j++];
		    fieldLength = ByteBuffer.wrap(tempShort).getShort();
			if (fieldLength > 0)
			{
			    gtpProgramData[i].setEpisodeNumber(new String(payload,  j , fieldLength-1));
			    j += fieldLength;
			}

	    	//Series ID 
		    tempInt[0] = payload[j++];
		    tempInt[1] = payload[j++];
		    tempInt[2] = payload[j++];
		    tempInt[3] = payload[j++];
			// A fixed 4-byte series id and a single star-rating byte close the record, and the
			// next program starts right after them.
			int seriesId = ByteBuffer.wrap(tempInt).getInt();
			gtpProgramData[i].setSeriesId(seriesId);
			
	    	//star Rating
			byte starRating =  payload[j++];
			gtpProgramData[i].setStarRating(starRating);
		   
		}
		
		
	    } 
	    else if (cmdId == 0) {
		// error code is read from offset 9
		j = 9;
		byte[] temp = new byte[4];
		temp[0] = payload[j++];
		temp[1] = payload[j++];
		temp[2] = payload[j++];
		temp[3] = payload[j++];
		// The error code is a 4-byte integer at offsets 9 to 12, just before offset 13, where the
		// other commands' lists begin.
		errorCode = ByteBuffer.wrap(temp).getInt();

	    }
	} catch (Exception e) {
	    // The message prints only when Setp.DEBUG is set. Otherwise the failure is silent, and the
	    // caller can only tell by fields still being null or zero.
	    if (Setp.DEBUG)
		System.out
			.println("SetpGtpDataPacket: Exception Occured");
	}

    }

    public SetpGtpDataPacket(short[] serviceId, byte[] startDate,
	    byte[] endDate, short noPrograms) {

	// Body is a two-byte count, one short per service id, six start bytes, six end bytes and a
	// two-byte program count. With two ids and 6-byte dates that is 2+4+6+6+2 = 20 bytes. Both
	// dates must hold at least six bytes, since exactly six of each are copied.
	dataLength = 2 + 2 * serviceId.length + startDate.length
		+ endDate.length + 2;
	data = new byte[dataLength];
	int j = 0;

	byte[] temp = new byte[2];
	ByteBuffer buff = ByteBuffer.wrap(temp);
	buff.putShort((short) serviceId.length);
	// copy serviceId array size
	data[j++] = temp[0];
	data[j++] = temp[1];

	// copy serviceID
	temp = new byte[2];
	buff = ByteBuffer.wrap(temp);
	for (int i = 0; i < serviceId.length; i++) {
	    // clear resets the position to 0, so each putShort overwrites the same two bytes of temp
	    // instead of running past the end after the first id.
	    buff.clear();
	    buff.putShort(serviceId[i]);
	    data[j++] = temp[0];
	    data[j++] = temp[1];
	}

	// copy start and end date
	for (int i = 0; i < 6; i++) {
	    data[j++] = startDate[i];
	}

	for (int i = 0; i < 6; i++) {
	    data[j++] = endDate[i];
	}

	// further add the no Program
	ByteBuffer.wrap(temp).putShort(noPrograms);
	data[j++] = temp[0];
	data[j++] = temp[1];
    }

    public byte[] getDataAsByteArray() {
	// The frame is cmdId, reserved, a 4-byte dataLength and the body, for 6 + data.length bytes. A
	// packet built from one value byte frames as 7 bytes: cmdId, 0, 00 00 00 01, then the value.
	byte[] packetBytes = new byte[data.length + 6];
	int j = 0;

	packetBytes[j++] = cmdId;
	packetBytes[j++] = reserved;
	byte[] buff = new byte[4];

	ByteBuffer bb = ByteBuffer.wrap(buff);
	bb.putInt(dataLength);

	for (int i = 0; i < 4; i++)
	    packetBytes[j++] = buff[i];

	for (int i = 0; i < data.length; i++) {
	    packetBytes[j++] = data[i];
	}

	return packetBytes;

    }

}
