/*
 * Provides the services that the PIN dialog's fingerprint login needs, all through Dagger: the
 * context, the fingerprint manager, the keyguard and input method services, and the crypto
 * objects. The system services are looked up from the context that providesContext returns. The
 * three crypto providers log any exception and return null instead of throwing, so the graph can
 * still be built and the dialog must check those fields before using them.
 */
package com.pelvatix.fiosmobile.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.inputmethod.InputMethodManager;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import dagger.Module;
import dagger.Provides;

/**
 * Object graph of the parental control PIN dialog's fingerprint login (API 23 and above). The key
 * store, key generator and cipher work on the Android key store; where the device has none, they
 * are null and the dialog keeps to the PIN.
 */
@Module(injects = ParentalControlPinDialog.class, library = true)
public class FingerprintModule {

    private static final String TAG = FingerprintModule.class.getSimpleName();

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * Set once at construction; every context-based provider gets this same instance through
     * providesContext.
     */
    private final Context mContext;

    public FingerprintModule(Context context) {
        mContext = context;
    }

    @Provides
    public Context providesContext() {
        return mContext;
    }

    @Provides
    public FingerprintManagerCompat providesFingerprintManager(Context context) {
        return FingerprintManagerCompat.from(context);
    }

    @Provides
    public KeyguardManager providesKeyguardManager(Context context) {
        return (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Provides
    public InputMethodManager providesInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Provides
    public KeyStore providesKeystore() {
        try {
            // getInstance only looks the store up; callers must call load on it before they read
            // or create keys.
            return KeyStore.getInstance(ANDROID_KEY_STORE);
        } catch (Exception e) {
            MsvLog.e(TAG, "No Android key store: " + e.getMessage());
            return null;
        }
    }

    @Provides
    public KeyGenerator providesKeyGenerator() {
        try {
            // Naming the Android key store as provider makes the generated AES key live in that
            // store, where a cipher can fetch it by alias.
            return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        } catch (Exception e) {
            MsvLog.e(TAG, "No AES key generator: " + e.getMessage());
            return null;
        }
    }

    /**
     * AES/CBC/PKCS7Padding, matching the key the dialog generates.
     */
    @Provides
    public Cipher providesCipher() {
        try {
            // The string comes to "AES/CBC/PKCS7Padding". Cipher.init fails with a key whose
            // allowed block mode or padding differs.
            return Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Exception e) {
            MsvLog.e(TAG, "No AES cipher: " + e.getMessage());
            return null;
        }
    }
}
