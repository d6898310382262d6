// Stand-in for the gateway SDK's DTCP-IP agent (native in the original): no cryptography; it keeps the AKE sessions with gateways, reads the device certificates it is given and keeps content rights files.
package com.calbevel.dtcp;

import com.calbevel.dtcp.DtcpException.DtcpAkeException;
import com.calbevel.dtcp.DtcpException.DtcpBaseException;
import com.calbevel.dtcp.DtcpException.DtcpCertException;
import com.calbevel.dtcp.DtcpException.DtcpConnectionException;
import com.calbevel.dtcp.DtcpException.DtcpContentExpiredException;
import com.calbevel.dtcp.DtcpException.DtcpExchangeKeyException;
import com.calbevel.dtcp.DtcpException.DtcpMoveException;
import com.calbevel.dtcp.DtcpException.DtcpRightsObjectException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The device certificates come from the provisioning server in the original; this stand-in
 * reaches no such server and makes no certificate or key, so getClientCert and getSSLClientCert
 * always fail, and an AKE needs the certificate files to be in the DTCP home already. An AKE is a
 * TCP connection to the gateway's port. Rights files hold the expiry that createRightsDataFile is
 * given; an expired one refuses the local AKE, and nothing here extends it.
 */
public class DtcpAgent {

    /** Operations of doAke, as the callers number them. */
    private static final int OPERATION_MOVE = 2;
    private static final int OPERATION_COPY = 1;
    private static final String[] DEVICE_CERT_FILES = {"dtcp.crt", "dtcp.idu", "dtcp.pvk", "dtcp.rng", "dtcp.srm"};
    private static final String SSL_CERT_FILE = "SSLDeviceCert.cer";
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final AtomicInteger sNextSession = new AtomicInteger(1);

    private static final class Session {
        final int operation;
        final String keyLabel;

        Session(int operation, String keyLabel) {
            this.operation = operation;
            this.keyLabel = keyLabel;
        }
    }

    private final Map<String, Session> mSessions = new HashMap<String, Session>();
    private File mDtcpHome;
    private File mLicenseDir;
    private String mActiveSession;

    public synchronized void init(String dtcpHome, String workDir, String licDir, byte[] idid)
            throws DtcpBaseException {
        if (dtcpHome == null || licDir == null || idid == null || idid.length == 0) {
            throw new DtcpBaseException("init needs the DTCP home, the licence dir and the device idid");
        }
        File home = new File(dtcpHome);
        File lic = new File(licDir);
        if (!home.isDirectory() || !(lic.isDirectory() || lic.mkdirs())) {
            throw new DtcpBaseException("missing directory: " + dtcpHome + " or " + licDir);
        }
        mDtcpHome = home;
        mLicenseDir = lic;
    }

    public synchronized void shutDown() throws DtcpBaseException {
        mSessions.clear();
        mActiveSession = null;
        mDtcpHome = null;
        mLicenseDir = null;
    }

    /** Certificates are issued by the provisioning server, which the stand-in does not have. */
    public void getClientCert(byte[] token, String providerName) throws DtcpBaseException {
        throw new DtcpConnectionException("no DTCP provisioning server for " + providerName);
    }

    public void getSSLClientCert(String providerName) throws DtcpBaseException {
        throw new DtcpConnectionException("no SSL provisioning server for " + providerName);
    }

    /** The hex of the device's id file, dtcp.idu. */
    public synchronized String getDeviceID() throws DtcpBaseException {
        checkDeviceCerts();
        return new BigInteger(1, read(new File(mDtcpHome, "dtcp.idu"))).toString(16);
    }

    /** The serial number of the device's SSL certificate, in hex. */
    public synchronized String getSSLDeviceID() throws DtcpBaseException {
        checkInitialised();
        File cert = new File(mDtcpHome, SSL_CERT_FILE);
        if (!cert.isFile()) {
            throw new DtcpCertException("no " + SSL_CERT_FILE);
        }
        InputStream in = null;
        try {
            in = new FileInputStream(cert);
            X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            return x509.getSerialNumber().toString(16);
        } catch (IOException | CertificateException e) {
            throw new DtcpCertException("unreadable " + SSL_CERT_FILE + ": " + e.getMessage());
        } finally {
            close(in);
        }
    }

    public String doAke(String ip, int port, int operation) throws DtcpBaseException {
        synchronized (this) {
            checkDeviceCerts();
        }
        connect(ip, port);
        return openSession(ip, operation);
    }

    /** Registration for remote access: the gateway must answer on the port; 0 is the registered state. */
    public int doRaRegistry(String ip, int port) throws DtcpBaseException {
        synchronized (this) {
            checkDeviceCerts();
        }
        connect(ip, port);
        return 0;
    }

    /** Opens a session for playing a downloaded file, if its rights file allows it. */
    public String doLocalAke(String fileName, int length) throws DtcpBaseException {
        Properties rights = readRights(name(fileName, length));
        if (Long.parseLong(rights.getProperty("expiry")) < System.currentTimeMillis()) {
            throw new DtcpContentExpiredException("rights expired for " + name(fileName, length));
        }
        return openSession(null, -1);
    }

    public synchronized void closeAke(String sessionId) throws DtcpBaseException {
        mSessions.remove(sessionId);
        if (sessionId != null && sessionId.equals(mActiveSession)) {
            mActiveSession = null;
        }
    }

