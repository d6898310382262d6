package com.pelvatix;

/**
 * Ids of the device's DTCP and SSL certificates and the folder of the SSL certificate.
 */
public class VzmProvisioningCertificateInfo {

    public String certIdDTCP;
    public String certIdSSL;
    public String certPathSSL;
}
