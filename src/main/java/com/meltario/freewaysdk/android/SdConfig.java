/*
 * Holds one process-wide set of client settings parsed from the server's JSON config, and builds
 * per-domain auth values from them. updateConfig passes a JSON object to applyClientConfig, which
 * overwrites the feature flags, rebuilds the direct and sponsored domain lists and replaces the
 * VAST element set. It also decrypts the v4Blob field with the session seed built once in the
 * constructor, which yields a token and an encryption key. computeAuth later uses that stored key
 * to decrypt an auth response's instanceId and joins the bytes with a user name built from a
 * per-domain HMAC. The constructor is private, so every caller shares the instance from
 * getInstance; encryptionKey stays null until an update supplies one.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;
import android.util.Base64;

import com.meltario.freewaysdk.android.utils.Utils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SdConfig class holds the client configuration received from the server.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class SdConfig {

	private static final String TAG = "freeway " + SdConfig.class.getSimpleName();

	// Created lazily on the first getInstance call and never replaced afterwards.
	private static SdConfig instance;
	// Both lists are null until the first update. After that, applyClientConfig or reset assigns a
	// new list instead of changing the old one, so a list already returned by getSponsoredDomains
	// keeps its old contents.
	private List sponsoredDomains;
	private List directDomains;

	// Defaults that are copied into vastAdElements by the constructor, by reset, and by any update
	// whose config has no vastAdElements array or an empty one.
	private String[] defaultVastElementNames = new String[]{"", "wrapper", "mediaFile", "MediaFile"};
	private String[] defaultVastAttributeNames = new String[]{"adTagURI", "src"};
	// Unlike the domain lists, this set is cleared and refilled in place, so a reference obtained
	// from getVastAdElements sees later updates.
	private Set vastAdElements = new HashSet();
	// Filled from the defaults in the constructor; nothing in this class changes it afterwards.
	private Set vastAdAttributes = new HashSet();

	// Both values are kept from the last config whose decrypted v4Blob held a non-empty value, so
	// an update without one leaves the previous value in place.
	private String authToken;
	private String encryptionKey;
	private boolean allowAll = false;
	private boolean localServerSupport = false;
	private boolean syncSupport = true;
	private boolean forceDirectSponsored = false;

	private boolean resolveMeltarioProxy = false;
	private boolean resolveAddresses = false;


	// The same algorithm name is used for both the key spec and the Mac instance, so the two
	// always agree.
	private final String hashAlgorithm = "HmacMD5";
	private final String emptyValue = "";

	// Computed once per instance and used as the decryption input for every v4Blob.
	private String sessionSeed;

	private boolean clientEventsEnabled = false;

	private boolean continueNonSponsored = false;

	private boolean closeNonSponsoredSockets = true;


	/**
	 * Returns the configuration instance.
	 *
	 * @return instance of SdConfig class.
	 */
	public static SdConfig getInstance() {
		// Creating the instance while holding the class lock keeps two threads from each building
		// one and each generating a seed.
		synchronized (SdConfig.class) {
			if (instance == null) {
				instance = new SdConfig();
			}
		}
		return instance;
	}

	/**
	 * Constructor 
	 * 
	 * Should not be visible to any other classes, So set the constructor 
	 * to private 
	 */
	private SdConfig() {
		// The seed is built before any config can arrive, because applyClientConfig needs it to
		// decrypt v4Blob.
		sessionSeed = generateSessionSeed();
		vastAdElements.addAll(Arrays.asList(defaultVastElementNames));
		vastAdAttributes.addAll(Arrays.asList(defaultVastAttributeNames));
	}

	/**
	 * Computes the HmacMD5 of the domain, keyed with the session token.
	 */
	private String computeHashedDomain(String domain, String contentSessionToken)
			throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
		FreewayLogger.debug(TAG, emptyValue, String.format("getHashedDomainWithSessionToken -> domain[%s], keyString[%s]", domain, "[hidden]"));
		// The UTF-8 bytes of the session token form the HMAC key. The domain is encoded as ASCII,
		// so any non-ASCII character becomes a '?' byte before hashing; the digest is returned as
		// hex by SdkUtils.toHex.
		byte[] key = contentSessionToken.getBytes("UTF-8");
		SecretKeySpec secretKeySpec = new SecretKeySpec(key, hashAlgorithm);

		Mac mac = Mac.getInstance(hashAlgorithm);

		mac.init(secretKeySpec);

		byte[] bytes = domain.getBytes("ASCII");

		byte[] macResult = mac.doFinal(bytes);

		return SdkUtils.toHex(macResult);
	}

	// When fromUrl is true, this empties both domain lists, restores the default VAST elements and
	// sets all nine flags back to their field defaults, while authToken and encryptionKey are
	// kept. When fromUrl is false, nothing changes.
	private void reset(boolean fromUrl) {
		if (fromUrl) {
			directDomains = new ArrayList();
			sponsoredDomains = new ArrayList();
			vastAdElements.clear();
			vastAdElements.addAll(Arrays.asList(defaultVastElementNames));

			continueNonSponsored = false;
			closeNonSponsoredSockets = true;

			// restore the default values
			allowAll = false;
			localServerSupport = false;
			syncSupport = true;

			forceDirectSponsored = false;
			resolveMeltarioProxy = false;
			resolveAddresses = false;
			clientEventsEnabled = false;
		}

	}

	// Returns a new array holding first's bytes followed by second's. For example, lengths 3 and 2
	// give a 5-byte result in which result[3] is second[0].
	private byte[] concatBytes(byte[] first, byte[] second) {
		byte[] result = new byte[first.length + second.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = i < first.length ? first[i] : second[i - first.length];
		}
		return result;
	}

	/**
	 * Builds the seed used to decrypt the v4Blob of the client config.
	 */
	private String generateSessionSeed() {
		// Joins three parts, each passed through Utils.combine with the same seed key, in a fixed
		// order. The result is the input given to CipherConfigBuilder whenever v4Blob is
		// decrypted.
		String seedKey = Utils.resolveString("");
		String firstPart = Utils.resolveString("");
		String secondPart = Utils.resolveString("");
		String thirdPart = Utils.resolveString("");
		return Utils.combine(firstPart, seedKey)
				+ Utils.combine(secondPart, seedKey)
				+ Utils.combine(thirdPart, seedKey);
	}

	// Returns NONE only when this update's decrypted blob yields both a non-empty token and a
	// non-empty key; every other path returns UNKNOWN.
	private ErrorCode applyClientConfig(final JSONObject clientConfig) {

		ErrorCode errorCode = ErrorCode.UNKNOWN;
		// isNull is true both for a missing field and for a JSON null, so either case takes the
		// reset path.
		if (clientConfig == null || clientConfig.isNull("clientConfig")) {
			reset(true);
		} else {

			JSONObject clientConfigData = clientConfig.optJSONObject("clientConfig");

			// optJSONObject gives null when clientConfig is present but is not an object, for
			// example a string; that case also resets.
			if (clientConfigData == null) {
				reset(true);
			} else {

				// Each flag missing from this config falls back to its field default, so flags
				// from an earlier update do not carry over.
				allowAll = clientConfigData.optBoolean("", false);
				localServerSupport = clientConfigData.optBoolean("enableLocalServerSupport", false);
				continueNonSponsored = clientConfigData.optBoolean("continueNonSponsored", false);
				closeNonSponsoredSockets = clientConfigData.optBoolean("closeNonSponsoredSockets", true);
				syncSupport = clientConfigData.optBoolean("enableSyncSupport", true);
				forceDirectSponsored = clientConfigData.optBoolean("forceDirectSponsored", false);
				resolveMeltarioProxy = clientConfigData.optBoolean("resolveMeltarioProxy", false);
				resolveAddresses = clientConfigData.optBoolean("resolveAddresses", false);

				clientEventsEnabled = clientConfigData.optBoolean("enableClientEvents", false);

				// These locals shadow the fields, so a failed or empty decryption leaves the
				// stored token and key unchanged.
				String authToken = null;
				String encryptionKey = null;

				if (!clientConfigData.isNull("v4Blob")) {
					String encryptedConfig = clientConfigData.optString("v4Blob");
					if (!TextUtils.isEmpty(encryptedConfig)) {
						try {
							// Any exception from decryption or JSON parsing is printed and
							// swallowed, leaving both locals null; the rest of the config is still
							// applied.
							String decryptedConfig = new CipherConfigBuilder().setInput(sessionSeed).build().decrypt(encryptedConfig);
							JSONObject decryptedConfigJson = new JSONObject(decryptedConfig);

							authToken = decryptedConfigJson.optString("Token");
							encryptionKey = decryptedConfigJson.optString("Key");

							// Reading line by line and appending the lines removes the line
							// breaks, so a key given as "ab\ncd" is stored as "abcd".
							if (!TextUtils.isEmpty(encryptionKey)) {
								StringBuilder sb = new StringBuilder();
								StringReader sReader = new StringReader(encryptionKey);
								BufferedReader bReader = new BufferedReader(sReader);
								String nextLine;

								while ((nextLine = bReader.readLine()) != null) {
									sb.append(nextLine);
								}
								encryptionKey = sb.toString();

								sReader.close();
								bReader.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Entries are trimmed, empty entries are skipped, and duplicates are dropped in
				// first-seen order. The duplicate test uses the trimmed value, so " a.com" and
				// "a.com" are kept only once.
				JSONArray jaDomains = clientConfigData.optJSONArray("directDomains");
				// this line wipes out old domain list
				List tmpDomainList = new ArrayList();
				if (jaDomains != null && jaDomains.length() > 0) {
					for (int i = 0; i < jaDomains.length(); i++) {
						String newDomain = jaDomains.optString(i);
						if (!TextUtils.isEmpty(newDomain) && !tmpDomainList.contains(newDomain.trim())) {
							tmpDomainList.add(newDomain.trim());
						}
					}
				}
				// A missing or empty array gives an empty list here, not null.
				directDomains = tmpDomainList;

				// The set is cleared before refilling, so a non-empty array fully replaces the
				// defaults; only a missing or empty array restores them.
				vastAdElements.clear();

				JSONArray vastElements = clientConfigData.optJSONArray("vastAdElements");
				if (vastElements != null && vastElements.length() > 0) {
					for (int i = 0; i < vastElements.length(); i++) {
						String vastElement = vastElements.optString(i);
						if (!TextUtils.isEmpty(vastElement)) {
							vastAdElements.add(vastElement.trim());
						}
					}
				} else {
					vastAdElements.addAll(Arrays.asList(defaultVastElementNames));
				}

				// Follows the same trim, skip and duplicate rules as directDomains.
				jaDomains = clientConfigData.optJSONArray("directSponsoredDomains");
				// this line wipes out old domain list
				tmpDomainList = new ArrayList();
				if (jaDomains != null && jaDomains.length() > 0) {
					for (int i = 0; i < jaDomains.length(); i++) {
						String newDomain = jaDomains.optString(i);
						if (!TextUtils.isEmpty(newDomain) && !tmpDomainList.contains(newDomain.trim())) {
							tmpDomainList.add(newDomain.trim());
						}
					}
				}
				sponsoredDomains = tmpDomainList;

				this.authToken = TextUtils.isEmpty(authToken) ? this.authToken : authToken;
				this.encryptionKey = TextUtils.isEmpty(encryptionKey) ? this.encryptionKey : encryptionKey;

				// The test uses the locals, not the fields, so a token kept from an earlier update
				// does not make this update report NONE.
				boolean tokensAvailable = !TextUtils.isEmpty(authToken) && !TextUtils.isEmpty(encryptionKey);

				if (tokensAvailable) {
					errorCode = ErrorCode.NONE;
				}
			}
		}

		return errorCode;
	}

	// Public entry point; it returns applyClientConfig's result unchanged.
	public ErrorCode updateConfig(final JSONObject clientConfig) {

		final ErrorCode errorCode = applyClientConfig(clientConfig);

		return errorCode;
	}

	/**
	 * Builds the auth value used to call the Verizon API for the given domain.
	 *
	 * @param authResponse
	 * @param domain
	 * @return
	 */
	public String computeAuth(final AuthResponse authResponse, final String domain) {


		// Returns null when authResponse is null, when its instanceId is empty, or when any step
		// throws; every exception is logged by FreewayLogger.errorException and then dropped.
		String auth = null;
		if (authResponse != null && !TextUtils.isEmpty(authResponse.instanceId)) {
			try {
				String encryptedB64String = authResponse.instanceId;
				// instanceId is decrypted with the encryptionKey from the last config, and the
				// decrypted text is then Base64-decoded into raw bytes.
				String cipherResult = new CipherConfigBuilder().setInput(encryptionKey).build().decrypt(encryptedB64String);
				byte[] inputBytes = Base64.decode(cipherResult, 0);

				// The domain is hashed with HMAC, keyed by this response's session token, and the
				// hex result is passed to the user-name format together with the session version
				// and id.
				String contentSessionToken = computeHashedDomain(domain, authResponse.sessionToken);
				FreewayLogger.debug(TAG, emptyValue, "hashedDomainWithSessionToken " + contentSessionToken);

				String unhashedUserName = String.format("", authResponse.sessionVersion, authResponse.sessionId, contentSessionToken);

				FreewayLogger.debug(TAG, emptyValue, "userName " + unhashedUserName);

				// The certificate is the user name's UTF-8 bytes followed by the decrypted
				// instanceId bytes.
				byte[] certificate = concatBytes(unhashedUserName.getBytes("UTF-8"), inputBytes);

				// Flag 2 is Base64.NO_WRAP, so the encoded value contains no line breaks.
				auth = emptyValue + Base64.encodeToString(certificate, 2);
				FreewayLogger.debug(TAG, emptyValue, "Auth = [hidden]");

			} catch (IllegalArgumentException e) {
				FreewayLogger.errorException(e);
			} catch (NullPointerException e) {
				FreewayLogger.errorException(e);
			} catch (NoSuchAlgorithmException e) {
				FreewayLogger.errorException(e);
			} catch (InvalidKeySpecException e) {
				FreewayLogger.errorException(e);
			} catch (UnsupportedEncodingException e) {
				FreewayLogger.errorException(e);
			} catch (InvalidKeyException e) {
				FreewayLogger.errorException(e);
			} catch (IllegalBlockSizeException e) {
				FreewayLogger.errorException(e);
			} catch (BadPaddingException e) {
				FreewayLogger.errorException(e);
			} catch (NoSuchPaddingException e) {
				FreewayLogger.errorException(e);
			} catch (ArrayIndexOutOfBoundsException e) {
				FreewayLogger.errorException(e);
			} catch (NoSuchProviderException e) {
				FreewayLogger.errorException(e);
			} catch (Exception e) {
				FreewayLogger.errorException(e);
			}
		}
		return auth;
	}

	public List getSponsoredDomains() {
		return sponsoredDomains;
	}

	// Returns null rather than an empty array when no update has set the list or when the list is
	// empty, so callers must check for null.
	public String[] getSponsoredDomainArray() {
		if (sponsoredDomains != null && sponsoredDomains.size() > 0) {
			return (String[]) sponsoredDomains.toArray(new String[sponsoredDomains.size()]);
		} else {
			return null;
		}
	}

	// Follows the same null rule as getSponsoredDomainArray.
	public String[] getDirectDomainArray() {
		if (directDomains != null && directDomains.size() > 0) {
			return (String[]) directDomains.toArray(new String[directDomains.size()]);
		} else {
			return null;
		}
	}

	// Returns the live set, which applyClientConfig and reset clear and refill in place.
	public Set getVastAdElements() {
		return vastAdElements;
	}

	public Set getVastAdAttributes() {
		return vastAdAttributes;
	}

	public boolean isAllowAll() {
		return allowAll;
	}

	public boolean isLocalServerSupport() {
		return localServerSupport;
	}

	public boolean isSyncSupport() {
		return syncSupport;
	}

	public boolean isResolveMeltarioProxy() {
		return resolveMeltarioProxy;
	}

	public boolean isResolveAddresses() {
		return resolveAddresses;
	}

	public boolean isForceDirectSponsored() {
		return forceDirectSponsored;
	}

	public boolean isClientEventsEnabled() {
		return clientEventsEnabled;
	}

	public boolean isContinueNonSponsored() {
		return continueNonSponsored;
	}

	public boolean isCloseNonSponsoredSockets() {
		return closeNonSponsoredSockets;
	}


	public String getAuthToken() {
		return authToken;
	}

}