    public synchronized void setActiveSession(String sessionId) throws DtcpBaseException {
        session(sessionId);
        mActiveSession = sessionId;
    }

    public synchronized String getKeyLabel(String sessionId) throws DtcpBaseException {
        Session session = mSessions.get(sessionId);
        if (session == null) {
            throw new DtcpExchangeKeyException("no exchange key for session " + sessionId);
        }
        return session.keyLabel;
    }

    /** 0 when the session was opened for a copy, -1 otherwise. */
    public synchronized int validateExchangeKeyForCopy(String sessionId) throws DtcpBaseException {
        Session session = mSessions.get(sessionId);
        return session != null && session.operation == OPERATION_COPY ? 0 : -1;
    }

    public void createRightsDataFile(String sessionId, String fileName, int expiryDays, String usageRule,
            String serverId) throws DtcpBaseException {
        synchronized (this) {
            if (!mSessions.containsKey(sessionId)) {
                throw new DtcpRightsObjectException("no AKE session " + sessionId + " for " + fileName);
            }
        }
        Properties rights = new Properties();
        rights.setProperty("expiry", String.valueOf(System.currentTimeMillis() + expiryDays * DAY_MS));
        rights.setProperty("serverId", serverId == null ? "" : serverId);
        OutputStream out = null;
        try {
            out = new FileOutputStream(rightsFile(fileName));
            rights.store(out, null);
        } catch (IOException e) {
            throw new DtcpRightsObjectException("cannot write rights for " + fileName + ": " + e.getMessage());
        } finally {
            close(out);
        }
    }

    public String getRightsInfo(String fileName, int length) throws DtcpBaseException {
        String name = name(fileName, length);
        Properties rights = readRights(name);
        try {
            return new JSONObject().put("contentName", name)
                    .put("expiry", Long.parseLong(rights.getProperty("expiry")))
                    .put("serverId", rights.getProperty("serverId")).toString();
        } catch (JSONException e) {
            throw new DtcpRightsObjectException(e.getMessage());
        }
    }

    public void deleteRightsDataFile(String fileName) throws DtcpBaseException {
        File file = rightsFile(fileName);
        if (!file.delete()) {
            throw new DtcpRightsObjectException("no rights file for " + fileName);
        }
    }

    /** Renewal needs the gateway's rights service, which the stand-in does not reach: expiries stay. */
    public void updateExpiryAllRightObjects(String which, int length) throws DtcpBaseException {
        throw new DtcpConnectionException("rights renewal is not available");
    }

    /** Commits a move over a session opened for a move; the result is read from MoveContentUsable. */
    public synchronized void commitMove(String sessionId) throws DtcpBaseException {
        Session session = mSessions.get(sessionId);
        if (session == null || session.operation != OPERATION_MOVE) {
            throw new DtcpMoveException("no move session " + sessionId);
        }
        MoveContentUsable.setMoveCommitStatus(1);
    }

    public synchronized void moveCancel(String sessionId) throws DtcpBaseException {
        Session session = mSessions.get(sessionId);
        if (session == null || session.operation != OPERATION_MOVE) {
            throw new DtcpMoveException("no move session " + sessionId);
        }
    }

    private synchronized String openSession(String ip, int operation) {
        String id = String.valueOf(sNextSession.getAndIncrement());
        mSessions.put(id, new Session(operation, Integer.toHexString((ip + ":" + operation + ":" + id).hashCode())));
        return id;
    }

    private Session session(String sessionId) throws DtcpAkeException {
        Session session = mSessions.get(sessionId);
        if (session == null) {
            throw new DtcpAkeException("no AKE session " + sessionId);
        }
        return session;
    }

    private static void connect(String ip, int port) throws DtcpConnectionException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
        } catch (IOException | IllegalArgumentException e) {
            throw new DtcpConnectionException("gateway " + ip + ":" + port + " not reachable: " + e.getMessage());
        } finally {
            close(socket);
        }
    }

    private void checkInitialised() throws DtcpAkeException {
        if (mDtcpHome == null) {
            throw new DtcpAkeException("agent not initialised");
        }
    }

    private void checkDeviceCerts() throws DtcpBaseException {
        checkInitialised();
        for (String name : DEVICE_CERT_FILES) {
            if (!new File(mDtcpHome, name).isFile()) {
                throw new DtcpCertException("no device certificate file " + name);
            }
        }
    }

    /** The native API takes C strings with their length. */
    private static String name(String fileName, int length) {
        return fileName.substring(0, Math.max(0, Math.min(length, fileName.length())));
    }

    private synchronized File rightsFile(String fileName) throws DtcpBaseException {
        checkInitialised();
        return new File(mLicenseDir, new File(fileName).getName() + ".rights");
    }

    private Properties readRights(String fileName) throws DtcpBaseException {
        File file = rightsFile(fileName);
        if (!file.isFile()) {
            throw new DtcpRightsObjectException("no rights for " + fileName);
        }
        Properties rights = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            rights.load(in);
        } catch (IOException e) {
            throw new DtcpRightsObjectException("unreadable rights for " + fileName);
        } finally {
            close(in);
        }
        return rights;
    }

    private static byte[] read(File file) throws DtcpCertException {
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int n = 0;
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new DtcpCertException("unreadable " + file.getName());
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
