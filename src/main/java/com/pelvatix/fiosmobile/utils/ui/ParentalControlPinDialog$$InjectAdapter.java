/*
 * Injects the fields of ParentalControlPinDialog for Dagger's object graph. The constructor
 * registers a members-only binding with no provide key and no singleton scope, so it can fill an
 * existing dialog but never create one. attach() asks the Linker for one binding per injected
 * field, looked up by the field type's fully qualified name. getDependencies() reports those
 * bindings, and injectMembers() copies each binding's value into the matching field of the dialog.
 * attach() must run before the other two methods, because until then every binding field is null.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.inputmethod.InputMethodManager;

import com.pelvatix.fiosmobile.fingerprint.FingerprintUiHelper;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.security.KeyStore;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * The Class ParentalControlPinDialog$$InjectAdapter.
 */
public final class ParentalControlPinDialog$$InjectAdapter extends Binding<ParentalControlPinDialog>
{
	/** The m fingerprint ui helper builder. */
	private Binding<FingerprintUiHelper.FingerprintUiHelperBuilder> mFingerprintUiHelperBuilder;
	
	/** The m input method manager. */
	private Binding<InputMethodManager> mInputMethodManager;
	
	/** The m keyguard manager. */
	private Binding<KeyguardManager> mKeyguardManager;
	
	/** The m fingerprint manager. */
	private Binding<FingerprintManagerCompat> mFingerprintManager;
    
    /** The m key store. */
    private Binding<KeyStore> mKeyStore;
    
    /** The m key generator. */
    private Binding<KeyGenerator> mKeyGenerator;
	
	/** The m cipher. */
	private Binding<Cipher> mCipher;
	
	/** The m context. */
	private Binding<Context> mContext;

  /**
   * Instantiates a new parental control pin dialog$$ inject adapter.
   */
  public ParentalControlPinDialog$$InjectAdapter() {
    // A null provide key with the "members/" key registers this adapter only for member injection;
    // false means no singleton scoping, and the class argument records the type being served.
    super(null, "members/com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog",false, ParentalControlPinDialog.class);
  }

  /* (non-Javadoc)
   * @see dagger.internal.Binding#attach(dagger.internal.Linker)
   */
  @SuppressWarnings("unchecked")
@Override
  public void attach(Linker linker) {
    // The nested builder is requested by its binary name, with '$' separating the outer and inner
    // class, and the dialog class is passed as the requester of each binding.
    mFingerprintUiHelperBuilder = (Binding<FingerprintUiHelper.FingerprintUiHelperBuilder>) (Binding<?>) linker.requestBinding("com.pelvatix.fiosmobile.fingerprint.FingerprintUiHelper$FingerprintUiHelperBuilder", ParentalControlPinDialog.class, getClass().getClassLoader());
    mInputMethodManager = (Binding<InputMethodManager>) (Binding<?>) linker.requestBinding("android.view.inputmethod.InputMethodManager", ParentalControlPinDialog.class, getClass().getClassLoader());
    mKeyguardManager = (Binding<KeyguardManager>) (Binding<?>) linker.requestBinding("android.app.KeyguardManager", ParentalControlPinDialog.class, getClass().getClassLoader());
	mFingerprintManager = (Binding<FingerprintManagerCompat>) (Binding<?>) linker.requestBinding("android.support.v4.hardware.fingerprint.FingerprintManagerCompat", ParentalControlPinDialog.class, getClass().getClassLoader());
	mKeyStore = (Binding<KeyStore>) (Binding<?>)  linker.requestBinding("java.security.KeyStore", ParentalControlPinDialog.class, getClass().getClassLoader());
	mKeyGenerator = (Binding<KeyGenerator>) (Binding<?>) linker.requestBinding("javax.crypto.KeyGenerator", ParentalControlPinDialog.class, getClass().getClassLoader());
	mCipher = (Binding<Cipher>) (Binding<?>) linker.requestBinding("javax.crypto.Cipher", ParentalControlPinDialog.class, getClass().getClassLoader());
	// All eight lookups share the same requester and class loader, so any type missing from the
	// graph fails against ParentalControlPinDialog during linking.
	mContext = (Binding<Context>) (Binding<?>) linker.requestBinding("android.content.Context", ParentalControlPinDialog.class, getClass().getClassLoader());
  }

  /* (non-Javadoc)
   * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members-injection set and none into getBindings, because the
    // dialog is built by its own constructors, not through injection.
    injectMembersBindings.add(mFingerprintUiHelperBuilder);
    injectMembersBindings.add(mInputMethodManager);
    injectMembersBindings.add(mKeyguardManager);
   	injectMembersBindings.add(mFingerprintManager);
   	injectMembersBindings.add(mKeyStore);
   	injectMembersBindings.add(mKeyGenerator);
   	injectMembersBindings.add(mCipher);
    injectMembersBindings.add(mContext);
  }

  /* (non-Javadoc)
   * @see dagger.internal.MembersInjector#injectMembers(java.lang.Object)
   */
  @Override
  public void injectMembers(ParentalControlPinDialog object) {
	// Each assignment reads a field the attach() call filled in; the dialog's @Inject fields are
	// package-private, which is why this adapter must live in the same package.
	object.mFingerprintUiHelperBuilder = mFingerprintUiHelperBuilder.get();
    object.mInputMethodManager = mInputMethodManager.get();
	object.mKeyguardManager = mKeyguardManager.get();
	object.mFingerprintManager = mFingerprintManager.get(); 
	object.mKeyStore = mKeyStore.get();
	object.mKeyGenerator = mKeyGenerator.get();
	object.mCipher = mCipher.get();
    object.mContext = mContext.get();
  }
  
}
