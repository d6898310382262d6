/*
 * Captures 16 kHz mono 16-bit PCM on a background thread and passes each buffer it reads to native
 * code through sendAudioData. createAudioRecord must run first: it builds the AudioRecord, trying
 * the voice-recognition source and then the default source, and sets the per-read sample count.
 * startAudRecording starts the recorder and a thread that loops in recordAudioData while the
 * recorder reports it is recording. stopRecording ends that loop and joins the thread, and
 * destroyAudioRecord releases the recorder. During a pause, m_pauseMode keeps m_isRecording true,
 * so onResumeRecording knows to restart capture.
 */
package com.pelvatix.vsearchsdk.voice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

public class RecordAudio {
	private static final String TAG = "VSearchSDK";
	/**
	 * At 16000 samples per second, mono, 2 bytes per sample, capture produces 32000 bytes per
	 * second.
	 */
	private static final int RECORDER_SAMPLERATE = 16000;
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private AudioRecord m_recorder = null;
	private Context m_Ctx  = null; 
	private Thread m_recordingThread = null;
	private boolean m_isRecording = false;
	private boolean m_pauseMode = false;
	private  short[] m_sData = null;
	private AudioManager m_vsdkAudioManager =	null;
	/**
	 * Number of 16-bit samples asked for in each read, which is the byte buffer size divided by 2.
	 */
	private int bufferSizeinShort = 0;
	public RecordAudio(Context ctx)
	{
		m_Ctx = ctx;
	}
	public boolean createAudioRecord()
	{
		// audio object has been initialized , return true
		if(m_recorder != null)
		{
			Log.v(TAG, "createAudioRecord already initialized");	
			return true;
		}
		Log.v(TAG, "createAudioRecord");
 		int m_minBufSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,RECORDER_CHANNELS,RECORDER_AUDIO_ENCODING);
		if(m_minBufSize == AudioRecord.ERROR_BAD_VALUE)
		{
			Log.v(TAG, "unable to init the buffersize");
			m_minBufSize = 0;
		}
		// This also catches the reset from the error branch above and any other non-positive
		// result; the 2048-byte fallback gives 1024 samples, or 64 ms at 16 kHz.
		if(m_minBufSize <= 0) //Default buffer size to 2k
		{
			m_minBufSize = 2 * 1024;
		}
		// 6 -> MediaRecorder.AudioSource.VOICE_RECOGNITION
		m_recorder = new AudioRecord(6
				,RECORDER_SAMPLERATE,RECORDER_CHANNELS,
				RECORDER_AUDIO_ENCODING , m_minBufSize);
			
		// The constructor reports an unusable configuration through its state rather than by
		// throwing, so the state is checked and a failed object is released before the fallback.
		if(m_recorder.getState() != AudioRecord.STATE_INITIALIZED)
		{
		
			Log.v(TAG, " unable to create audio record object for AudioSource.VOICE_RECOGNITION");
			m_recorder.release();
			m_recorder = null;
		}
		else	
			Log.v(TAG, "audio record object successfully created with AudioSource.VOICE_RECOGNITION");
		
		// Runs only when the voice-recognition attempt failed.
		if(m_recorder == null)
		{
			Log.v(TAG, "trying to create audio record object with default source");
			m_recorder = new AudioRecord (MediaRecorder.AudioSource.DEFAULT
					,RECORDER_SAMPLERATE,RECORDER_CHANNELS,
					RECORDER_AUDIO_ENCODING , m_minBufSize);
			if(m_recorder.getState() != AudioRecord.STATE_INITIALIZED)
			{
				Log.v(TAG, " unable to create audio record object for AudioSource.DEFAULT");
				m_recorder.release();
				m_recorder = null;
			}
			else
				Log.v(TAG, "audio record object successfully created with AudioSource.DEFAULT");
		}
		// For example, 2048 bytes gives 1024 samples per read; this is computed even when both
		// attempts failed.
		bufferSizeinShort = m_minBufSize/2;
		
