/*
 * Playback is a chain started by initDisneyPlayerSDK. The geo answer stores the zip code, then the
 * entitlement answer's TormezoData is posted to startPlayback on the main thread; for ABC the
 * schedule request runs alongside. Every failure becomes a posted player event instead of an
 * exception. destroyPlayer raises mDestroyed, which the geo answer, startPlayback, the schedule
 * answer and every posted event check. The playback controls do nothing, and getPosition and
 * getDuration return 0, until startPlayback has built the player.
 */
package com.pelvatix.fiosmobile.mm.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.error.ErrorCode;
import com.evtetec.datg.videoplatforms.sdk.media.VPTormezoPlayer;
import com.evtetec.datg.videoplatforms.sdk.models.api.GeoLocation;
import com.evtetec.datg.videoplatforms.sdk.models.api.PartnerSchedule;
import com.evtetec.datg.videoplatforms.sdk.models.api.ResponseMessage;
import com.evtetec.datg.videoplatforms.sdk.models.api.TormezoData;
import com.evtetec.datg.videoplatforms.sdk.service.EntitlementAccessor;
import com.evtetec.datg.videoplatforms.sdk.service.GeoAccessor;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.PartnerScheduleAssessor;
import com.evtetec.datg.videoplatforms.sdk.service.Request;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Plays the out-of-home Disney/ABC channels through the partner video-platform SDK. The geo
 * service places the viewer, the entitlement service opens a stream session for the network, and
 * the SDK's VPTormezoPlayer plays the session's Tormezo host, with its session key, on the given
 * surface. For an ABC channel the video on the partner schedule goes to the listener as the
 * channel metadata, with the viewer's zip code. The three endpoints are master config (bootstrap)
 * properties; the requests carry the network id and the zip code as "network" and "zipcode".
 * The SDK answers on its own threads; player calls and listener events run on the main thread.
 */
public class DisneyPlayerWrapper extends MotoPlayerWrapper {

	private static final String TAG = DisneyPlayerWrapper.class.getSimpleName();

	/**
	 * These are master config keys, not URLs. Each is looked up when its request is made, and a
	 * null value ends that step.
	 */
	public static final String GEO_URL = "ooh_disney_geo_url";
	public static final String ENTITLEMENT_URL = "ooh_disney_entitlement_url";
	public static final String SCHEDULE_URL = "ooh_disney_schedule_url";

	// Player events as HLSPlayerFragment.onPlayerEvent reads them.
	private static final int EVENT_COMPLETION = 4;
	private static final int EVENT_RENDER_START = 7;
	private static final int EVENT_STOP_BUFFER = 8;
	private static final int EVENT_DISNEY_ERROR = 1010;
	private static final int EVENT_NOT_AVAILABLE_IN_LOCATION = 1011;

