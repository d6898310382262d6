package com.pelvatix.fiosmobile.utils.common;

import android.os.Environment;
import android.os.StatFs;

import com.pelvatix.fiosmobile.mm.msv.data.MSVConstants;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.File;
import java.text.DecimalFormat;

/*
 * Class for download utilities such as storage management and generation of file names.
 */
public class DownloadUtils 
{
    
    /* Define a member variable for the class simple name. */
    private static final String CLASSTAG = DownloadUtils.class.getSimpleName();

    /* Root level video directory under SD card installation. */
    public final static String DOWNLOAD_VIDEO_DIRECTORY = ".fiosvideo";

    /* Number of milliseconds in 14 days. */
    private final static long QUEUE_ITEM_VALIDITY_TIME_WINDOW = 1000*60*60*24*14;
    
    /*
     * Generates the asset file name based on the title of the asset. The asset file name will
     * be formed from the following steps:
     *     Check for special characters and replace them in the title.
     *     Up to 11 characters minus the length of the mediaid are used for the file name.
     *     Append the mediaid to the end of the file name.
     *     Append .mp4 to the end of the file name.
     */
    public static String GenerateAssetFileName(final String assetTitle, final String mediaid) {
        
        String fileName = assetTitle;

        // Check for any special characters and replace them.
        fileName = fileName.replace('\\','-');
        fileName = fileName.replace('/','-');
        fileName = fileName.replace(':','-');
        fileName = fileName.replace('*','-');
        fileName = fileName.replace('?','-');
        fileName = fileName.replace('<','-');
        fileName = fileName.replace('>','-');
        fileName = fileName.replace('|','-');
        fileName = fileName.replace(' ', '-');
        fileName = fileName.replace('_', '-');
        
        // Title and mediaid together use at most 11 characters at the beginning of the file name.
        int nChars = 11;
        // nChars is the media ID length, capped at 11. A media ID of 11 or more characters leaves
        // no room for the title, and only the ID is used.
        if (mediaid.length() > nChars) { nChars = 11; } else { nChars = mediaid.length(); }
        int subChars = 11;
        // Title characters kept = 11 - nChars, or the whole title if it is shorter. Example: "The
        // Movie Title" with mediaid "12345" keeps 6 characters and gives "The-Mo_12345.mp4". "Up"
        // with mediaid "123" keeps both characters and gives "Up_123.mp4".
        if ((subChars - nChars) > assetTitle.length()) { subChars = assetTitle.length(); } else { subChars -= nChars; }
        fileName = fileName.substring(0, subChars);

        // Append _mediaid and .mp4 extension to end of file name.
        fileName += "_" + mediaid + ".mp4";
        
        return fileName;
    }
    
    
    /*
     * Generates the subtitle file name based on the title of the asset and the content id. 
     */
    public static String GenerateAssetFileNameForSub(String assetTitle, final String contentId) {
        
        String fileName = assetTitle;

        // Check for any special characters and replace them.
        fileName = fileName.replace('\\','-');
        fileName = fileName.replace('/','-');
        fileName = fileName.replace(':','-');
        fileName = fileName.replace('*','-');
        fileName = fileName.replace('?','-');
        fileName = fileName.replace('<','-');
        fileName = fileName.replace('>','-');
        fileName = fileName.replace('|','-');
        fileName = fileName.replace(' ', '-');
        fileName = fileName.replace('_', '-');
        
        // Use up to 5 characters of title as beginning of file name.
        int nChars = 5; 
        // At most 5 title characters are kept, and a shorter title is used whole. Example: "The
        // Movie" with contentId "42" gives "The-M_sub_42.mp4".
        if (fileName.length() > nChars) { nChars = 5; } else { nChars = fileName.length(); }
        fileName = fileName.substring(0, nChars);

        // Append _sub_contentId and .mp4 extension to end of file name.
        fileName += "_sub_" + contentId + ".mp4";
                
        return fileName;
    }
    
    
    /*
     * Retrieves the asset file name from device storage.  The asset file name can be matched to
     * a content ID.
     * @param contentId - The content ID of the asset file.
     */
    public static String getAssetFileNameForContentIDFromStorage(final String contentId) {
        
        // Returns null when the directory is missing, nothing matches, or any exception occurs.
        // Exceptions are only logged.
        String assetFile = null;

        try {
            File file = new File(MSVConstants.SDMediaDir);
            if (file.exists() && file.isDirectory()) {
               // Get list of files.
               String[] children = file.list();
               // The first match in listing order wins, and File.list() gives no ordering
               // guarantee. The ID may occur anywhere in the name, including the title part, so an
               // ID that is a substring of another file's name also matches that file.
               for (int i = 0; i < children.length; i++) {
                   // Get candidate file name.
                   String candidate = children[i];
                   if (candidate.endsWith(".wmv") || candidate.endsWith(".mp4")) {
                       // Look for contentID in candidate file name.
                       if (candidate.contains(contentId)) {
                           // Found a match.  Store it in assetFile.
                           assetFile = candidate;
                           break;
                       }
                   }
                }
            }
        } catch (Exception ex) {
            MsvLog.e(CLASSTAG,"getAssetFileNameFromStorage() " + ex.getMessage(), ex);
        }
        
        return assetFile;
    }
    
