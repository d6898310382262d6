/*
 * Runs Gson deserialization of a response string in the task's doInBackground and reports the
 * outcome to a JSONParsingListener. Each task adds itself to a shared static list when constructed
 * and removes itself in onPostExecute. stopTaskByCommandName can cancel tasks by the listener's
 * class name. The parsed object, or a parsing FiOSServiceException, travels in a Message's obj
 * field.
 */
package com.pelvatix.fiosmobile.data.parser;

import android.os.Message;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.data.ResponseData;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ParseJsonTask parse the response in background.
 */

public class ParseJsonTask extends FiOSBackgroundAsyncTask<String, Void, Message> {

    /**
     * CopyOnWriteArrayList lets stopTaskByCommandName remove entries while iterating without a
     * ConcurrentModificationException.
     */
    private static List<ParseJsonTask> taskList = new CopyOnWriteArrayList<ParseJsonTask>();

    private Type responseClass;
    private JSONParsingListener parsingListener;

    private String commandName;
    
    public ParseJsonTask(Type responseClass, JSONParsingListener parsingListener) {

        this.responseClass = responseClass;
        this.parsingListener = parsingListener;
        // The listener's simple class name is the key for cancellation and error metrics, so all
        // listeners of one class share a name.
        commandName = parsingListener.getClass().getSimpleName();
        taskList.add(this);
    }

    @Override
    protected Message doInBackground(String... response) {
        
        Gson gson;
        ResponseData responsedata = null;
        Message message = Message.obtain();
        try {
            gson = new Gson();
            // Only response[0] is parsed. Gson returns null for empty input, and onPostExecute
            // treats a null result as an error.
            responsedata = gson.fromJson(response[0], responseClass);
        } catch (Exception e) {
            MsvLog.e("ParseJsonTask", e);
            message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR,e);
            return message;
        }
        message.obj = responsedata;
        return message;
    }

    @Override
    protected void onPostExecute(Message parsedObj) {

        super.onPostExecute(parsedObj);
        taskList.remove(this);
        // A null result also goes to onParseError, and in that case the listener receives null for
        // both arguments.
        if(parsedObj.obj instanceof FiOSServiceException || parsedObj.obj == null) {
        	HydraAnalytics.getInstance().logErrorMetrics(commandName, (FiOSServiceException)parsedObj.obj); 
            parsingListener.onParseError(parsedObj.obj, (FiOSServiceException)parsedObj.obj);
        } else {
            parsingListener.onParseSuccess(parsedObj.obj);
        }
    }

    /**
     * Stops any parsing task previously running with given {@code commandMethodName} to be executed.
     * @param commandMethodName
     * @return {@code true} if any of the previous task with supplied {@code commandMethodName} cancelled successfully.
     * {@code false} if there are no tasks to cancel or provided {@code commandMethodName} is already finished.   
     */
    
    public static boolean stopTaskByCommandName(String commandMethodName) {
        
        boolean isParsingTaskCancelled = false;
        // Every task whose name matches is cancelled with interruption and removed. The result is
        // true if at least one cancel call succeeded.
        for(ParseJsonTask task : taskList) {
            String commandName = task.getCommandName();
            if(commandName.equals(commandMethodName)) {
               
                boolean isCancelled = task.cancel(true);
                taskList.remove(task);
                if(!isParsingTaskCancelled && isCancelled) {
                    isParsingTaskCancelled = true;
                }
            }
        }
        
        return isParsingTaskCancelled;
    }
    
    /**
     * Just clears the {@link ParseJsonTask#taskList}
     */
    public static void stopAllTask() {
        // Only empties the registry. Running tasks are not cancelled and still report to their
        // listeners.
        taskList.clear();
    }
    
    private String getCommandName() {
        return commandName;
    }
}