		if(m_Ctx != null)
			m_vsdkAudioManager =	(AudioManager)m_Ctx.getSystemService(Context.AUDIO_SERVICE);
		
		return ((m_recorder != null));
	}
	
	public void onPauseRecording()
	{
		// Capture is stopped only if it is running, but the recorder is released either way.
		if(m_isRecording)
		{
			m_pauseMode = true;
			Log.v(TAG, "onPauseRecording");
			stopRecording();
		}
		destroyAudioRecord();
	}
	
	//Create the recorder and start the recording thread
	public void onResumeRecording()
	{
		// m_isRecording is still true after a pause because stopRecording leaves it set in pause
		// mode; m_pauseMode is cleared first so startAudRecording sets it again.
		if(m_isRecording)
		{
			m_pauseMode = false;
			Log.v(TAG, "onResumeRecording");		
			boolean isInitialized = createAudioRecord();
			if(isInitialized)
			{
				startAudRecording();
			}
			else
			{
				Log.v(TAG, " Resume onResumeRecording create fails");	
			}
				
		}
		else
		{
			// When not recording, only the recorder is prepared and capture waits for a
			// startAudRecording call.
			boolean isInitialized = createAudioRecord();
			if(!isInitialized)
				Log.v(TAG, "onResumeRecording create fails");	
			
		}
	}
	public boolean startAudRecording()
	{
		if(m_recorder != null)
		{
			Log.v(TAG, "startAudRecording");
			
			// The broadcast toggles playback, so it is sent only while music is active, where the
			// toggle pauses it.
			if(m_vsdkAudioManager != null && m_vsdkAudioManager.isMusicActive())
			{
				Log.v(TAG, "startAudRecording  Music active , pause music");		
				Intent iPauseMusic = new Intent("com.android.music.musicservicecommand");
				iPauseMusic.putExtra("command", "togglepause");
				m_Ctx.sendBroadcast(iPauseMusic);
			}
			// A fresh buffer is needed on each start because stopRecording sets m_sData to null.
			m_sData = new short[bufferSizeinShort];
			if(!m_pauseMode)
				m_isRecording = true; 
			m_recordingThread = new Thread(new Runnable() {	
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
					recordAudioData();
				}
			}, "AudioRecorder Thread");
			
			// The recorder starts before the thread, because the read loop exits at once if the
			// recorder is not yet in the recording state.
			m_recorder.startRecording();	
			m_recordingThread.start();
		}	
		
		return (m_recorder != null && m_recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) ;
	}
	//This will stop the recorder.
	public boolean stopRecording()
	{
		
		Log.v(TAG, "stopRecording");
				
		if(m_recorder != null)
		{
			// Stopping changes the recording state, which ends the read loop; the join then waits
			// for the last sendAudioData call before the buffer is dropped.
			m_recorder.stop();
			if(!m_pauseMode)
				m_isRecording = false;
			try {
				m_recordingThread.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			m_recordingThread = null;
			m_sData = null;
		}
		
		// Reports success when there is no recorder or the recorder reports it has stopped.
		if(m_recorder == null || m_recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED)
			return true;
		else
			return false;
	}
	public void destroyAudioRecord()
	{
		Log.v(TAG, "destroyAudioRecord");
		if (null != m_recorder) {
			m_recorder.release();
			m_recorder = null;
			// createAudioRecord fetches the audio manager again on the next create.
			m_vsdkAudioManager = null;
		}
	}
	//Called from recordAudioData to pass the audio data to native code.
	public static native void sendAudioData(short[] data,int size );
	//Recording thread. This function keeps reading and passing on audio data
	// as long as the recorder is recording. 	
	private void recordAudioData() {

		// Runs on the recording thread; read returns a sample count or a negative error code, and
		// only positive counts are forwarded.
		while (m_recorder != null && m_recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			
			int samplesRead = m_recorder.read(m_sData, 0, bufferSizeinShort);	
			if (samplesRead > 0)
				sendAudioData(m_sData, samplesRead);
		}
	}
}
