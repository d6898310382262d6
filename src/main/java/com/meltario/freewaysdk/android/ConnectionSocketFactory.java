/*
 * Opens the sockets an HTTP executor sends requests over, choosing between a proxy tunnel, an SSL
 * socket or a plain channel socket from the request and the URI scheme. For direct connections it
 * first compares the address the target host resolves to with the stored API endpoint IP and
 * records any change in the domain cache, then connects with the configured timeouts. init must
 * run before openSocket, since it fills the two fields that updateDnsCache reads from
 * ModuleRegistry.
 */
package com.meltario.freewaysdk.android;

import android.os.Build;

import com.meltario.freewaysdk.android.base.DomainCacheManager;
import com.meltario.freewaysdk.android.base.DomainCacheManager$SERVER_TYPE;
import com.meltario.freewaysdk.android.utils.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class ConnectionSocketFactory extends SocketHttpExecutor {
	private static final String LOG_TAG = "freeway " + Utils.decode("");
	
	private AuthService endpointConfig;

	private DomainCacheManager domainCache;


    /**
     * Update the dns entry cache
     * @param addr The socket address to compare with
     * @return true if we update the cache
     */
	private boolean updateDnsCache(final InetSocketAddress addr) {
        // Nothing is written unless a stored endpoint IP exists and differs from the freshly
        // resolved address; an unresolved address gives a null InetAddress and also returns false.
        String apiEndpointIp = endpointConfig.get(StorageKey.API_ENDPOINT_IP);
        final InetAddress ipAddress = addr.getAddress();
        String ip = null;
        String host = null;
        if (ipAddress != null) {
            ip = ipAddress.getHostAddress();
            host = ipAddress.getHostName();
        }

        if (ip != null && host != null){
            if (apiEndpointIp != null && !apiEndpointIp.equalsIgnoreCase(ip)) {
                Map<String, String> dnsCache = domainCache.getEndpointIps();

                // The API host is updated in the domain cache without consulting the map. Any
                // other host is written only when the map lacks it or holds a different IP: if the
                // map has the host at address A and the host now resolves to B, the map and cache
                // are updated, while a fresh A returns false.
                if (host.equalsIgnoreCase(ApiUrls.getHostName())) {
                    domainCache.updateIP(DomainCacheManager$SERVER_TYPE.API, addr.getHostName(), ip);
                    return true;
                } else if (dnsCache != null && (!dnsCache.containsKey(host) || !dnsCache.get(host).equalsIgnoreCase(ip))) {
                    dnsCache.put(host, ip);
                    domainCache.updateIP(DomainCacheManager$SERVER_TYPE.API, addr.getHostName(), ip);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected Socket openSocket(final URI uri, final HttpRequest req) throws IOException {
        final Socket socket;
        if (req.hasProxy()) {
            HostPort proxy = req.getProxy();
            // Through a proxy, the tunnel socket is returned as is; the cache check, connect and
            // timeouts below apply only to direct connections.
            socket = openTunnel(new Socket(proxy.getHost(), proxy.getPort()), uri.getHost(), resolvePort(uri), UrlScheme.HTTPS.name().equalsIgnoreCase(uri.getScheme()));
            if (socket == null) {
                throw new IOException("Unable to open socket");
            }
        }
        else {
        	 if (UrlScheme.HTTPS.name().equalsIgnoreCase(uri.getScheme())) {
        		 //Use the TLS socket factory for async requests on API 16 to 19
        		 boolean needsTls = req.isAsync() 
        				 			&& (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) 
        				 			&& (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
        		 
        		 if(needsTls){
        			 TlsSocketFactory tlsFactory = null;
        			 try {
         				 tlsFactory = new TlsSocketFactory();
					} catch (KeyManagementException e) {
						FreewayLogger.errorException(e);
					} catch (NoSuchAlgorithmException e) {
						FreewayLogger.errorException(e);
					}
        			 
        			 // If building the TLS factory failed, the error was logged and the default
        			 // SSL factory takes over, so the request still gets an SSL socket.
        			 if(tlsFactory != null){
        				 socket = tlsFactory.createSocket();
        			 }else{
        				 final SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
        				 socket = sf.createSocket();
        			 }
        		 }else{
        			 final SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
        		     socket = sf.createSocket();
        		 }
            }
        	 else {
        		 	SocketChannel channel = SocketChannel.open();
        		 	socket = channel.socket();
            }
            
            // Constructing this InetSocketAddress resolves the host name, so the cache check sees
            // the address that this lookup produced.
            if (updateDnsCache(new InetSocketAddress(uri.getHost(), resolvePort(uri)))) {
            	FreewayLogger.debug(LOG_TAG,"");
            }
            socket.connect(new InetSocketAddress(uri.getHost(), resolvePort(uri)), IntervalDefaults.getConnectTimeout());
            socket.setSoTimeout(IntervalDefaults.getReadTimeout());
        }
        
        return socket;
    }

	@Override
	public void init() {
		endpointConfig = ModuleRegistry.getComponent(AuthService.class);
		domainCache = ModuleRegistry.getComponent(DomainCacheManager.class);
	}
}