	/**
	 * Every post goes to the main looper, so startPlayback and all listener callbacks run on the
	 * UI thread whichever SDK thread answered.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private VPTormezoPlayer mTormezoPlayer;
	private SurfaceHolder mSurfaceHolder;
	private String mNetworkId;
	private boolean mIsABCChannel;
	private String mZipCode;
	// Raised by destroyPlayer, so SDK answers that arrive later are dropped.
	private volatile boolean mDestroyed;

	@Override
	public void initDisneyPlayerSDK(Context context, String networkId, SurfaceHolder surfaceHolder,
			RelativeLayout ccContainer, PlayeEventListener listener, boolean isABCChannel) {
		MsvLog.i(TAG, "Initializing Disney SDK for network " + networkId);
		// These fields are inherited and are set before any request, because requestEntitlement
		// and sendEvent read them.
		mContext = context;
		mListener = listener;
		mSurfaceHolder = surfaceHolder;
		mNetworkId = networkId;
		mIsABCChannel = isABCChannel;
		// Reset so that a wrapper used again after destroyPlayer delivers events again.
		mDestroyed = false;
		setVideoPath(networkId);

		String geoUrl = MasterConfigUtils.getBootStrapStringPropertyValue(context, GEO_URL);
		// Without a geo endpoint only the error event is posted, and playback never starts.
		if (geoUrl == null) {
			MsvLog.e(TAG, "No " + GEO_URL + " in the master config");
			sendEvent(EVENT_DISNEY_ERROR);
			return;
		}
		try {
			// params() here holds "network", plus "zipcode" only if an earlier call on this
			// wrapper left one.
			new GeoAccessor(geoUrl, params(), new SDKHandler<GeoLocation>() {
				@Override
				public void onResponse(Request<GeoLocation> request, ResponseEntity<GeoLocation> response) {
					if (mDestroyed) {
						return;
					}
					// Stored before requestEntitlement so that params() now also sends
					// zipcode=<zip>.
					mZipCode = response.getBody().getUser().getZipcode();
					requestEntitlement();
					// The schedule is requested only for ABC channels, and neither request waits
					// for the other.
					if (mIsABCChannel) {
						requestSchedule();
					}
				}

				@Override
				public void onError(Request<GeoLocation> request, Exception e) {
					// The geo service answered but could not place the viewer in the channel's
					// market.
					if (e instanceof AndroidSDKException
							&& ((AndroidSDKException) e).getErrorCode() == ErrorCode.ANDROID_SDK_GEO_SERVICE_ERROR) {
						MsvLog.e(TAG, "Geo: " + e.getMessage());
						sendEvent(EVENT_NOT_AVAILABLE_IN_LOCATION);
					} else {
						// Any other failure takes SDKHandler's path: it is logged and
						// EVENT_DISNEY_ERROR is posted.
						super.onError(request, e);
					}
				}
			}).getServiceAsync();
		} catch (AndroidSDKException e) {
			MsvLog.e(TAG, "Geo request", e);
			sendEvent(EVENT_DISNEY_ERROR);
		}
	}

	private void requestEntitlement() {
		String url = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, ENTITLEMENT_URL);
		if (url == null) {
			MsvLog.e(TAG, "No " + ENTITLEMENT_URL + " in the master config");
			sendEvent(EVENT_DISNEY_ERROR);
			return;
		}
		try {
			new EntitlementAccessor(url, params(), new SDKHandler<ResponseMessage>() {
				@Override
				public void onResponse(Request<ResponseMessage> request, ResponseEntity<ResponseMessage> response) {
					// This runs on an SDK thread. It is posted so that the player is created on
					// the main thread, and startPlayback's own mDestroyed check drops it if
					// destroyPlayer came first.
					final TormezoData session = response.getBody().getTormezoData();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							startPlayback(session);
						}
					});
				}
			}).getServiceAsync();
		} catch (AndroidSDKException e) {
			MsvLog.e(TAG, "Entitlement request", e);
			sendEvent(EVENT_DISNEY_ERROR);
		}
	}

	/**
	 * The channel metadata is optional: without an endpoint or an answer, playback goes on.
	 */
	private void requestSchedule() {
		String url = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, SCHEDULE_URL);
		if (url == null) {
			return;
		}
		// This endpoint takes no parameter map, so network and zip go in the query string:
		// <endpoint>?network=<id>&zipcode=<zip>.
		String scheduleUrl = Uri.parse(url).buildUpon().appendQueryParameter("network", mNetworkId)
				.appendQueryParameter("zipcode", mZipCode).build().toString();
		try {
			new PartnerScheduleAssessor(scheduleUrl, new SDKHandler<PartnerSchedule>() {
				@Override
				public void onResponse(Request<PartnerSchedule> request, ResponseEntity<PartnerSchedule> response) {
					final Object video = response.getBody().getVideo();
					// Captured now so that the posted runnable reports the zip code that went with
					// this answer.
					final String zipCode = mZipCode;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!mDestroyed && mListener != null) {
								mListener.onMediaObjectReceive(video, zipCode);
							}
						}
					});
				}

				@Override
				public void onError(Request<PartnerSchedule> request, Exception e) {
					// Overrides SDKHandler.onError, so a failed schedule is only logged and sends
					// no error event.
					MsvLog.e(TAG, "Schedule: " + e.getMessage());
				}
			}).getServiceAsync();
		} catch (AndroidSDKException e) {
			MsvLog.e(TAG, "Schedule request", e);
		}
	}

	/**
	 * LinkedMultiValueMap keeps insertion order, so network comes first. zipcode is left out while
	 * it is unknown rather than sent empty.
	 */
	private MultiValueMap<String, String> params() {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("network", mNetworkId);
		if (mZipCode != null) {
			params.add("zipcode", mZipCode);
		}
		return params;
	}

	private void startPlayback(TormezoData session) {
		if (mDestroyed) {
			return;
		}
		// The session key is added only when present, for example <host> becomes
		// <host>?sessionKey=<key>.
		Uri.Builder builder = Uri.parse(session.getHost()).buildUpon();
		if (session.getSessionKey() != null) {
			builder.appendQueryParameter("sessionKey", session.getSessionKey());
		}
		Uri stream = builder.build();
		MsvLog.i(TAG, "Playing Tormezo session " + session.getSessionId());
		mTormezoPlayer = new VPTormezoPlayer();
		mTormezoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				// Both events are posted in this order, so the listener sees the end of buffering
				// before the render start.
				sendEvent(EVENT_STOP_BUFFER);
				sendEvent(EVENT_RENDER_START);
			}
		});
		mTormezoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				sendEvent(EVENT_COMPLETION);
			}
		});
		mTormezoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				MsvLog.e(TAG, "Player error " + what + "/" + extra);
				sendEvent(EVENT_DISNEY_ERROR);
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
		try {
			mTormezoPlayer.setDataSource(mContext, stream);
			mTormezoPlayer.setDisplay(mSurfaceHolder);
			// prepareAsync returns at once and onPrepared starts playback. The catch covers
			// setDataSource and state failures.
			mTormezoPlayer.prepareAsync();
		} catch (Exception e) {
			MsvLog.e(TAG, "Cannot play " + stream, e);
			sendEvent(EVENT_DISNEY_ERROR);
		}
	}

	private void sendEvent(final int event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The check is made when the runnable runs, not when it is posted, so events
				// queued before destroyPlayer are dropped. Both extra arguments are always 0.
				if (!mDestroyed && mListener != null) {
					mListener.onPlayerEvent(event, 0, 0);
				}
			}
		});
	}

	@Override
	public void stop() {
		if (mTormezoPlayer != null) {
			try {
				// MediaPlayer.stop throws IllegalStateException in states such as before
				// preparation, so that case is only logged.
				mTormezoPlayer.stop();
			} catch (IllegalStateException e) {
				MsvLog.e(TAG, "stop before the stream was prepared");
			}
		}
	}

	@Override
	public void pause() {
		// The check means pause is only sent to a playing player.
		if (mTormezoPlayer != null && mTormezoPlayer.isPlaying()) {
			mTormezoPlayer.pause();
		}
	}

	@Override
	public void resume() {
		if (mTormezoPlayer != null) {
			// start resumes from a paused state, or starts a prepared stream.
			mTormezoPlayer.start();
		}
	}

	@Override
	public void destroyPlayer() {
		// Raised first, so that callbacks on other threads see it before the player and listener
		// are cleared.
		mDestroyed = true;
		if (mTormezoPlayer != null) {
			mTormezoPlayer.release();
			mTormezoPlayer = null;
		}
		mSurfaceHolder = null;
		mListener = null;
		super.destroyPlayer();
	}

	@Override
	public long getPosition() {
		// In milliseconds, as MediaPlayer reports it.
		return mTormezoPlayer != null ? mTormezoPlayer.getCurrentPosition() : 0;
	}

	@Override
	public long getDuration() {
		return mTormezoPlayer != null ? mTormezoPlayer.getDuration() : 0;
	}

	@Override
	public void seekTo(long milliSec) {
		if (mTormezoPlayer != null) {
			// MediaPlayer.seekTo takes an int, so a value above Integer.MAX_VALUE, about 24.8 days
			// in milliseconds, wraps.
			mTormezoPlayer.seekTo((int) milliSec);
		}
	}

	@Override
	public void setDisplay(SurfaceView videoSurface) {
		// A null surface detaches the display. The holder is kept so that a later startPlayback
		// uses it.
		mSurfaceHolder = videoSurface != null ? videoSurface.getHolder() : null;
		if (mTormezoPlayer != null) {
			mTormezoPlayer.setDisplay(mSurfaceHolder);
		}
	}

	@Override
	public Object getPlayer() {
		// null before startPlayback has run and after destroyPlayer.
		return mTormezoPlayer;
	}

	/**
	 * Turns every SDK failure that reaches onError into the Disney error event.
	 */
	private abstract class SDKHandler<T> implements HttpRequestHandler<T> {
		/**
		 * Nothing happens when a request starts; only answers and errors matter.
		 */
		@Override
		public void onRequest(Request<T> request) {
		}

		/**
		 * This is the default error path for the entitlement request and for geo errors other than
		 * the location case; the schedule request overrides it.
		 */
		@Override
		public void onError(Request<T> request, Exception e) {
			MsvLog.e(TAG, "SDK request failed: " + e.getMessage());
			sendEvent(EVENT_DISNEY_ERROR);
		}
	}
}