    /*
     * Retrieves the asset file name from device storage.  The asset file name can be matched to
     * a media ID.
     * @param mediaID - The media ID of the asset file.
     */
    public static String getAssetFileNameForMediaIDFromStorage(final String mediaID) {
        
        // Same lookup as the content ID version, but matched on the media ID. It returns null in
        // the same cases and also takes the first substring match.
        String assetFile = null;

        try {
            File file = new File(MSVConstants.SDMediaDir);
            if (file.exists() && file.isDirectory()) {
               // Get list of files.
               String[] children = file.list();
               for (int i = 0; i < children.length; i++) {
                   // Get candidate file name.
                   String candidate = children[i];
                   if (candidate.endsWith(".wmv") || candidate.endsWith(".mp4")) {
                       // Look for mediaID in candidate file name.
                       if (candidate.contains(mediaID)) {
                           // Found a match.  Store it in assetFile.
                           assetFile = candidate;
                           break;
                       }
                   }
                }
            }
        } catch (Exception ex) {
            MsvLog.e(CLASSTAG,"getAssetFileNameFromStorage() " + ex.getMessage(), ex);
        }
        
        return assetFile;
    }
    
    
    /*
     * Get the amount of free space available on storage.
     * @return The free space size in bytes.
     */
    public static long getFreeStorageSpace() {

        // Returns 0 when no card is mounted or StatFs fails, so 0 also means "unknown".
        long retval = 0;
        
        try {
            String storageRootPath = getAbsoluteStorageDir();
            
            if (storageRootPath == null || storageRootPath.length() == 0) {
                retval = 0;
            } else {
            	StatFs stat = new StatFs(storageRootPath);
                if (stat != null) {
                    // Both factors are cast to long before multiplying, so the product cannot
                    // overflow int. Example: 1,000,000 blocks x 4096 bytes = 4,096,000,000, which
                    // is above the int maximum of 2,147,483,647.
                    retval = ((long)stat.getAvailableBlocks() * (long)stat.getBlockSize());
                }
            }
        } catch (Exception ex) {
            MsvLog.e(CLASSTAG,"getFreeStorageSpace()" + ex.getMessage(), ex);
        }
        
        return retval;
    }
    
    /* Check whether SD card is installed on the device. */
    public static boolean isSDCardInstalled()
    {
        String sdState = android.os.Environment.getExternalStorageState();

        if (android.os.Environment.MEDIA_MOUNTED.equals(sdState)) 
        {
            return true; /* SD card installed. */
        } 
        else 
        {
            return false; /* SD card not found. */
        }
    }
    
    
    
