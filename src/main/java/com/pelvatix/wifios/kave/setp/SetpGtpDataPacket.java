package com.pelvatix.wifios.kave.setp;

import java.nio.ByteBuffer;

public class SetpGtpDataPacket implements SetpGlobal, SetpGtpCommands {

    public byte cmdId;
    public byte reserved = 0;
    public int channelNumbers = 0;
    public int noChannels = 0;
    byte[] data;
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
    public int dataLength;
    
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
    public SetpGtpDataPacket(byte s) {
	data = new byte[1];
	data[0] = s;
	dataLength = 1;
    }

    /**
     * CONSTRUCTOR FOR SENDING DATA
     */
    public SetpGtpDataPacket(byte categoryId, byte[] s) {
	dataLength = s.length + 3 + 1;
	data = new byte[dataLength];
	int j = 0;
	data[j++] = categoryId;
	byte b[] = new byte[2];
	ByteBuffer buf = ByteBuffer.wrap(b);
	buf.putShort((short) (s.length + 1));

	data[j++] = b[0];
	data[j++] = b[1];
	for (int i = 0; i < s.length; i++) {
	    data[j++] = s[i];
	}
	data[j] = 0;
    }

    /**
     * CONSTRUCTOR FOR RECEIVED DATA
     */
    public SetpGtpDataPacket(byte[] s) {

	try {
	    int j = 13;
	    cmdId = s[7];
	    if (cmdId == 2) {

		byte b[] = new byte[2];
		b[0] = s[j++];
		b[1] = s[j++];
		short size = ByteBuffer.wrap(b).getShort();
		categoryId = new byte[size];
		categoryName = new String[size];
		for (short i = 0; i < size; i++) {
		    categoryId[i] = s[j++];

		    b[0] = s[j++];
		    b[1] = s[j++];
		    short noChars = ByteBuffer.wrap(b).getShort();
		    byte data[] = new byte[noChars];

		    for (int k = 0; k < noChars; k++)
			data[k] = s[j++];
		    categoryName[i] = new String(data, 0, noChars - 1);
		}

	    }

	    if (cmdId == 10) {

		byte[] b = new byte[2];
		
		b[0] = s[j++];
		b[1] = s[j++];
		short arraySize = ByteBuffer.wrap(b).getShort();
		widgetCategoryId = new byte[arraySize];
		widgetCategoryName = new String[arraySize];
		for (short i = 0; i < arraySize; i++) {
		    
		    widgetCategoryId[i] = s[j++];

		    b[0] = s[j++];
		    b[1] = s[j++];
		    short noChars = ByteBuffer.wrap(b).getShort();
		    byte data[] = new byte[noChars];

		    for (int k = 0; k < noChars; k++)
			data[k] = s[j++];
		    widgetCategoryName[i] = new String(data);
		}
	    } else if (cmdId == 12) {
		byte[] temp = new byte[2];
		byte []tempInt = new byte[4];

		temp[0] = s[j++];
		temp[1] = s[j++];

		// Get no widgets
		short arraySize = ByteBuffer.wrap(temp).getShort();

		noWidgets = arraySize;
		
		widgetId = new int[arraySize];
		widgetLogoId = new int[arraySize];
		widgetName = new String[arraySize];
		widgetDescription = new String[arraySize];
		widgetIsPasswordProtected = new int[arraySize];
		
		//For each widget read Details
		for (int i = 0; i < arraySize; i++) {
		    //Read widgetId
		    tempInt[0] = s[j++];
		    tempInt[1] = s[j++];
		    tempInt[2] = s[j++];
		    tempInt[3] = s[j++];
		    widgetId[i] = ByteBuffer.wrap(tempInt).getInt();
		    //Read widgetLogoId
		    tempInt[0] = s[j++];
		    tempInt[1] = s[j++];
		    tempInt[2] = s[j++];
		    tempInt[3] = s[j++];
		    widgetLogoId[i] = ByteBuffer.wrap(tempInt).getInt();
		    //Read widgetName
		    temp[0] = s[j++];
		    temp[1] = s[j++];
		    short noChars = ByteBuffer.wrap(temp).getShort();
		    byte[] data = new byte[noChars];
		    for (int k = 0; k < noChars; k++)
			data[k] = s[j++];
		    widgetName[i] = new String(data);

		    //Read widgetDescription
		    temp[0] = s[j++];
		    temp[1] = s[j++];
		    noChars = ByteBuffer.wrap(temp).getShort();
		    data = new byte[noChars];
		    for (int k = 0; k < noChars; k++)
			data[k] = s[j++];
		    widgetDescription[i] = new String(data);
		    
		    widgetIsPasswordProtected[i] = s[j++];
		}
	    } else if (cmdId == 4) {
		byte[] temp = new byte[2];
		byte[] lint = new byte[4];

		temp[0] = s[j++];
		temp[1] = s[j++];
		short arraySize = ByteBuffer.wrap(temp).getShort();
		noChannels = arraySize;
		channelName = new String[arraySize];
		channelNumber = new short[arraySize];
		serviceId = new short[arraySize];
		logoId = new int[arraySize];
		for (int i = 0; i < arraySize; i++) {
		    temp[0] = s[j++];
		    temp[1] = s[j++];

		    channelNumber[i] = ByteBuffer.wrap(temp).getShort();

		    temp[0] = s[j++];
		    temp[1] = s[j++];
		    serviceId[i] = ByteBuffer.wrap(temp).getShort();

		    // read logo id
		    int logoSize = 0;
		    byte []logoID = new byte[4];
		    logoID[0] = s[j++];
		    logoID[1] = s[j++];
		    logoID[2] = s[j++];
		    logoID[3] = s[j++];
		    logoId[i] = ByteBuffer.wrap(logoID).getInt();
		    
		    
		    // read name
		    temp[0] = s[j++];
		    temp[1] = s[j++];

		    short noChars = ByteBuffer.wrap(temp).getShort();
		    byte[] data = new byte[noChars];
		    for (int k = 0; k < noChars; k++)
			data[k] = s[j++];
		    
		    //Set ChannelName
		    channelName[i] = new String(data, 0, noChars-1);
		    
		    // skip one byte before the logo data length
		    j++;
		    
		    //Skip network logo Data
		    lint[0] = s[j++];
		    lint[1] = s[j++];
		    lint[2] = s[j++];
		    lint[3] = s[j++];
		    logoSize = ByteBuffer.wrap(lint).getInt();
		    j += logoSize;
		    
		    
		}
	    } else if (cmdId == 6) {
		byte[] temp = new byte[2];
		temp[0] = s[j++];
		temp[1] = s[j++];
		short noOfPrograms = ByteBuffer.wrap(temp).getShort();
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
		    tempInt[0] = s[j++];
		    tempInt[1] = s[j++];
		    tempInt[2] = s[j++];
		    tempInt[3] = s[j++];
		    gtpProgramData[i].setId(ByteBuffer.wrap(tempInt).getInt());
		    //Set Channel Number
		    tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    gtpProgramData[i].setChannelNumber(ByteBuffer.wrap(tempShort).getShort());
		    //Set Service Id
		    tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    gtpProgramData[i].setServiceId(ByteBuffer.wrap(tempShort).getShort());
		    
		    // get time
		    for (int k = 0; k < 6; k++)
		    {
		    	tDate[k] = s[j++];
		    }
		    gtpProgramData[i].setStartTime(tDate);
		    
		    //Set Duration
		    tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    gtpProgramData[i].setDuration(ByteBuffer.wrap(tempShort).getShort());
		    int len;
		    len = s[j++];
		    if (len > 0)
		    {
		    	gtpProgramData[i].setTvRating(new String(s, j, len-1));
		    	j += len;
		    }
		    gtpProgramData[i].setFlagHdtv(s[j++]);
		    gtpProgramData[i].setRatingFlag(s[j++]);
		    // Set length of program name
		    tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    short sLen = ByteBuffer.wrap(tempShort).getShort();
			if (sLen > 0)
			{
			    gtpProgramData[i].setName(new String(s,  j , sLen-1));
			    j += sLen;
			}
		   
		}
	    } 
	    else if (cmdId == 8) {
		byte[] temp = new byte[2];
		temp[0] = s[j++];
		temp[1] = s[j++];
		short noOfPrograms = ByteBuffer.wrap(temp).getShort();
		gtpProgramData = new SetpGTPData [noOfPrograms];

		//Temp variables
		byte[] tempShort = new byte[2];
		byte[] tempInt = new byte[4];
		byte[] tempDate = new byte[6];
		//For each program 
		for (int i = 0; i < noOfPrograms; i++) {
		    gtpProgramData[i] = new SetpGTPData();
		    //Set Event Id
		    tempInt[0] = s[j++];
		    tempInt[1] = s[j++];
		    tempInt[2] = s[j++];
		    tempInt[3] = s[j++];
		    gtpProgramData[i].setId(ByteBuffer.wrap(tempInt).getInt());
		    //Set Channel Number
		    tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    gtpProgramData[i].setChannelNumber(ByteBuffer.wrap(tempShort).getShort());
		    //Set Service Id
		    tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    gtpProgramData[i].setServiceId(ByteBuffer.wrap(tempShort).getShort());
		    // get time
		    for (int k = 0; k < 6; k++)
		    	tempDate[k] = s[j++];
		    gtpProgramData[i].setStartTime(tempDate);
		    //Set Duration
		    tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    gtpProgramData[i].setDuration(ByteBuffer.wrap(tempShort).getShort());
		    //Rating string
		    byte len;
		    len = s[j++];
		    if (len > 0)
		    {
		    	gtpProgramData[i].setTvRating(new String(s, j, len-1));
		    	j += len;
		    }
		    gtpProgramData[i].setFlagHdtv(s[j++]);
		    gtpProgramData[i].setRatingFlag(s[j++]);
		    //Set progran Name
		    tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    short sLen = ByteBuffer.wrap(tempShort).getShort();
			if (sLen > 0)
			{
			    gtpProgramData[i].setName(new String(s,  j , sLen-1));
			    j += sLen;
			}
			//MPAA
			len = s[j++];
		    if (len > 0)
		    {
		    	gtpProgramData[i].setMpaaRating(new String(s, j, len-1));
		    	j += len;
		    }
		    //Advisory
		    byte noOfAdvisory = s[j++];
		    gtpProgramData[i].setAdvisoryNumber(noOfAdvisory);
		    tempShort[0] = s[j++];
	    	tempShort[1] = s[j++];
	    	short sLen2 = ByteBuffer.wrap(tempShort).getShort();
	    	if (sLen2 > 0)
	    	{
	    		String databinary = new String(s, j, sLen2 );
			    String[] tokens = databinary.split("\0");
			    gtpProgramData[i].setAdvisoryString(tokens);
			    j += sLen2;
	    	}
	    	//Genre
		    byte noOfGenre = s[j++];
		    gtpProgramData[i].setGenreNumber( noOfGenre);
		    tempShort[0] = s[j++];
	    	tempShort[1] = s[j++];
	    	sLen2 = ByteBuffer.wrap(tempShort).getShort();
	    	if( sLen2 > 0)
	    	{
	    	    String databinary = new String(s, j, sLen2 );
			    String[] tokens = databinary.split("\0");
			    gtpProgramData[i].setGenreString(tokens);
			    j+= sLen2;
	    	}
	    	
	    	//Description
	    	tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    sLen2 = ByteBuffer.wrap(tempShort).getShort();
			if (sLen2 > 0)
			{
			    gtpProgramData[i].setDescription(new String(s,  j , sLen2-1));
			    j += sLen2;
			}
	    	//cast
			tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    sLen2 = ByteBuffer.wrap(tempShort).getShort();
			if (sLen2 > 0)
			{
			    gtpProgramData[i].setCast(new String(s,  j , sLen2-1));
			    j += sLen2;
			}
			//language
			len = s[j++];
		    if (len > 0)
		    {
		    	gtpProgramData[i].setLanguage(new String(s, j, len-1));
		    	j += len;
		    }
	    	//series name
		    tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    sLen2 = ByteBuffer.wrap(tempShort).getShort();
			if (sLen2 > 0)
			{
			    gtpProgramData[i].setSeriesName(new String(s,  j , sLen2-1));
			    j += sLen2;
			}
	    	//episode name
			tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    sLen2 = ByteBuffer.wrap(tempShort).getShort();
			if (sLen2 > 0)
			{
			    gtpProgramData[i].setEpisodeName(new String(s,  j , sLen2-1));
			    j += sLen2;
			}
			
	    	//episode Number
			tempShort[0] = s[j++];
		    tempShort[1] = s[j++];
		    sLen2 = ByteBuffer.wrap(tempShort).getShort();
			if (sLen2 > 0)
			{
			    gtpProgramData[i].setEpisodeNumber(new String(s,  j , sLen2-1));
			    j += sLen2;
			}

	    	//Series ID 
		    tempInt[0] = s[j++];
		    tempInt[1] = s[j++];
		    tempInt[2] = s[j++];
		    tempInt[3] = s[j++];
			int seriesId = ByteBuffer.wrap(tempInt).getInt();
			gtpProgramData[i].setSeriesId(seriesId);
			
	    	//star Rating
			byte starRating =  s[j++];
			gtpProgramData[i].setStarRating(starRating);
		   
		}
		
		
	    } 
	    else if (cmdId == 0) {
		// error code is read from offset 9
		j = 9;
		byte[] temp = new byte[4];
		temp[0] = s[j++];
		temp[1] = s[j++];
		temp[2] = s[j++];
		temp[3] = s[j++];
		errorCode = ByteBuffer.wrap(temp).getInt();

	    }
	} catch (Exception e) {
	    if (Setp.DEBUG)
		System.out
			.println("SetpGtpDataPacket: Exception Occured");
	}

    }

    public SetpGtpDataPacket(short[] serviceId, byte[] startDate,
	    byte[] endDate, short noPrograms) {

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
	byte[] data2 = new byte[data.length + 6];
	int j = 0;

	data2[j++] = cmdId;
	data2[j++] = reserved;
	byte[] buff = new byte[4];

	ByteBuffer bb = ByteBuffer.wrap(buff);
	bb.putInt(dataLength);

	for (int i = 0; i < 4; i++)
	    data2[j++] = buff[i];

	for (int i = 0; i < data.length; i++) {
	    data2[j++] = data[i];
	}

	return data2;

    }

}
