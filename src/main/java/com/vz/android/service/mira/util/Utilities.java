package com.vz.android.service.mira.util;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/***************************************************************************
 * Utility functions, e.g. to convert a date to a byte array and vice-versa.
 *
 ***************************************************************************/
public class Utilities 
{
    /**
     * This method will return the date from the byte array
     * @param timeInBytes - Byte array containing data
     * @return date - the corresponding date
     */
    public static Date getDateFromByteArray(byte[] timeInBytes)
    {
        // Layout: day, month, two-byte year, hour, minute. At least 6 bytes are required.
        byte day = timeInBytes[0];
        byte month = timeInBytes[1];
        byte[] tempShort = {timeInBytes[2], timeInBytes[3]};
        // ByteBuffer is big-endian by default, so {0x07, 0xE8} gives 2024.
        short year = ByteBuffer.wrap(tempShort).getShort();

        byte hr = timeInBytes[4];
        byte min = timeInBytes[5];

        // Seconds and milliseconds are not set, so they keep the values of the current time.
        Calendar calendar = Calendar.getInstance();

        calendar.set(year,
                     month - 1,
                     day,
                     hr,
                     min);

        Date date = calendar.getTime();

        return date;
    }
    
    /**
     * This method will return the byte array from the date
     * @param date - Date
     * @return ByteArray - the corresponding Byte array
     */
    public static byte[] getByteArrayFromDate(Date date)
    {
        byte toRet[] = new byte[6];

        toRet[0] = (byte)date.getDate();
        // getMonth is 0-based, so stored months run 1 to 12. getYear counts from 1900, so 124 is
        // stored as 2024.
        toRet[1] = (byte)(date.getMonth() + 1);

        byte[] tempShort = new byte[2];
        ByteBuffer buf = ByteBuffer.wrap(tempShort).putShort((short)(date.getYear() + 1900));
        tempShort = buf.array();
        toRet[2] = tempShort[0];
        toRet[3] = tempShort[1];

        toRet[4] = (byte)date.getHours();
        toRet[5] = (byte)date.getMinutes();

        return toRet;
    }
    
	/**
	 *  This method will merge the two different ArrayList 
	 *  @param chanList1
	 *  @param chanList2
	 *  @return mergedChannelList
	 */
	public static ArrayList<ChannelInfo> merge(ArrayList<ChannelInfo> chanList1, ArrayList<ChannelInfo> chanList2){
		
		// Keyed by serviceId. chanList1 is modified in place and returned. Entries of chanList2
		// whose serviceId is already in chanList1 are dropped, but the map is not updated, so
		// repeats within chanList2 are all added.
		HashMap<Integer, ChannelInfo> mHash = new HashMap<Integer, ChannelInfo>();
		
		for (int i=0; i< chanList1.size(); i++)
		{
			ChannelInfo tChanInfo = chanList1.get(i);
			mHash.put(new Integer(tChanInfo.serviceId), tChanInfo);
		}
		for (int i=0; i<chanList2.size(); i++)
		{
			Integer tInt = new Integer(chanList2.get(i).serviceId);
			ChannelInfo tChInfo = mHash.get(tInt);
			if (tChInfo == null)
			{
				chanList1.add(chanList2.get(i));
			}
		}
		return chanList1;
	}
	
    public static boolean deleteFileFromPhone(String filePath) 
    {
	    File file = new File(filePath); 
	    boolean deleted;
	    // A missing file counts as deleted and returns true.
	    if(file.exists()){
	    	deleted = file.delete();
	    } else {
	    	System.out.println("Utilities: deleteFileFromPhone: File not found");
	    	deleted = true;
	    }
	    return deleted;
    }
    
    public static String getInputToDigest(String stbName, String stbMACAddress, int timeStamp){
		 
		 String inputToDigest = null;
		 // Returns null when stbName is null.
		 if(stbName != null){

			 inputToDigest = stbMACAddress+stbMACAddress+timeStamp;

		 }

		 return inputToDigest;
	 }
}