    /*
     * Get the total amount of storage on the SD card.
     * @return The total storage capacity on the SD card in bytes.
     */
    public static long getTotalStorageSpace() {
        long retval = 0;
        
        try {
            String storageRootPath = getAbsoluteStorageDir();
            
            if (storageRootPath == null || storageRootPath.length() == 0) {
                retval = 0;
            } else {
            	StatFs stat = new StatFs(storageRootPath);
                if (stat != null) {
                    // Long multiplication for the same overflow reason as in
                    // getFreeStorageSpace().
                    retval = ((long)stat.getBlockCount() * (long)stat.getBlockSize());
                }
            }
        } catch (Exception ex) {
            MsvLog.e(CLASSTAG,"getTotalStorageSpace()" + ex.getMessage(), ex);
        }
        
        return retval;
    }
    
    /*
     * Get the total storage used by cached media files.
     * @return The total storage used by cached media files in bytes.
     */
    public static long getMovieStorageSpace() {
        // Sums only the direct children of the storage directory and does not descend into
        // subdirectories. Returns 0 if the card is not mounted or the directory does not exist.
        long retval = 0;
        long fileSize = 0;
       
        // Get the storage root for downloaded movies.
        String storageRootPath = getAbsoluteStorageDir();
        
        if (storageRootPath == null || storageRootPath.length() == 0) {
            return 0;
        }
        
        try {
            File file = new File(storageRootPath);
           
            if (!file.exists() || !file.isDirectory()) {
                return 0;
            }
            
            // Get list of files.
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                // Get candidate file name.
                String candidate = children[i];
                // Add file to total if candidate is not null and greater than 0.
               
                if (candidate != null && candidate.length() > 0) {
                    // Errors on a single entry are logged and that entry is skipped, so one bad
                    // file does not stop the total.
                    try {
                        File ft = new File(storageRootPath + File.separator + candidate);
                        
                        if (ft == null) {
                            continue;
                        }
                        
                        fileSize = ft.length();
                        retval = retval + fileSize;
                    } catch (Exception ex) {
                        MsvLog.e(CLASSTAG,"getMovieStorageSpaceGB()" + ex.getMessage(), ex);
                    }
                }
            }
         } catch (Exception ex) {
            MsvLog.e(CLASSTAG,"getMovieStorageSpaceGB()" + ex.getMessage(), ex);
        }
        
