package com.pelvatix.fiosmobile.fingerprint;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;

import javax.inject.Inject;

/**
 * Listens for a fingerprint while the parental control PIN dialog is shown, writes the progress
 * into the dialog's status text, and tells the dialog when a fingerprint was accepted.
 */
public class FingerprintUiHelper extends FingerprintManagerCompat.AuthenticationCallback {

    /**
     * Delay before a successful read is reported, so the user sees the confirmation.
     */
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    /**
     * The fingerprint service of the last helper built. Availability does not depend on the
     * dialog, so it is asked through the class.
     */
    private static FingerprintManagerCompat sFingerprintManager;

    private final ImageView mIcon;
    private final TextView mStatusText;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;
    private boolean mSelfCancelled;

    private FingerprintUiHelper(ImageView icon, TextView statusText, Callback callback) {
        mIcon = icon;
        mStatusText = statusText;
        mCallback = callback;
    }

    /**
     * True once a helper has been built, so the fingerprint service is known.
     */
    public static boolean isFingerprintHelperAvailable() {
        return sFingerprintManager != null;
    }

    /**
     * True when the device has a fingerprint sensor and at least one enrolled fingerprint.
     */
    public static boolean isFingerprintAuthAvailable() {
        return sFingerprintManager != null && sFingerprintManager.isHardwareDetected()
                && sFingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Starts a fingerprint read unless fingerprints are unavailable. A read already running is
     * cancelled first.
     */
    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        stopListening();
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        sFingerprintManager.authenticate(cryptoObject, 0, mCancellationSignal,
                forRead(mCancellationSignal), null);
        setStatus(R.string.fingerprint_hint);
    }

    /**
     * Passes on the events of one read only while that read is the current one.
     */
    private FingerprintManagerCompat.AuthenticationCallback forRead(final CancellationSignal signal) {
        return new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (signal == mCancellationSignal) {
                    FingerprintUiHelper.this.onAuthenticationError(errMsgId, errString);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                if (signal == mCancellationSignal) {
                    FingerprintUiHelper.this.onAuthenticationHelp(helpMsgId, helpString);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (signal == mCancellationSignal) {
                    FingerprintUiHelper.this.onAuthenticationFailed();
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (signal == mCancellationSignal) {
                    FingerprintUiHelper.this.onAuthenticationSucceeded(result);
                }
            }
        };
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // A cancel requested by stopListening is not an error for the user.
        if (!mSelfCancelled) {
            setStatus(errString);
            mCallback.onError();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        setStatus(helpString);
    }

    /**
     * A fingerprint that does not match counts as a wrong PIN entry.
     */
    @Override
    public void onAuthenticationFailed() {
        setStatus(R.string.fingerprint_not_recognized);
        mCallback.checkUserBlocked();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        setStatus(R.string.fingerprint_success);
        // Posted on the dialog's icon, so nothing is reported once the dialog is gone.
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    private void setStatus(int resId) {
        if (mStatusText != null) {
            mStatusText.setText(resId);
        }
    }

    private void setStatus(CharSequence text) {
        if (mStatusText != null) {
            mStatusText.setText(text);
        }
    }

    /**
     * Made by the object graph (see FingerprintModule) with the device's fingerprint service.
     */
    public static class FingerprintUiHelperBuilder {

        private final FingerprintManagerCompat mFingerprintManager;

        @Inject
        public FingerprintUiHelperBuilder(FingerprintManagerCompat fingerprintManager) {
            mFingerprintManager = fingerprintManager;
        }

        public FingerprintUiHelper build(ImageView icon, TextView statusText, Callback callback) {
            sFingerprintManager = mFingerprintManager;
            return new FingerprintUiHelper(icon, statusText, callback);
        }
    }

    /**
     * Told when a fingerprint was accepted, when one did not match (a failed attempt), and when
     * reading stopped with an error.
     */
    public interface Callback {

        void onAuthenticated();

        void onError();

        void checkUserBlocked();
    }
}
