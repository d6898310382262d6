/*
 * Fetches outage data over HTTP in the background and reports the outcome to its listener. execute
 * starts an AsyncTask that downloads the body from the url set beforehand. It sends the stored
 * ETag as If-None-Match when a persisted outage exists, keeps the body text in responseString and
 * saves the new ETag. Failures are mapped to status 598. onPostExecute reports 200 and 304 as
 * success and any other status as an error. On 304 the response stays unset, so callers fall back
 * to persisted data.
 */
package com.pelvatix.fiosmobile.outage;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSHTTGET;
import com.pelvatix.httpurclconnection.FiOSHttpResponse;
import com.pelvatix.httpurclconnection.FiOSHttpsUrlConnectionUtils;
import com.pelvatix.httpurclconnection.FiosHttpCertContext;

import java.net.HttpURLConnection;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class OutageCommand extends Command
{
	private final static String TAG = OutageCommand.class.getSimpleName();

	/**
	 * Must be set through setUrl before execute; a null or malformed value goes down the exception
	 * path and ends in an error callback.
	 */
	private String url;

	/**
	 * Holds the decoded body only after a 200 with a readable body; on 304 or failure it keeps its
	 * earlier value, which is null for a new command.
	 */
	private String responseString;

	public OutageCommand(CommandListener lister)
	{
		super(lister);
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getResponse() {
	    return responseString;
	}

	@Override
	public void execute()
	{
		// The work runs asynchronously, so getResponse is only meaningful once the listener has
		// been called from onPostExecute.
		new OutageWorkerTask().execute();
	}

	private class OutageWorkerTask extends AsyncTask< String, Void, Message >
	{
		private final String TAG = OutageWorkerTask.class.getSimpleName();

		@Override
		protected Message doInBackground( String... args )
		{
			FiOSHTTGET connection = null;
			// arg1 carries the HTTP status and, on failure, obj carries an exception; 598 is the
			// local code for any failure and falls into the error branch of onPostExecute.
			Message msg = Message.obtain();
			try
			{
				// Lollipop and later, and plain http on older releases, use FiOSHTTGET with the
				// configured network timeout. https on older releases uses HttpsURLConnection with
				// the shared SSL context and a fixed 60 second connect and read timeout.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
				{
					connection = new FiOSHTTGET();
					URL url = new URL( OutageCommand.this.url );
					connection.openConnection( url );
					connection.setDefaultHTTPProperties();
					connection.setTimeOut( FiosTVApplication.getConfigNetworkTimeout(), FiosTVApplication.getConfigNetworkTimeout() );
					// The conditional header is sent only when an ETag and a parsable persisted
					// outage both exist, so a 304 is requested only when there is stored data to
					// fall back on.
					if( !TextUtils.isEmpty( OutageHelper.getETAG() ) && OutageHelper.getOutage() != null )
					{
						connection.setRequestProperty( "If-None-Match", OutageHelper.getETAG() );
					}
					int responseCode = connection.readOutput().getStatusCode();
					msg.arg1 = responseCode;
					if( 200 == responseCode )
					{
						// The encoding header is checked before the body is read so that a gzip
						// body can be wrapped in GZIPInputStream; the test ignores case, so "GZIP"
						// also matches.
						boolean isGzipPresent = "gzip".equalsIgnoreCase( connection.getHeaderField( "Content-Encoding" ) );
						String eTag = connection.getHeaderField( "Etag" );
						FiOSHttpResponse response = connection.readOutput();
						if( response != null )
						{
							InputStream is = response.getInputStream();
							if( isGzipPresent )
							{
								is = new GZIPInputStream( is );
							}
							String responseStr = FiOSHttpsUrlConnectionUtils.convertInputStreamToString( is );
							responseString = responseStr;
							// The ETag is saved only after the body was read without an exception,
							// so a failed download does not leave an ETag that would make the next
							// poll return 304 for data never received.
							OutageHelper.setETAG( eTag );
						}
						else
						{
							msg.arg1 = 598;
							msg.obj = new FiOSServiceException( FiOSServiceException.ServiceErrorType.PARSING_ERROR );
						}
					}
				}
				else
				{
					// Here url is the command's field; the local URL declared below belongs only
					// to this branch.
					if( !TextUtils.isEmpty( url ) && url.toLowerCase().startsWith( "https://" ) )
					{
						URL url = new URL( OutageCommand.this.url );
						HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
						httpsURLConnection.setConnectTimeout( 60000 );
						httpsURLConnection.setReadTimeout( 60000 );
						MsvLog.d( TAG, "Master Config Before " );
						// Installs a socket factory built from the app's shared certificate
						// context instead of the platform default.
						httpsURLConnection.setSSLSocketFactory( CommonUtils.getSSLFactory( FiosHttpCertContext.getInstance().getSSLContext() ) );
						MsvLog.d( TAG, "Master Config After  " );
						if( !TextUtils.isEmpty( OutageHelper.getETAG() ) && OutageHelper.getOutage() != null )
						{
							httpsURLConnection.setRequestProperty( "If-None-Match", OutageHelper.getETAG() );
						}
						int responseCode = httpsURLConnection.getResponseCode();
						msg.arg1 = responseCode;
						if( 200 == responseCode )
						{
							boolean isGzipPresent = "gzip".equalsIgnoreCase( httpsURLConnection
									.getHeaderField( "Content-Encoding" ) );
							String eTag = httpsURLConnection.getHeaderField( "Etag" );
							if( httpsURLConnection != null )
							{
								InputStream is = httpsURLConnection.getInputStream();
								if( isGzipPresent )
								{
									is = new GZIPInputStream( is );
								}
								String responseStr = FiOSHttpsUrlConnectionUtils.convertInputStreamToString( is );
								responseString = responseStr;
								OutageHelper.setETAG( eTag );
							}
							else
							{
								msg.arg1 = 598;
								msg.obj = new FiOSServiceException( FiOSServiceException.ServiceErrorType.PARSING_ERROR );
							}
						}
					}
					else
					{
						connection = new FiOSHTTGET();
						URL url = new URL( OutageCommand.this.url );
						connection.openConnection( url );
						connection.setDefaultHTTPProperties();
						connection.setTimeOut( FiosTVApplication.getConfigNetworkTimeout(), FiosTVApplication.getConfigNetworkTimeout() );
						if( !TextUtils.isEmpty( OutageHelper.getETAG() ) && OutageHelper.getOutage() != null )
						{
							connection.setRequestProperty( "If-None-Match", OutageHelper.getETAG() );
						}
						int responseCode = connection.readOutput().getStatusCode();
						msg.arg1 = responseCode;
						if( 200 == responseCode )
						{
							boolean isGzipPresent = "gzip".equalsIgnoreCase( connection
									.getHeaderField( "Content-Encoding" ) );
							String eTag = connection.getHeaderField( "Etag" );
							FiOSHttpResponse response = connection.readOutput();
							if( response != null )
							{
								InputStream is = response.getInputStream();
								if( isGzipPresent )
								{
									is = new GZIPInputStream( is );
								}
								String responseStr = FiOSHttpsUrlConnectionUtils.convertInputStreamToString( is );
								responseString = responseStr;
								OutageHelper.setETAG( eTag );
							}
							else
							{
								msg.arg1 = 598;
								msg.obj = new FiOSServiceException( FiOSServiceException.ServiceErrorType.PARSING_ERROR );
							}
						}
					}
				}
			}
			catch( Exception e )
			{
				// Any exception, such as a bad URL or an I/O or gzip error, becomes status 598
				// with a parsing-error exception, and only its message is logged.
				msg.arg1 = 598;
				msg.obj = new FiOSServiceException( FiOSServiceException.ServiceErrorType.PARSING_ERROR );
				MsvLog.e( TAG, e.getMessage() );
			}
			finally
			{
				if( null != connection )
					connection.closeConnection();
			}
			return msg;
		}

		@Override
		protected void onPostExecute( Message msg )
		{
			// A cancelled task reports nothing, so the listener gets neither callback.
			if( !isCancelled() )
			{
				if( msg.arg1 == HttpURLConnection.HTTP_OK || msg.arg1 == HttpURLConnection.HTTP_NOT_MODIFIED )
				{
					// 200 or 304 count as success
					notifySuccess();
				}
				else
				{
					// The listener sees a generic invalid-response error; the exception stored in
					// msg.obj is not passed on.
					notifyError( new FiOSServiceException( FiOSServiceException.ServiceErrorType.INVALID_HTTP_RESPONSE ) );
				}
			}
		}

	}
}