        return retval; 
    }
    
    
    /*
     * Returns the absolute path to the base storage directory.
     */
    public static String getAbsoluteStorageDir() {
        // Null when no card is mounted. The path has no trailing separator, unlike
        // getExternalStoragePath().
        String absoluteDir = null;
        
        File baseStorageRootPath = Environment.getExternalStorageDirectory();
        
        // Is SD card installed?
        if (isSDCardInstalled() && (baseStorageRootPath != null)) {
            absoluteDir = baseStorageRootPath.getAbsolutePath() + File.separator + DOWNLOAD_VIDEO_DIRECTORY;
        } else {
            absoluteDir = null;
        }
            
        return absoluteDir;
    }
    
    /*
     * Checks for the existence of the .fiosvideo directory under the SD card root.
     * Creates the directory if it does not exist.
     */
    public static boolean checkVideoStorageDirsExist() {
    
        boolean retval = true;
    
        // mkdir() creates only the last level. It returns false when the directory cannot be
        // created, and false is also returned when no card is mounted or on any exception.
        try {
           // Is SD card installed?
           if (isSDCardInstalled()) {
               
               // Get file handle for external storage (SD card) directory.
               File baseStorageRootPath = Environment.getExternalStorageDirectory();
               
               File fc = new File(baseStorageRootPath.getAbsolutePath() + File.separator +
                                  DOWNLOAD_VIDEO_DIRECTORY);
               if (!fc.exists()) {
                   retval = fc.mkdir();
               }
           } else {
               retval = false;
           }

        } catch (Exception e) {
            retval = false;
            MsvLog.d(CLASSTAG, e.getMessage(),e);
        }
        
        return retval;
    }
    
    /*
     * Checks the expiration date of a queue asset.  Returns true if the date is past 14 days.  Returns false otherwise.
     * @param timeStamp The timestamp of the queued action.
     * @return True if the timestamp is past 14 days. False otherwise.
     */
    public static boolean checkQueueExpiration(long timeStamp) {
        long currentTime = System.currentTimeMillis();
        
        // Strictly greater: an item exactly 14 days old (1,209,600,000 ms, which fits in int) is
        // not expired. A timestamp in the future gives a negative age and is never expired.
        return ((currentTime - timeStamp) > QUEUE_ITEM_VALIDITY_TIME_WINDOW);
        
    }

    public static void deleteFileFromStorage(String fileName)
    {
        boolean result;
        String locn="";
        // If the file is not found under SDMediaDir, locn stays empty and fileName is deleted as
        // given, relative to the working directory or as an absolute path.
        result = CheckIfFileExists(fileName,MSVConstants.SDMediaDir);

        if (result==true)
            locn=MSVConstants.SDMediaDir;
        deleteMediaFile(locn+fileName);
        
    }
    public static boolean CheckIfFileExists(String lookingFor, String locn) {

        boolean fileFound = false;

        // Check for invalid parameters.
        if ((lookingFor == null) || (lookingFor.length() == 0) || (locn == null) || (locn.length() == 0)) {
            return false;
        }

        // locn is prepended as is, so it must end with a separator.
        File f = new File(locn + lookingFor);
        fileFound = f.exists();
        return fileFound;
    }

    /*
     * Private API used for deletion of media file from storage.
     * @param path - The path and file name.
     */
    private static void deleteMediaFile(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception ex) {
            MsvLog.d(CLASSTAG, ex.getMessage(),ex);
        }
    }
    
    public static String formatFileSizeString(long nSize)
    {
        double fs = 1.0;
        double fnsize = nSize;
        int x = 0;
        String size= "";
        String units = "";
        // DecimalFormat uses the default locale, so the decimal separator may be a comma.
        DecimalFormat df = new DecimalFormat("0.0");
        // The size is divided by 1024 while the result stays strictly above 1. Exactly 1024
        // therefore stays "1024.0Bytes", and 1536 becomes "1.5KB". The number and the unit are not
        // separated by a space.
        fs = 1.0 * nSize;
        
        // Count how many times the size can be divided by 1024.
        do
        {
            if (((fs / Math.pow(2.0, 10)) >1))
            {
                fs = fs / Math.pow(2.0, ( 10));
                x++;
            }
            else
                break;
        }
        while (true);
        
        fnsize = nSize / Math.pow(2.0, (x * 10));
        
        switch (x)
        {
            case 0:
                units = "Bytes";
                break;
            case 1:
                units = "KB";
                break;
            case 2:
                units = "MB";
                break;
            case 3:
                units = "GB";
                break;
        }
        size+= df.format(fnsize);
        size+= units;
        return size;
    }

    /*
     * Gets storage directory of external card.
     * @return External storage direcoty of the file.
	 * Returns String type.
     */
    public static String getExternalStoragePath()
    {
        // Unlike getAbsoluteStorageDir(), this does not check the mount state and ends with a
        // separator.
        File fSD = Environment.getExternalStorageDirectory();
        return (fSD.getAbsolutePath() + File.separator + ".fiosvideo" + File.separator);
    }

    /*
     * Gets the size of the file in bytes.
     * param filePath Full path of the file.
     * @return Size of the file in bytes.
     */
    public static long getFileSize(String filePath) {
        // Returns 0 for null or empty paths, missing files and errors alike, so it cannot be told
        // apart from an empty file.
        long fileSize = 0;

        // Check for invalid parameters.
        if ((filePath == null) || (filePath.length() == 0)) {
            return 0;
        }

        try {
            File fc = new File(filePath);
            if (fc != null) {
                if (fc.exists()) {
                    fileSize = fc.length();
                }
            }
        } catch (Exception ex) {
            MsvLog.e(CLASSTAG, "getFileSize()" + ex.getMessage(), ex);
        }

        return fileSize;
    }
    
}
