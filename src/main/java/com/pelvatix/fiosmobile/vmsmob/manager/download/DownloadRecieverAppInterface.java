package com.pelvatix.fiosmobile.vmsmob.manager.download;

import com.pelvatix.fiosmobile.data.DVRProgram;

/**
 * 
 * This interface provides the list of callbacks for
 * which data will be notifyed upon events from the
 * library
 * 
 *
 */
public interface DownloadRecieverAppInterface 
{
   void releasePlayer();
   
   void  notifyDownloadError(String errMsg, DVRProgram prog);
   
   void notifyDownloadingStatus(String downloadStatus, String Percentage, String downloadingFileName);
   
   void  notifyDownloadStarted(String downloadingFileName);
   
   void notifyCompleteDownload(String downloadingFileName, boolean status);
   
   void informInHomeBroadCastReceived(boolean vmsfound);
   
   void informVmsChanged(boolean changed);

   void notifyDownloadCancelled(String downloadingFileName);
}
