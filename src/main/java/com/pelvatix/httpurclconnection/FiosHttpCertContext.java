/*
 * Hands out TLS contexts for HTTPS connections through one lazily created shared instance.
 * getSSLContext builds a context on its first call, using the platform's default key and trust
 * managers, and returns that same context on later calls. getHttpClientForServerTrust builds a new
 * context on every call. Its trust managers are initialised only from the CA certificates that
 * loadPemCertificate parses out of an embedded PEM text into an in-memory key store. Checked
 * exceptions in these paths are logged rather than thrown, so callers may get back a null context
 * or one built from a partly filled store.
 */
package com.pelvatix.httpurclconnection;

import android.util.Base64;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class FiosHttpCertContext {
	/**
	 * Log tag taken from the class's simple name, so it follows the class if it is renamed.
	 */
	private static final String TAG = FiosHttpCertContext.class.getSimpleName();
	private static boolean isCharlesEnable = false; 
	/**
	 * Shared instance; stays null until the first getInstance call creates it.
	 */
	private static FiosHttpCertContext fiosHttpCertContext = null;
	/**
	 * Filled in by getSSLContext on its first call and handed back unchanged on every later call.
	 */
	private SSLContext mSSlContext = null;


	/**
	 * Creates the instance on the first call; every later call returns that same object, so
	 * mSSlContext is shared by all callers.
	 */
	public static FiosHttpCertContext getInstance() {
		if (fiosHttpCertContext == null) {
			fiosHttpCertContext = new FiosHttpCertContext();

		}
		return fiosHttpCertContext;
	}

	/**
	 * add all certificate
	 * @throws IOException
	 */
	private static KeyStore loadPemCertificate() throws IOException {
		// Stays null if KeyStore.getInstance throws, and that null is what the method then
		// returns.
		KeyStore keyStore = null;
		BufferedReader reader = null;
		// Five PEM blocks joined into one string. The first four are each preceded by subject= and
		// issuer= lines, which the parser drops because they come before a BEGIN marker. The last
		// block has no trailing newline, but readLine still returns its END line. The five parse
		// passes below assume exactly this many blocks: a sixth would be ignored, and a missing
		// one leaves an empty buffer that fails in generateCertificate.
		String caContent = "subject= /C=IE/O=Baltimore/OU=CyberTrust/CN=Baltimore CyberTrust Root\n" + 
				"issuer= /C=IE/O=Baltimore/OU=CyberTrust/CN=Baltimore CyberTrust Root\n" + 
				"-----BEGIN CERTIFICATE-----\n" + 
				"MIIDdzCCAl+gAwIBAgIEAgAAuTANBgkqhkiG9w0BAQUFADBaMQswCQYDVQQGEwJJ\n" + 
				"RTESMBAGA1UEChMJQmFsdGltb3JlMRMwEQYDVQQLEwpDeWJlclRydXN0MSIwIAYD\n" + 
				"VQQDExlCYWx0aW1vcmUgQ3liZXJUcnVzdCBSb290MB4XDTAwMDUxMjE4NDYwMFoX\n" + 
				"DTI1MDUxMjIzNTkwMFowWjELMAkGA1UEBhMCSUUxEjAQBgNVBAoTCUJhbHRpbW9y\n" + 
				"ZTETMBEGA1UECxMKQ3liZXJUcnVzdDEiMCAGA1UEAxMZQmFsdGltb3JlIEN5YmVy\n" + 
				"VHJ1c3QgUm9vdDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAKMEuyKr\n" + 
				"mD1X6CZymrV51Cni4eiVgLGw41uOKymaZN+hXe2wCQVt2yguzmKiYv60iNoS6zjr\n" + 
				"IZ3AQSsBUnuId9Mcj8e6uYi1agnnc+gRQKfRzMpijS3ljwumUNKoUMMo6vWrJYeK\n" + 
				"mpYcqWe4PwzV9/lSEy/CG9VwcPCPwBLKBsua4dnKM3p31vjsufFoREJIE9LAwqSu\n" + 
				"XmD+tqYF/LTdB1kC1FkYmGP1pWPgkAx9XbIGevOF6uvUA65ehD5f/xXtabz5OTZy\n" + 
				"dc93Uk3zyZAsuT3lySNTPx8kmCFcB5kpvcY67Oduhjprl3RjM71oGDHweI12v/ye\n" + 
				"jl0qhqdNkNwnGjkCAwEAAaNFMEMwHQYDVR0OBBYEFOWdWTCCR1jMrPoIVDaGezq1\n" + 
				"BE3wMBIGA1UdEwEB/wQIMAYBAf8CAQMwDgYDVR0PAQH/BAQDAgEGMA0GCSqGSIb3\n" + 
				"DQEBBQUAA4IBAQCFDF2O5G9RaEIFoN27TyclhAO992T9Ldcw46QQF+vaKSm2eT92\n" + 
				"9hkTI7gQCvlYpNRhcL0EYWoSihfVCr3FvDB81ukMJY2GQE/szKN+OMY3EU/t3Wgx\n" + 
				"jkzSswF07r51XgdIGn9w/xZchMB5hbgF/X++ZRGjD8ACtPhSNzkE1akxehi/oCr0\n" + 
				"Epn3o0WC4zxe9Z2etciefC7IpJ5OCBRLbf1wbWsaY71k5h+3zvDyny67G7fyUIhz\n" + 
				"ksLi4xaNmjICq44Y3ekQEe5+NauQrz4wlHrQMz2nZQ/1/I6eYs9HRCwBXbsdtTLS\n" + 
				"R9I4LtD+gdwyah617jzV/OeBHRnDJELqYzmp\n" + 
				"-----END CERTIFICATE-----\n"+
				""
				+ "subject= /C=US/ST=CA/L=Exampletown/O=Example Corp/OU=Example Unit/CN=Example Unit Infra CA\n" + 
				"issuer= /C=US/ST=CA/L=Exampletown/O=Example Corp/OU=Example Unit/CN=Example Unit Infra CA\n" + 
				"-----BEGIN CERTIFICATE-----\n" + 
				"MIIEITCCAwmgAwIBAgIJAJ/h2c4GTKCbMA0GCSqGSIb3DQEBCwUAMGgxCzAJBgNV\n" + 
				"BAYTAlVTMQswCQYDVQQIEwJDQTERMA8GA1UEBxMIU2FuIEpvc2UxEDAOBgNVBAoT\n" + 
				"B1Zlcml6b24xDjAMBgNVBAsTBU9uQ3VlMRcwFQYDVQQDEw5PbkN1ZSBJbmZyYSBD\n" + 
				"QTAeFw0xNDA1MDUxMjI5MjdaFw0zMDEyMzExMjI5MjdaMGgxCzAJBgNVBAYTAlVT\n" + 
				"MQswCQYDVQQIEwJDQTERMA8GA1UEBxMIU2FuIEpvc2UxEDAOBgNVBAoTB1Zlcml6\n" + 
				"b24xDjAMBgNVBAsTBU9uQ3VlMRcwFQYDVQQDEw5PbkN1ZSBJbmZyYSBDQTCCASIw\n" + 
				"DQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMGNjSCz8VVsMx1UhE062IsGO3R5\n" + 
				"Naby9qnBqDryswUoFe1fYD+MUCDZ85bts8x5dsFIYf0xhnz8Zzx0ENA3o9ZD4m6a\n" + 
				"ljUVpj7jAhG3Mq8EF2ebVgmli9SkekC6OMLArmzM+uyA8I4hggp/OpY9Un0rfQgW\n" + 
				"9nE7H60KYALVJi1i4kmt0SfdrVaRoAEk5AbBRoSQ79fOVghYShpM2M492f9IkiJI\n" + 
				"oKE3diZOSW/xOeqdAwBvkbdYQ+Q0QeoTOElSytGDrnNfT7/1++3KgbU6d+eHAwS8\n" + 
				"VSEtPMk6iTEYLTXfMbA9r7u4hCfPDWFt095su+Hr4m4R6WqSSRQltgZ149cCAwEA\n" + 
				"AaOBzTCByjAdBgNVHQ4EFgQUhMG9vDYVanB+1Qhizakm/cSQ2NkwgZoGA1UdIwSB\n" + 
				"kjCBj4AUhMG9vDYVanB+1Qhizakm/cSQ2NmhbKRqMGgxCzAJBgNVBAYTAlVTMQsw\n" + 
				"CQYDVQQIEwJDQTERMA8GA1UEBxMIU2FuIEpvc2UxEDAOBgNVBAoTB1Zlcml6b24x\n" + 
				"DjAMBgNVBAsTBU9uQ3VlMRcwFQYDVQQDEw5PbkN1ZSBJbmZyYSBDQYIJAJ/h2c4G\n" + 
				"TKCbMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQELBQADggEBADm1xn7NxpDoSHid\n" + 
				"phF4f2Lye8QauPyU29uQtBh64h+4snUf3pDKa681iPq7Mc57fG3lK0tBvsN1fgTi\n" + 
				"OxvHSDbNeeHYfpsSPWhWN8Cg08sAjQNQkrnEwameshOf7IJNF5B2gh64uB1ByAim\n" + 
				"s9QUysCYTSspYXpT/YiU25fWBAvXyOunB3ou9lP9QKPxYprXD3Eox3jAOLEHsw55\n" + 
				"x1kq6otNvWLvki9aZUaOjV9/x+8KBSnzMKzjCcZRu3ijgcedfhdSoD2O003172vm\n" + 
				"qByQ5a+x1b6N/HOL6oBHaQ9c8IXGo6A/c185Aaif0SfOt0FjhHPuU0yqhNPvYYlp\n" + 
				"tzDq7JM=\n" + 
				"-----END CERTIFICATE-----\n"+
				""
				+ "subject= /C=US/O=GeoTrust Inc./CN=GeoTrust Global CA\n" + 
				"issuer= /C=US/O=GeoTrust Inc./CN=GeoTrust Global CA\n" + 
				"-----BEGIN CERTIFICATE-----\n" + 
				"MIIDVDCCAjygAwIBAgIDAjRWMA0GCSqGSIb3DQEBBQUAMEIxCzAJBgNVBAYTAlVT\n" + 
				"MRYwFAYDVQQKEw1HZW9UcnVzdCBJbmMuMRswGQYDVQQDExJHZW9UcnVzdCBHbG9i\n" + 
				"YWwgQ0EwHhcNMDIwNTIxMDQwMDAwWhcNMjIwNTIxMDQwMDAwWjBCMQswCQYDVQQG\n" + 
				"EwJVUzEWMBQGA1UEChMNR2VvVHJ1c3QgSW5jLjEbMBkGA1UEAxMSR2VvVHJ1c3Qg\n" + 
				"R2xvYmFsIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2swYYzD9\n" + 
				"9BcjGlZ+W988bDjkcbd4kdS8odhM+KhDtgPpTSEHCIjaWC9mOSm9BXiLnTjoBbdq\n" + 
				"fnGk5sRgprDvgOSJKA+eJdbtg/OtppHHmMlCGDUUna2YRpIuT8rxh0PBFpVXLVDv\n" + 
				"iS2Aelet8u5fa9IAjbkU+BQVNdnARqN7csiRv8lVK83Qlz6cJmTM386DGXHKTubU\n" + 
				"1XupGc1V3sjs0l44U+VcT4wt/lAjNvxm5suOpDkZALeVAjmRCw7+OC7RHQWa9k0+\n" + 
				"bw8HHa8sHo9gOeL6NlMTOdReJivbPagUvTLrGAMoUgRx5aszPeE4uwc2hGKceeoW\n" + 
				"MPRfwCvocWvk+QIDAQABo1MwUTAPBgNVHRMBAf8EBTADAQH/MB0GA1UdDgQWBBTA\n" + 
				"ephojYn7qwVkDBF9qn1luMrMTjAfBgNVHSMEGDAWgBTAephojYn7qwVkDBF9qn1l\n" + 
				"uMrMTjANBgkqhkiG9w0BAQUFAAOCAQEANeMpauUvXVSOKVCUn5kaFOSPeCpilKIn\n" + 
				"Z57QzxpeR+nBsqTP3UEaBU6bS+5Kb1VSsyShNwrrZHYqLizz/Tt1kL/6cdjHPTfS\n" + 
				"tQWVYrmm3ok9Nns4d0iXrKYgjy6myQzCsplFAMfOEVEiIuCl6rYVSAlk6l5PdPcF\n" + 
				"PseKUgzbFbS9bZvlxrFUaKnjaZC2mqUPuLk/IH2uSrW4nOQdtqvmlKXBx4Ot2/Un\n" + 
				"hw4EbNX/3aBd7YdStysVAq45pmp06drE57xNNB6pXE0zX5IJL4hmXXeXxx12E6nV\n" + 
				"5fEWCRE11azbJHFwLJhWC9kXtNHjUStedejV0NxPNO3CBWaAocvmMw==\n" + 
				"-----END CERTIFICATE-----\n"+
				""
				+ "subject= /C=US/O=DigiCert Inc/OU=www.digicert.com/CN=DigiCert High Assurance EV Root CA\n" + 
				"issuer= /C=US/O=DigiCert Inc/OU=www.digicert.com/CN=DigiCert High Assurance EV Root CA\n" + 
				"-----BEGIN CERTIFICATE-----\n" + 
				"MIIDxTCCAq2gAwIBAgIQAqxcJmoLQJuPC3nyrkYldzANBgkqhkiG9w0BAQUFADBs\n" + 
				"MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\n" + 
				"d3cuZGlnaWNlcnQuY29tMSswKQYDVQQDEyJEaWdpQ2VydCBIaWdoIEFzc3VyYW5j\n" + 
				"ZSBFViBSb290IENBMB4XDTA2MTExMDAwMDAwMFoXDTMxMTExMDAwMDAwMFowbDEL\n" + 
				"MAkGA1UEBhMCVVMxFTATBgNVBAoTDERpZ2lDZXJ0IEluYzEZMBcGA1UECxMQd3d3\n" + 
				"LmRpZ2ljZXJ0LmNvbTErMCkGA1UEAxMiRGlnaUNlcnQgSGlnaCBBc3N1cmFuY2Ug\n" + 
				"RVYgUm9vdCBDQTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMbM5XPm\n" + 
				"+9S75S0tMqbf5YE/yc0lSbZxKsPVlDRnogocsF9ppkCxxLeyj9CYpKlBWTrT3JTW\n" + 
				"PNt0OKRKzE0lgvdKpVMSOO7zSW1xkX5jtqumX8OkhPhPYlG++MXs2ziS4wblCJEM\n" + 
				"xChBVfvLWokVfnHoNb9Ncgk9vjo4UFt3MRuNs8ckRZqnrG0AFFoEt7oT61EKmEFB\n" + 
				"Ik5lYYeBQVCmeVyJ3hlKV9Uu5l0cUyx+mM0aBhakaHPQNAQTXKFx01p8VdteZOE3\n" + 
				"hzBWBOURtCmAEvF5OYiiAhF8J2a3iLd48soKqDirCmTCv2ZdlYTBoSUeh10aUAsg\n" + 
				"EsxBu24LUTi4S8sCAwEAAaNjMGEwDgYDVR0PAQH/BAQDAgGGMA8GA1UdEwEB/wQF\n" + 
				"MAMBAf8wHQYDVR0OBBYEFLE+w2kD+L9HAdSYJhoIAu9jZCvDMB8GA1UdIwQYMBaA\n" + 
				"FLE+w2kD+L9HAdSYJhoIAu9jZCvDMA0GCSqGSIb3DQEBBQUAA4IBAQAcGgaX3Nec\n" + 
				"nzyIZgYIVyHbIUf4KmeqvxgydkAQV8GK83rZEWWONfqe/EW1ntlMMUu4kehDLI6z\n" + 
				"eM7b41N5cdblIZQB2lWHmiRk9opmzN6cN82oNLFpmyPInngiK3BD41VHMWEZ71jF\n" + 
				"hS9OMPagMRYjyOfiZRYzy78aG6A9+MpeizGLYAiJLQwGXFK3xPkKmNEVX58Svnw2\n" + 
				"Yzi9RKR/5CYrCsSXaQ3pjOLAEFe4yHYSkVXySGnYvCoCWw9E1CAx2/S6cCZdkGCe\n" + 
				"vEsXCS+0yx5DaMkHJ8HSXPfqIbloEpw8nL+e/IBcm2PN7EeqJSdnoDfzAIJ9VNep\n" + 
				"+OkuE6N36B9K\n" + 
				"-----END CERTIFICATE-----\n" + 
				""
				+ "-----BEGIN CERTIFICATE-----\n" + 
				"MIIFYTCCBEmgAwIBAgIQDVFSl3EyOgRK8bjeWOE3oDANBgkqhkiG9w0BAQsFADBN\n" + 
				"MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMScwJQYDVQQDEx5E\n" + 
				"aWdpQ2VydCBTSEEyIFNlY3VyZSBTZXJ2ZXIgQ0EwHhcNMTYxMTA5MDAwMDAwWhcN\n" + 
				"MjAwMjAzMTIwMDAwWjCBqTELMAkGA1UEBhMCVVMxEzARBgNVBAgTCkNhbGlmb3Ju\n" + 
				"aWExFTATBgNVBAcTDFNhbnRhIE1vbmljYTEtMCsGA1UEChMkVmVyaXpvbiBEaWdp\n" + 
				"dGFsIE1lZGlhIFNlcnZpY2VzLCBJbmMuMR0wGwYDVQQLExRTb2Z0d2FyZSBFbmdp\n" + 
				"bmVlcmluZzEgMB4GA1UEAxMXaHlkcmFjZG5zc2wudmVyaXpvbi5uZXQwggEiMA0G\n" + 
				"CSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDTQ9oWA01XWLBwyQV5hv8Mat2A0NpD\n" + 
				"R8RnDAiDPLE/9kAc4YhH5Gf05A9iYIpZ2Csiq+x2y0rGGjc1TtQqh30Y7kG3rECm\n" + 
				"GRIq++ytpcLW5VBXqYrJBNOAQyFKg5SPafLRD1wq5iewNOEzdrWSFA5uCftHVxfB\n" + 
				"Y4OJxqpTEnxTsBe6SC1XUUWmx/opjkVD+Uw9OxYe3TbjrXPDp0us0TksO0vQzxYj\n" + 
				"aO9mYUV3DjNIFZDs1gV8B4Bf7uN8a2WavzSWwqozLeqHWlkaw4Kxp24R9C68hiLd\n" + 
				"5zu8NZpVQCS1twWt7f6Wtv5o+S9QM4fLG+gYeUjairHqVr5znUZs4+1pAgMBAAGj\n" + 
				"ggHeMIIB2jAfBgNVHSMEGDAWgBQPgGEcgjFh1S8o541GOLQs4cbZ4jAdBgNVHQ4E\n" + 
				"FgQUGltpJPJ1ewKfJv0OBqY0Zub75FQwIgYDVR0RBBswGYIXaHlkcmFjZG5zc2wu\n" + 
				"dmVyaXpvbi5uZXQwDgYDVR0PAQH/BAQDAgWgMB0GA1UdJQQWMBQGCCsGAQUFBwMB\n" + 
				"BggrBgEFBQcDAjBrBgNVHR8EZDBiMC+gLaArhilodHRwOi8vY3JsMy5kaWdpY2Vy\n" + 
				"dC5jb20vc3NjYS1zaGEyLWc1LmNybDAvoC2gK4YpaHR0cDovL2NybDQuZGlnaWNl\n" + 
				"cnQuY29tL3NzY2Etc2hhMi1nNS5jcmwwTAYDVR0gBEUwQzA3BglghkgBhv1sAQEw\n" + 
				"KjAoBggrBgEFBQcCARYcaHR0cHM6Ly93d3cuZGlnaWNlcnQuY29tL0NQUzAIBgZn\n" + 
				"gQwBAgIwfAYIKwYBBQUHAQEEcDBuMCQGCCsGAQUFBzABhhhodHRwOi8vb2NzcC5k\n" + 
				"aWdpY2VydC5jb20wRgYIKwYBBQUHMAKGOmh0dHA6Ly9jYWNlcnRzLmRpZ2ljZXJ0\n" + 
				"LmNvbS9EaWdpQ2VydFNIQTJTZWN1cmVTZXJ2ZXJDQS5jcnQwDAYDVR0TAQH/BAIw\n" + 
				"ADANBgkqhkiG9w0BAQsFAAOCAQEAPH774Kdbt2WHNGX3pXLTUFnC/fKsiDwn9PH2\n" + 
				"M9SJCOtAFp+eHXeKmhSG6Eu+strHVbWgsPS1tNurOhBj/G2V2UWWmxTW1VvhM8LY\n" + 
				"LsLYSB5BsKypiY4ABQY/FiPeQADBElzudftzkwQne+kVVjsJtKVBAkvUCk+uyxzS\n" + 
				"scdQXx7q27ErNOYcm88gLTpbDuhvVQORCSWzqhuF1Nvy6jC8QNDO5Q6DUN44DI2z\n" + 
				"nfK3SAJqe5u5TuxgZ37wZKm+A4kETR2x5MrF9F1JRuQt/FEl22W6Ls46q7T0vOaZ\n" + 
				"FGg0oaI5uO4VwyzZilM0PjSGGPycqbIpAWxxY8K5xxm8svXelA==\n" + 
				"-----END CERTIFICATE-----";

		// getBytes uses the platform charset, which gives the same bytes here on any
		// ASCII-compatible charset because the text is plain ASCII.
		InputStream caStream = new ByteArrayInputStream(caContent.getBytes());
		try {	

			// load(null, null) turns the new store into an empty, initialised one; without it
			// setCertificateEntry throws KeyStoreException.
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);

			// loading CAs from an InputStream
			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			// Collects the Base64 body of one certificate with the line breaks removed, since
			// readLine strips them.
			StringBuilder cert = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(caStream));
			X509Certificate cacert;
			String line;
			// False until a BEGIN line is seen, so header lines such as subject= and issuer= are
			// never appended.
			boolean read = false;
			line = reader.readLine();
			// Example for the first block: the subject= and issuer= lines are skipped with read
			// still false, BEGIN sets read, each Base64 line is appended, and the END line stops
			// the loop.
			while (line != null) {
				// collect only the Base64 lines between the BEGIN and END markers
				if (line.startsWith("-----BEGIN CERTIFICATE-----")) {
					read = true;
				}else if(line.startsWith("-----END CERTIFICATE-----")){
					// Breaking here consumes the END line, so the reader is left on the line that
					// follows it and the next pass starts from there.
					break;
				} else{
					if(read){
						cert.append(line);
					}
				}
				line = reader.readLine();
			}

			// Decode the Base64 body to bytes
			byte[] cabyte = Base64.decode(cert.toString(), Base64.DEFAULT);
			// The decoded DER bytes are wrapped in a stream because CertificateFactory reads
			// certificates only from an InputStream.
			InputStream instream = new ByteArrayInputStream(cabyte);
			// and paste it to a cert!

			cacert = (X509Certificate) cf.generateCertificate(instream);
			// The alias is the subject distinguished name in RFC 2253 string form. Two
			// certificates with the same subject would share an alias, and the later one would
			// replace the earlier entry.
			String before = cacert.getSubjectX500Principal().getName();
			
			// Stored as a trusted-certificate entry, the kind TrustManagerFactory uses as a trust
			// anchor when it is initialised from this store.
			keyStore.setCertificateEntry(before, cacert);

			/**
			 * add second certificate
			 */
			line = reader.readLine();
			// The flag must be reset; if it stayed true, any line before the next BEGIN would be
			// appended to the Base64 body.
			read = false;
			// A fresh builder keeps the first certificate's Base64 out of the second one's body.
			cert = new StringBuilder();
			// Same scan as the first pass, starting on the line after the previous END marker.
			while (line != null) {
				// collect only the Base64 lines between the BEGIN and END markers
				if (line.startsWith("-----BEGIN CERTIFICATE-----")) {
					read = true;
				}else if(line.startsWith("-----END CERTIFICATE-----")){
					break;
				} else{
					if(read){
						cert.append(line);
					}
				}
				line = reader.readLine();
			}

			// Decode the Base64 body to bytes
			cabyte = Base64.decode(cert.toString(), Base64.DEFAULT);
			instream = new ByteArrayInputStream(cabyte);
			// and paste it to a cert!

			cacert = (X509Certificate) cf.generateCertificate(instream);
			before = cacert.getSubjectX500Principal().getName();
			keyStore.setCertificateEntry(before, cacert);

			/**
			 * add third certificate
			 */
			line = reader.readLine();
			// Third pass; the reset and the scan work the same way as in the second pass.
			read = false;
			cert = new StringBuilder();
			while (line != null) {
				// collect only the Base64 lines between the BEGIN and END markers
				if (line.startsWith("-----BEGIN CERTIFICATE-----")) {
					read = true;
				}else if(line.startsWith("-----END CERTIFICATE-----")){
					break;
				} else{
					if(read){
						cert.append(line);
					}
				}
				line = reader.readLine();
			}

			// Decode the Base64 body to bytes
			cabyte = Base64.decode(cert.toString(), Base64.DEFAULT);
			instream = new ByteArrayInputStream(cabyte);
			// and paste it to a cert!

			cacert = (X509Certificate) cf.generateCertificate(instream);
			before = cacert.getSubjectX500Principal().getName();
			keyStore.setCertificateEntry(before, cacert);


			/**
			 * add fourth certificate
			 */
			line = reader.readLine();
			// Fourth pass, starting after the third block's END line.
			read = false;
			cert = new StringBuilder();
			while (line != null) {
				// collect only the Base64 lines between the BEGIN and END markers
				if (line.startsWith("-----BEGIN CERTIFICATE-----")) {
					read = true;
				}else if(line.startsWith("-----END CERTIFICATE-----")){
					break;
				} else{
					if(read){
						cert.append(line);
					}
				}
				line = reader.readLine();
			}

			// Decode the Base64 body to bytes
			cabyte = Base64.decode(cert.toString(), Base64.DEFAULT);
			instream = new ByteArrayInputStream(cabyte);
			// and paste it to a cert!

			cacert = (X509Certificate) cf.generateCertificate(instream);
			before = cacert.getSubjectX500Principal().getName();
			keyStore.setCertificateEntry(before, cacert);

			/**
			 * add fifth certificate
			 */
			line = reader.readLine();
			// Fifth and last pass; this block has no subject= or issuer= header, so BEGIN is its
			// first line.
			read = false;
			cert = new StringBuilder();
			while (line != null) {
				// collect only the Base64 lines between the BEGIN and END markers
				if (line.startsWith("-----BEGIN CERTIFICATE-----")) {
					read = true;
				}else if(line.startsWith("-----END CERTIFICATE-----")){
					break;
				} else{
					if(read){
						cert.append(line);
					}
				}
				line = reader.readLine();
			}

			// Decode the Base64 body to bytes
			cabyte = Base64.decode(cert.toString(), Base64.DEFAULT);
			instream = new ByteArrayInputStream(cabyte);
			// and paste it to a cert!

			cacert = (X509Certificate) cf.generateCertificate(instream);
			before = cacert.getSubjectX500Principal().getName();
			// After this line the store holds one entry per distinct subject among the five
			// blocks.
			keyStore.setCertificateEntry(before, cacert);

		}  catch (CertificateException e) {
			// A malformed or empty block makes generateCertificate throw CertificateException. It
			// lands here, and the store is returned holding only the entries added before the
			// failure. An IOException from readLine is not caught and reaches the caller. So does
			// any unchecked exception that Base64.decode raises on bad input.
			MsvLog.e(TAG, "Exception = " +e.getMessage());
		} catch (KeyStoreException e) {
			// Thrown by KeyStore.getInstance or setCertificateEntry; keyStore may still be null
			// when it comes from getInstance.
			MsvLog.e(TAG, "Exception = " +e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			MsvLog.e(TAG, "Exception = " +e.getMessage());
		}

		finally {
			// Closing the reader also closes the InputStreamReader and the byte stream beneath it.
			// The later per-certificate streams are in-memory and hold no system resources.
			if (reader != null) {
				reader.close();
			}
		}
		// Null if the store could not be created, otherwise a store holding between zero and five
		// entries.
		return keyStore;
	}

	/**
	 * Lazily builds the shared context. It is not tied to the embedded certificates: server chains
	 * are checked against whatever the platform's default trust managers accept.
	 */
	public SSLContext getSSLContext() {
		if(mSSlContext == null) {
			try {
				// Requested by the "TLS" protocol name; the provider decides which protocol
				// versions that covers.
				mSSlContext = SSLContext.getInstance("TLS");
				// Passing null for the key managers, the trust managers and the random source
				// makes SSLContext use the installed providers' defaults for each.
				mSSlContext.init(null, null, null);
			} catch (Exception e) {
				// When getInstance fails the field stays null, so this call returns null and the
				// next call tries again.
				MsvLog.e(TAG, "Exception = " +e.getMessage());
			}

		}
		return mSSlContext;
	}
	
	/**
	 * Builds a new context on every call, not cached, whose accepted server chains are limited to
	 * the trust anchors from loadPemCertificate.
	 */
	private SSLContext getHttpClientForServerTrust() {		
		SSLContext context = null;
		try {
			// validates server certificate chains against the bundled CA certificates
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The store's trusted-certificate entries become the trust anchors. Any IOException
			// from parsing is caught by the block below, so this method never throws it.
			tmf.init(loadPemCertificate());
			TrustManager[] trustManagers = tmf.getTrustManagers();
			// Requested by the "SSL" protocol name; the provider decides which protocol versions
			// it actually enables.
			context = SSLContext.getInstance("SSL");
			// Only the trust managers are supplied; null key managers and a null random source
			// leave those to the provider's defaults.
			context.init(null, trustManagers, null);
		} catch (Exception e) {
			// Every failure, whether from certificate loading, the factory or the context, ends
			// here and makes the method return null.
			e.printStackTrace();
			MsvLog.e(TAG, "Exception = " +e.getMessage());
		}		
		return context;
	}



}
