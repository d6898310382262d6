/*
 * Builds and caches a TLS SSLContext for mutual authentication. getHttpClientForSSL loads a client
 * key store from a PKCS12 file under the path the mobility controller reports, parses the PEM
 * certificates embedded in str into an in-memory trust store, and passes both through key and
 * trust manager factories into the context. The key stores and the context live on the shared
 * instance handed out by getInstance, and the getters return null until getHttpClientForSSL has
 * run. Once a context is stored, later calls return it without reloading either store.
 */
package com.pelvatix.fiosmobile.vmsmob.utils;

import android.content.Context;
import android.util.Base64;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class VMSHttpsUtils {

	private static final String TAG = VMSHttpsUtils.class.getSimpleName();
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static VMSHttpsUtils mVMSHttpsUtilsInstance = null;
	private KeyStore mCertificateKeyStore;
	private KeyStore mServerTrustStore;
	/**
	 * Volatile so that a context stored by one thread is visible to threads that read it through
	 * the getters.
	 */
	private volatile SSLContext msslContext = null;
	
	/**
	 * Returns the cached context, or null until getHttpClientForSSL has built one.
	 */
	public SSLContext getInstanceSSLSocketFactory() {
		return msslContext;
	
	}
	public static VMSHttpsUtils getInstance(Context context) {
		// Holding the class lock while checking and creating means concurrent first callers all
		// receive the same instance.
		synchronized (VMSHttpsUtils.class) {
			if (mVMSHttpsUtilsInstance == null) {
				mVMSHttpsUtilsInstance = new VMSHttpsUtils();
			}
		}
		return mVMSHttpsUtilsInstance;
	}

	/**
	 * Holds the client key store loaded by getHttpClientForSSL; null before that call.
	 */
	public  KeyStore getmCertificateKeyStore() {
		return mCertificateKeyStore;
	}

	/**
	 * Holds the trust store parsed from str by getHttpClientForSSL; null before that call.
	 */
	public KeyStore getmServerTrustStore() {
		return mServerTrustStore;
	}

	/**
	 * Opens the named file through getClientCertFile and loads it as a PKCS12 store, unlocked with
	 * the given password. Errors are logged rather than thrown. The result can be null if no
	 * PKCS12 store type exists, or it can be a store that was never loaded if the file, path or
	 * password step failed.
	 */
	private static KeyStore loadPKCS12KeyStore(String certificateFile, String clientCertPassword) throws Exception {

		InputStream is = null;
		KeyStore ks = null;
		try {
			ks = KeyStore.getInstance("PKCS12");
			// With a certificate path of "/data/certs" and the name "client.p12", this resolves to
			// "/data/certs/client.p12". It is null when the controller reports no path.
			File file = getClientCertFile(certificateFile);	
			FileInputStream fis = new FileInputStream(file);
			is = fis;
			// A null password fails here on toCharArray. The catch below logs the failure.
			ks.load(is, clientCertPassword.toCharArray());
		} catch (Exception e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage());
		}
		finally {
			// is stays null when the file could not be opened, so only a stream that was actually
			// opened gets closed.
			if(is!=null)
			{
				try { is.close();  } catch (IOException e)  { MsvLog.e(TAG, "Exception = " + e.getMessage()); }
			}
		} 
		return ks;
	}

	/**
	 * Four PEM certificate blocks, each preceded by subject and issuer text lines. The parser
	 * skips those text lines because they come before a BEGIN marker. loadPemCertificate reads
	 * exactly four blocks in this order, so a fifth block would be ignored unless another read
	 * loop is added.
	 */
	public static String str = 
			"subject= /C=US/O=Motorola Mobility, Inc./OU=Generic Devices PKI/CN=Generic Devices Root CA\n" +
					"issuer= /C=US/O=Motorola Mobility, Inc./OU=Generic Devices PKI/CN=Generic Devices Root CA\n" +
					"-----BEGIN CERTIFICATE-----\n" +
					"MIIDqjCCApKgAwIBAgIQTGGJpqj+cCeAch5lkPAdVjANBgkqhkiG9w0BAQsFADBv\n"+
					"MQswCQYDVQQGEwJVUzEgMB4GA1UEChMXTW90b3JvbGEgTW9iaWxpdHksIEluYy4x\n"+
					"HDAaBgNVBAsTE0dlbmVyaWMgRGV2aWNlcyBQS0kxIDAeBgNVBAMTF0dlbmVyaWMg\n"+
					"RGV2aWNlcyBSb290IENBMB4XDTEwMDgxMDE3MTcyNloXDTQwMDgxMDE3MTcyNlow\n"+
					"bzELMAkGA1UEBhMCVVMxIDAeBgNVBAoTF01vdG9yb2xhIE1vYmlsaXR5LCBJbmMu\n"+
					"MRwwGgYDVQQLExNHZW5lcmljIERldmljZXMgUEtJMSAwHgYDVQQDExdHZW5lcmlj\n"+
					"IERldmljZXMgUm9vdCBDQTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEB\n"+
					"ALXGA8+roYPUD+xGlV4bbq6V1wSdPPvd7AtGb7E6oVV9FkEfVNF4N/Nqz975uSsY\n"+
					"Ud5y+dHLGfDtLt31QNq+y5nIHlE8wXc7bgpIQ8xd+kGSjqqGEpkLLoVWYbgTQ9aH\n"+
					"vd91KNWltSPvv5elmI27cq1k5rF/q/gf23FmOPv+ZCJ4rTRmodgCCmFKgZ4+5/Ml\n"+
					"O8LdTnRXvioECqg9sGKHsdt61kIUHUuHX2zw6cVhJ+60v4LQcjqoc6drtckc6c8x\n"+
					"H8L09WRm3xsri+U+cKsbLXxTqSuRs6hfcjat+0RICnqdUjqz0CUqMbwAqiZb/kN3\n"+
					"nrz7Ymm7pxhB70AOCVBK5T8CAwEAAaNCMEAwDgYDVR0PAQH/BAQDAgEGMB0GA1Ud\n"+
					"DgQWBBR58R5eSE/8UV3fl1e7/T8L+88MkDAPBgNVHRMBAf8EBTADAQH/MA0GCSqG\n"+
					"SIb3DQEBCwUAA4IBAQCATtXhOVFtLZXTYZRTKQN/ffMJQh++5Qgl+olGHuqJfZ8h\n"+
					"4E1e7mbBsBLbgsO8zYUboCUsmwVfLsl8N0pkIau3m6Qb+3bGonuiVRozgjvV2DFc\n"+
					"87VBWYZLYjiznouqGUz8GNkQNLACtThTfzRCsauPcvw5BeKH/V6fIXBbjYBQvUy4\n"+
					"KP/tZIMrRWcZXquWQlFMHEid2wlM7EyVbdoE9HRcF5r4dBxOuKaV5+zewXev8T/L\n"+
					"vyUj0//xHQYJKIXZq2Thk9mQqPoBjlGjFagtb0jlZhS0a1zzirJ96FUYINVXuMfn\n"+
					"a2eUfaqsDCjHpcnE/hxH1FCZf0TLB0r8fgSeXGvK\n"+
					"-----END CERTIFICATE-----\n"+
					"subject= /C=US/O=Motorola, Inc./CN=Motorola IPRM Root Mini-KDC CA\n"+
					"issuer= /C=US/O=Motorola, Inc./CN=Motorola IPRM Root Mini-KDC CA\n"+
					"-----BEGIN CERTIFICATE-----\n"+
					"MIIDbTCCAlWgAwIBAgIQTD9Hlgjy/yLP26GAN6n1CzANBgkqhkiG9w0BAQsFADBP\n"+
					"MQswCQYDVQQGEwJVUzEXMBUGA1UEChMOTW90b3JvbGEsIEluYy4xJzAlBgNVBAMT\n"+
					"Hk1vdG9yb2xhIElQUk0gUm9vdCBNaW5pLUtEQyBDQTAeFw0xMDA3MTUxNzM4MzBa\n"+
					"Fw00MDA3MTUxNzM4MzBaME8xCzAJBgNVBAYTAlVTMRcwFQYDVQQKEw5Nb3Rvcm9s\n"+
					"YSwgSW5jLjEnMCUGA1UEAxMeTW90b3JvbGEgSVBSTSBSb290IE1pbmktS0RDIENB\n"+
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzilkUUql1koPhdeuMw7f\n"+
					"16SfkAZyqbIVRKuqlzl+dsMNq7+EeFIdPWdvvMPCihXK0c3FgdrPlMXXJ8CdljfR\n"+
					"WtBDOQ2PAi50qsH7Iv8nPJDRSbsEfjy/mUiNcjXMR7TTH1fqJfoVU/LNf8zv+1HH\n"+
					"H8cwKQo6sA2qVP8yths4Mm+poQnVRbGJhvwIjFDowp4TMFKFOlQuLH/1S5tMEDu8\n"+
					"DUDJkwREiG+qdUWX3ekj/RKH6HMRxnDVBlQAvPJgz2JnYJC0aUNt0FGf4Hhb3wzn\n"+
					"61NHaI0W1kvZ2A0o9J5fSkP50fOmQ+yjOc2sjzOlwlA43ZINrBuT7yZAHPIpybtE\n"+
					"xQIDAQABo0UwQzAOBgNVHQ8BAf8EBAMCAQYwHQYDVR0OBBYEFM61MbtijHGAtAeh\n"+
					"4SmhfmrszXOsMBIGA1UdEwEB/wQIMAYBAf8CAQMwDQYJKoZIhvcNAQELBQADggEB\n"+
					"ALjf+4aCMHtWbpjqj6c2M+ZSUwc78+/F4qclrniwEEbvHdJVOiCapopuGUKqcyXV\n"+
					"y1DoPgjYZX5YPD6JKIvEAQo9XE4T6B0CnZdjJFDMeyMsQKALzB3H8ZifELpoWPA0\n"+
					"k6UWR8VDWpEV89bicPF5er9WkafjdgrFMYuFF2boWthEct0li9OcChUOGdqkdbrw\n"+
					"0KXH8vYcZz8OGExIEca6/jQsuxoc0pRHHuKDmOuul/Cayhw+ae1SBY/9YrXAS0ra\n"+
					"33Ws7YWkVGhHjTKVWvVYgSr7K5TX0Cdx5YAd9BOX7sZPDL4zySgQs34s7ejEoyXG\n"+
					"5ihyUsFp/iRhiUDeYizMIgs=\n"+
					"-----END CERTIFICATE-----\n"+
					"subject= /C=US/O=General Instrument Corporation/OU=San Diego/CN=General Instrument Corporation\n"+
					"issuer= /C=US/O=General Instrument Corporation/OU=San Diego/CN=General Instrument Corporation\n"+
					"-----BEGIN CERTIFICATE-----\n"+
					"MIIDXzCCAkegAwIBAgIBATANBgkqhkiG9w0BAQUFADBzMQswCQYDVQQGEwJVUzEn\n"+
					"MCUGA1UEChMeR2VuZXJhbCBJbnN0cnVtZW50IENvcnBvcmF0aW9uMRIwEAYDVQQL\n"+
					"EwlTYW4gRGllZ28xJzAlBgNVBAMTHkdlbmVyYWwgSW5zdHJ1bWVudCBDb3Jwb3Jh\n"+
					"dGlvbjAeFw05OTA3MDIxNzUyNTVaFw0zNzA3MDIxNzUyNTVaMHMxCzAJBgNVBAYT\n"+
					"AlVTMScwJQYDVQQKEx5HZW5lcmFsIEluc3RydW1lbnQgQ29ycG9yYXRpb24xEjAQ\n"+
					"BgNVBAsTCVNhbiBEaWVnbzEnMCUGA1UEAxMeR2VuZXJhbCBJbnN0cnVtZW50IENv\n"+
					"cnBvcmF0aW9uMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3D1HxM7S\n"+
					"vmIGxZDcNsjzRuAEI26DY5/qvUCiF/fAhTwVAHtlC3cMPeYYQRGTOjOpr9QMH6n/\n"+
					"aLLZMefIpfVa2rk9sqaWBFpMbH9xadoRy0QaQ9bDIB9qzPp3gIRWYiuRMukBFhDy\n"+
					"bsvtjnZzSZFNb+oBH/Zi7sfeOwAFCfQETAkp833RuijqmN7ncPwPWRlwNFaZzpwx\n"+
					"OdfYTNWf0Vjj6mtGTF9H6ptoODCCGIz/Qt0uo3nXhy+6ubKzRNwqWIJVNjTToF0j\n"+
					"7LUP0KI9hKRzMAWboTgzTK74li3Y12Nck+cYLSK0KA6MQNnBxI2LeIS9NStWOhxY\n"+
					"gQiJQ980NLsibQIDAQABMA0GCSqGSIb3DQEBBQUAA4IBAQCHJ9sp/1rYYvan4sOz\n"+
					"NFbEnt11176VZm7g0jg4rIs6o6UgHhHnAADNxG4nbODNdbGZuuTw6OJ9zmQiX/97\n"+
					"zmdYGmQNcX5NDN5PePRLSHnN9xIzqAPmBieHPyUYwnKKzaWZqnZPV7Kt1Hun1HtS\n"+
					"/z3ACgNpn8c+bgqfGKVrLsBKuZvnNsPPB1n6xFFQ4RN/W8MFzyRQXsVR3wZjbAzR\n"+
					"ZGec846xuqjxuuCOPwI66XUDDYrZYEmF/IHgWrnGzDjmylP0MuCusWDWPgLqPpjs\n"+
					"Gm2/l7ZvQBdQWugUf32ZT2AJV5v058brdtV0sWp2pU6CkxV94PKM52m/tcjkJAKq\n"+
					"KJEx\n"+
					"-----END CERTIFICATE-----\n"+
					"subject= /C=US/O=ARRIS Group, Inc./OU=HWROB Device PKI/CN=HWROB Device Root CA\n"+
					"issuer= /C=US/O=ARRIS Group, Inc./OU=HWROB Device PKI/CN=HWROB Device Root CA\n"+
					"-----BEGIN CERTIFICATE-----\n"+
					"MIIDkjCCAnqgAwIBAgIQUgKvcWdy7G9GxLEqyl3XfTANBgkqhkiG9w0BAQsFADBj\n"+
					"MQswCQYDVQQGEwJVUzEaMBgGA1UEChMRQVJSSVMgR3JvdXAsIEluYy4xGTAXBgNV\n"+
					"BAsTEEhXUk9CIERldmljZSBQS0kxHTAbBgNVBAMTFEhXUk9CIERldmljZSBSb290\n"+
					"IENBMB4XDTEzMDgwNzIwMzQ1N1oXDTQzMDgwNzIwMzQ1N1owYzELMAkGA1UEBhMC\n"+
					"VVMxGjAYBgNVBAoTEUFSUklTIEdyb3VwLCBJbmMuMRkwFwYDVQQLExBIV1JPQiBE\n"+
					"ZXZpY2UgUEtJMR0wGwYDVQQDExRIV1JPQiBEZXZpY2UgUm9vdCBDQTCCASIwDQYJ\n"+
					"KoZIhvcNAQEBBQADggEPADCCAQoCggEBALF1HriS8+crs25Q8r/AmI6360xFpg49\n"+
					"vYMxB8kmozStiYaeWo7Wj8nqUC2pKDpmLpLiyBaL7XZnwoWDbln1USMwtvXIFbu2\n"+
					"k49CwxxxOX8gT0ydJ742B+jXPJonhHUrhyVNAYOHwO0cEDIAWZQAOH+eTX6A7NOE\n"+
					"b1V16vOnzGNB+uF4WTDZkhg9VsRcrjubU2TZehaOgNLjotJbZNhSQxQVKoRu+1s2\n"+
					"Ue6XvH8ZuEkIUFX9FGDB13Ej3ZoSDIPi2xZD27tGeit8W4TZlLoMO7ReBWAaU43G\n"+
					"AOn5mOrOIWEIlVCRNU0xd30PodHZ18trG6VrGC20X45c68IMo91aURUCAwEAAaNC\n"+
					"MEAwDgYDVR0PAQH/BAQDAgEGMB0GA1UdDgQWBBTiuVVudFgV+Rlr/0DdRhVz9Zc0\n"+
					"njAPBgNVHRMBAf8EBTADAQH/MA0GCSqGSIb3DQEBCwUAA4IBAQA93kovK2guUbnE\n"+
					"RHU2I3FsfF82tahWOhhnVUq692/sjpqPl7xJJ+LBDPdtVp/gZv43FzX5cCELCGVI\n"+
					"eAvelQRI7E0+mKZiPqUyWrZf/FroGgpG0vpToXOmUt2nniA0ZIeff0fZZEKkNted\n"+
					"BHsAz5eQTWLGTMpHDp9/4RqlkA5UzILquwVfqKIL8t6PKOVSG0AJ74gPg51xrTyC\n"+
					"qzeT0Klgu6bubX1QWNyD9nekZENOirGU7LoRdNog9x3xAV3FJ+cey+u3V4LHq89L\n"+
					"mQvlIApLZ0/QdgasiYOJLc221+VwGohElwHtz0OHfAuR7YXck8qIjYlJbIdvSc2K\n"+
					"1UfUr/1O\n"+
					"-----END CERTIFICATE-----";

	/**
	 * Reads str line by line and adds its four PEM blocks to a new trust store of the platform's
	 * default type, using four identical scan-and-decode passes. Each certificate is stored under
	 * its subject name. The returned store is a local here; the caller assigns it to the field.
	 */
	private static KeyStore loadPemCertificate() throws IOException{
		KeyStore mServerTrustStore = null;
		InputStream is = null;
		BufferedReader reader = null;
		
		try{
		     is = new ByteArrayInputStream(str.getBytes());
		     mServerTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		     // Loading with a null stream initialises an empty store. Without this step,
		     // setCertificateEntry throws KeyStoreException.
		     mServerTrustStore.load(null, null);

				   CertificateFactory cf = CertificateFactory.getInstance("X.509");

				   //Load First Root Certificate
				   StringBuilder sbCert = null;
				   boolean inCert = false;
				   sbCert = new StringBuilder();
				   String line;
				       
				   reader = new BufferedReader(new InputStreamReader(is));
				   line = reader.readLine();
				   
				   // Trace for the first block: the subject and issuer lines are skipped because
				   // inCert is false, the BEGIN line sets inCert, each base64 line is appended,
				   // and the END line stops the loop.
				   while (line != null) {
					   if (line.startsWith("-----BEGIN CERTIFICATE-----")) {
						   inCert = true;
					   } else if (line.startsWith("-----END CERTIFICATE-----")) {
						   // The break leaves the END line in line. The readLine after decoding
						   // moves past it.
						   break;
					   } else if (inCert) {
						   sbCert.append(line);
					   }
					   line = reader.readLine();
				   }

				   String certString = sbCert.toString();
				   // The base64 lines are joined with no separators. Decoding them gives the DER
				   // bytes of one certificate.
				   byte[] decoded = Base64.decode(certString, Base64.DEFAULT);
				   InputStream certIs = new ByteArrayInputStream(decoded);
				   X509Certificate cert = (X509Certificate) cf.generateCertificate(certIs);
				   // The subject is rendered with its fields in reverse order, so a subject
				   // written "/C=US/O=X/CN=Y" gives the alias "CN=Y,O=X,C=US". Two certificates
				   // with the same subject would share an alias, and the later one replaces the
				   // earlier.
				   String alias = cert.getSubjectX500Principal().getName();
				   mServerTrustStore.setCertificateEntry(alias, cert);

				   line = reader.readLine();
					   
				   // Reset before the next pass so that lines from the previous block are not
				   // carried into it.
				   inCert = false;
				   sbCert = new StringBuilder();
				   //Load Second Root Certificate
				   while (line != null) {
					   if (line.startsWith("-----BEGIN CERTIFICATE-----")) {
						   inCert = true;
					   } else if (line.startsWith("-----END CERTIFICATE-----")) {
						   break;
					   } else if (inCert) {
						   sbCert.append(line);
					   }
					   
					   line = reader.readLine();
				   }

				   certString = sbCert.toString();
				   decoded = Base64.decode(certString, Base64.DEFAULT);
				   certIs = new ByteArrayInputStream(decoded);
				   cert = (X509Certificate) cf.generateCertificate(certIs);
				   alias = cert.getSubjectX500Principal().getName();
				   mServerTrustStore.setCertificateEntry(alias, cert);

				   line = reader.readLine();
					   
				   inCert = false;
				   sbCert = new StringBuilder();
				   //Load Third Root Certificate
				   while (line != null) {
					   if (line.startsWith("-----BEGIN CERTIFICATE-----")) {
						   inCert = true;
					   } else if (line.startsWith("-----END CERTIFICATE-----")) {
						   break;
					   } else if (inCert) {
						   sbCert.append(line);
					   }
					   
					   line = reader.readLine();
				   }

				   certString = sbCert.toString();
				   decoded = Base64.decode(certString, Base64.DEFAULT);
				   certIs = new ByteArrayInputStream(decoded);
				   cert = (X509Certificate) cf.generateCertificate(certIs);
				   alias = cert.getSubjectX500Principal().getName();
				   mServerTrustStore.setCertificateEntry(alias, cert);

				   line = reader.readLine();
					  
				   inCert = false;
				   sbCert = new StringBuilder();
				   //Load Fourth Root Certificate
				   while (line != null) {
					   if (line.startsWith("-----BEGIN CERTIFICATE-----")) {
						   inCert = true;
					   } else if (line.startsWith("-----END CERTIFICATE-----")) {
						   break;
					   } else if (inCert) {
						   sbCert.append(line);
					   }
					   
					   line = reader.readLine();
				   }

				   certString = sbCert.toString();
				   decoded = Base64.decode(certString, Base64.DEFAULT);
				   certIs = new ByteArrayInputStream(decoded);
				   cert = (X509Certificate) cf.generateCertificate(certIs);
				   alias = cert.getSubjectX500Principal().getName();
				   mServerTrustStore.setCertificateEntry(alias, cert);
		} 
		catch (CertificateException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage());
		}
		catch (KeyStoreException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage());
		}
		catch (NoSuchAlgorithmException e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage());
		}
		finally{
			// Closing the reader also closes the InputStreamReader and the byte stream it wraps.
			if (reader != null) {
				reader.close();
			}
		}
				   
		
		return mServerTrustStore;
	}
	/**
	 * Joins the controller's certificate directory and the file name with "/". It returns null
	 * when the controller reports no directory.
	 */
	private static File getClientCertFile(String filename) {
		File certificateFile = null;
		String certPathStr =  VmsMobilityController.getInstance().getVmsCertificatePath();
		if(certPathStr!=null)
			certificateFile =  new File(certPathStr+ "/" + filename);
		return certificateFile;
	}

	/**
	 * Builds the context on the first successful call and caches it. After that, the file name and
	 * password arguments have no effect, because the cached context is returned unchanged.
	 */
	public SSLContext getHttpClientForSSL(final String clientCertFile,String clientCertPassword) {	

		try {
			// Both key stores are reloaded on each call that finds no cached context, including
			// calls that follow a failed build.
			if (msslContext == null) {
				mCertificateKeyStore =loadPKCS12KeyStore(clientCertFile,clientCertPassword);			
				mServerTrustStore=  loadPemCertificate();
				TrustManagerFactory tmf;
				String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
				tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
				// The trust managers accept server chains that lead to one of the certificates
				// parsed from str.
				tmf.init(mServerTrustStore);

				String algorithm = KeyManagerFactory.getDefaultAlgorithm();
				KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
				keyManagerFactory.init(mCertificateKeyStore, null);


				// Published only after init runs. If init throws, the field stays null, and
				// later calls build the context again.
				SSLContext sslContext = SSLContext.getInstance("TLS");

				// A null random source makes the context use its default source of randomness.
				sslContext.init(keyManagerFactory.getKeyManagers(), tmf.getTrustManagers(), null);			
				msslContext = sslContext;
			}
		} catch (Exception e) {
			MsvLog.e(TAG, "Exception = " + e.getMessage());
		}
		return msslContext;

	}	
}
