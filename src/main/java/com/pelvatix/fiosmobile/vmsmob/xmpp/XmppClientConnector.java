/*
 * Manages one XMPP client session over TLS. connect() builds and opens the connection on a
 * background task, and the inner connection listener logs in once the socket is up. Received chat
 * messages, presence stanzas and connection events are all reported through one
 * XmppClientConnectorUpdator callback as a sender, a text and a numeric status code. Automatic
 * reconnection with a fixed delay is enabled, and a retry counter decides when to give up and
 * close. mConnection, the status flag and the listener fields are read and written from the
 * caller's thread, the background task, the close thread and Smack's callback threads.
 */
package com.pelvatix.fiosmobile.vmsmob.xmpp;

import android.content.Context;
import android.os.AsyncTask;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingManager;

public class XmppClientConnector {

	/**
	 * Only closeConection sets this back to STATUS_DISCONNECTED. After connect() it stays
	 * STATUS_CONNECTING, so further connect() calls do nothing until the connection has been
	 * closed.
	 */
	private int mConnectionStatus = STATUS_DISCONNECTED;
	/**
	 * True from reconnectingIn until a later authenticated callback with a logged-in connection;
	 * while true, closeConection leaves the stanza and connection listeners registered on the
	 * connection.
	 */
	private boolean mIsReconnecting = false;
	/**
	 * Number of failures reconnectionFailed tolerates before giving up; each connected callback
	 * that goes on to login resets it to 2.
	 */
	private int mReconnectRetryCount = 2;
	private String serverAddress;

	private int serverPort;
	private String loginUser;
	private String passwordUser;
	/**
	 * Passed as the resource argument of login.
	 */
	private String extra_res;
	private VmsXMPPConnection mConnection;

	private Context context;
	private ChatManager chatmanager;
	private String chatUserId;
	private String chatMessage;

	private String mDomainName;

	/**
	 * Created on the first login and reused for later logins; cleared by closeConection and by the
	 * stale-connection branch of connected.
	 */
	private RosterResultListener mRosterResultListner = null;
	private final static int STATUS_DISCONNECTED = -1;
	private final static int STATUS_CONNECTING = 1;
	private static final String CLASSTAG = XmppClientConnector.class
			.getSimpleName();

	/**
	 * Receives every status report and is called without a null check, so setListener must run
	 * before connect().
	 */
	private XmppClientConnectorUpdator xmppConnectionListener;

	public XmppClientConnector(Context context, String serverAddress,
			int serverPort, String loginUser, String passwordUser,
			String extra_res) {
		this.context = context;
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		this.loginUser = loginUser;
		this.passwordUser = passwordUser;
		this.extra_res = extra_res;

	}

	public void setChatUserID(String chatUserId) {
		this.chatUserId = chatUserId;
	}

	/**
	 * Read as the XMPP service name when connect() builds its configuration, so it must be set
	 * before connect().
	 */
	public void setDomainName(String domainname) {
		this.mDomainName = domainname;
	}

	public void setListener(XmppClientConnectorUpdator listener) {
		this.xmppConnectionListener = listener;
	}

	/**
	 * Tears the connection down on a new thread, so this returns before disconnect finishes and
	 * mConnection may still be non-null right after the call. Automatic reconnection is turned off
	 * after disconnecting, and the status is reset even when there was no connection.
	 */
	public void closeConection() {

		Thread closeConectionThread = new Thread(new Runnable() {
			@Override
			public void run() {
			
				if(mConnection!=null){
				
				mConnection.disconnect();
				
				ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(mConnection);
				reconnectionManager.disableAutomaticReconnection();
				
	
				// During a reconnect the listeners stay attached to the connection, though the
				// fields below are still cleared.
				if (!mIsReconnecting) {
					if (mRosterResultListner != null) {
						mConnection.removeSyncStanzaListener(mRosterResultListner);
					}
				}
				mRosterResultListner = null;
	
				if (!mIsReconnecting) {
					if (connectionListener != null) {
						mConnection.removeConnectionListener(connectionListener);
					}
				}
				connectionListener = null;
				}
			
				mConnectionStatus = STATUS_DISCONNECTED;
				mConnection = null;
			}

		});
		closeConectionThread.start();
		MsvLog.d("XMPP", "XMPP_CLOSE CONECTION closeConection()2");

		MsvLog.prodLogging("FiosTV", "closeConection");

	}

	/**
	 * Reports only that a connection object exists and its socket is connected; it says nothing
	 * about whether login succeeded.
	 */
	public boolean isConectionAlive() {
		if (null != mConnection && mConnection.isConnected()) {
			return true;
		}
		return false;

	}

	public void connect() {
		MsvLog.d("XMPP", "connect() ");

		MsvLog.prodLogging("FiosTV", "xm Connecting");

		// Both guards must pass: a call made while connecting, or while a connection object still
		// exists, is ignored.
		if (mConnectionStatus == STATUS_DISCONNECTED) {
			MsvLog.d("XMPP", " connect() 2 ");
			if (mIsReconnecting) {
				MsvLog.d("XMPP", "connect() 2 2");

			}
			if (mConnection == null) {
				MsvLog.d("XMPP", "connect() 3 ");

				AsyncTask<Void, Void, Boolean> connectionThread = new AsyncTask<Void, Void, Boolean>() {

					protected Boolean doInBackground(Void... arg0) {
						boolean result = false;
						// Strict hostname checking plus a TLS context with the platform default
						// trust managers; SecurityMode.required makes the connection fail rather
						// than continue without TLS.
						HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

						SSLContext sslContext = null;
						try {
							sslContext = SSLContext.getInstance("TLS");
							// platform default trust managers
							sslContext.init(null, null, null);
						} catch (Exception e) {
							MsvLog.e(CLASSTAG,"Exception = "+ e.getMessage(), e);
						}
						XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration
								.builder();
						config.setHost(serverAddress).setPort(serverPort)
								.setServiceName(mDomainName)
								.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
								.setDebuggerEnabled(false)
								.setHostnameVerifier(hostnameVerifier)
								.setCustomSSLContext(sslContext);

						// Assigned on the background thread before connecting, so callbacks from
						// this connection find it as the current one.
						mConnection = new VmsXMPPConnection(config.build());

						connectionListener = new XMPPConnectionListener();

						mConnection.addConnectionListener(connectionListener);

						// On an unexpected drop Smack retries after a fixed delay, and each failed
						// attempt reaches reconnectionFailed below.
						ReconnectionManager reconnectmanager = ReconnectionManager
								.getInstanceFor(mConnection);
						reconnectmanager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
						reconnectmanager.enableAutomaticReconnection();

						try {
							// On success the connected callback starts the login.
							mConnection.connect();
							result = true;

						} catch (IOException e) {
							// Status 1 reports a connection failure; an exception reaching the
							// last catch is only logged and sends no status.
							xmppConnectionListener.notify_xmpp_response("",
									"Not able to connect...", 1);
							MsvLog.prodLogging("FiosTV",
									"xm Connection error " + e.getMessage(), e);
							MsvLog.e(CLASSTAG,
									"Exception = " + e.getMessage(), e);
						} catch (SmackException e) {
							xmppConnectionListener.notify_xmpp_response("",
									"Not able to connect...1", 1);
							MsvLog.prodLogging("FiosTV",
									"xm Connection error " + e.getMessage(), e);
							MsvLog.e(CLASSTAG,
									"Exception = " + e.getMessage(), e);

						} catch (XMPPException e) {
							xmppConnectionListener.notify_xmpp_response("",
									"Not able to connect...2", 1);
							MsvLog.prodLogging("FiosTV",
									"xm Connection error " + e.getMessage(), e);
							MsvLog.e(CLASSTAG,
									"Exception = " + e.getMessage(), e);
						} catch (Exception e) {
							
							MsvLog.e(CLASSTAG,
									"Exception = " + e.getMessage(), e);
						}

						return result;
					}

				};
				// Set on the caller's thread before the task starts, so a second connect() made
				// right away is already rejected.
				mConnectionStatus = STATUS_CONNECTING;
				connectionThread.execute();

			}

		}

	}

	/**
	 * Runs from the connected callback on Smack's thread. It pings every 300 seconds, logs in,
	 * then announces availability with priority -1, which under XMPP rules keeps messages sent to
	 * the bare address from being routed to this resource. The presence listener is added after
	 * login, so only presence arriving from then on is reported.
	 */
	private void login(XMPPConnection connection) {
		try {
			MsvLog.d("XMPP_CLIENT",
					"login Module calling:");
			PingManager pingManager = PingManager.getInstanceFor(connection);
			pingManager.setPingInterval(300);
			mConnection.login(loginUser, passwordUser, extra_res);
			MsvLog.prodLogging("FiosTV", "xm login");
			Presence p = new Presence(Presence.Type.available);
			p.setPriority(-1);
			connection.sendStanza(p);

			if (null == mRosterResultListner) {
				mRosterResultListner = new RosterResultListener();
			}
			connection.addSyncStanzaListener(mRosterResultListner,
					new StanzaTypeFilter(Presence.class));

		} catch (XMPPException e) {
			// Status 4 marks a failed login; an IOException is only logged.
			xmppConnectionListener.notify_xmpp_response("",
					"Not able to authenticate...1", 4);
			MsvLog.e(CLASSTAG,
					"Exception = " + e.getMessage(), e);
			MsvLog.prodLogging("FiosTV", "xm lgn error " + e.getMessage(), e);
		} catch (SmackException e) {
			xmppConnectionListener.notify_xmpp_response("",
					"Not able to authenticate...2", 4);
			MsvLog.e(CLASSTAG,
					"Exception = " + e.getMessage(), e);
			MsvLog.prodLogging("FiosTV", "xm lgn error " + e.getMessage(), e);
		} catch (IOException e) {
			MsvLog.e(CLASSTAG,
					"Exception = " + e.getMessage(), e);
			MsvLog.prodLogging("FiosTV", "xm lgn error " + e.getMessage(), e);

		}

	}

	/**
	 * Needs an authenticated session, since chatmanager is set only in authenticated, and a
	 * non-empty recipient id. A new Chat is made for each call and closed after sending; send
	 * errors are logged and not passed to the caller.
	 */
	public void sendChatMessage(String chatMessage) {
		if (chatmanager != null && chatUserId != null
				&& chatMessageListener != null && !(chatUserId.isEmpty())) {

			Chat newChat = chatmanager
					.createChat(chatUserId, chatMessageListener);
			
			if(newChat!=null){
				try {
					newChat.sendMessage(chatMessage);
				} catch (SmackException.NotConnectedException e) {
					MsvLog.e(CLASSTAG, "Exception = "+ e.getMessage());
					MsvLog.prodLogging("FiosTV",
							"xm chat error " + e.getMessage(), e);
				}catch (Exception e) {
					MsvLog.e(CLASSTAG, "Exception = "+ e.getMessage());
					MsvLog.prodLogging("FiosTV",
							"xm chat error " + e.getMessage(), e);
				}
				newChat.close();
			}				
		}

	}

	/**
	 * Attached to chats created in sendChatMessage and to chats started by the other side;
	 * forwards sender and body with status 10.
	 */
	ChatMessageListener chatMessageListener = new ChatMessageListener() {

		public void processMessage(Chat chat, Message message) {
			MsvLog.d("XMPP_CLIENT", "Received message: " + message);

			// Skip delayed (offline) messages
			try {
				// Messages carrying a delay element, such as ones stored while offline, are
				// dropped without a status report.
				if (message.getExtension("urn:xmpp:delay") != null) {
					MsvLog.d("XMPP_CLIENT", "Received message: Got delay tag");
					return;
				}
			} catch (Exception e) {
				MsvLog.e(CLASSTAG, e.getMessage(), e);
			}

			try {
				// A message carrying a stanza-error element is dropped the same way.
				if (message.getExtension("urn:ietf:params:xml:ns:xmpp-stanzas") != null) {
					MsvLog.d("XMPP_CLIENT", "Received message: Got error tag");
					return;
				}
			} catch (Exception e) {
				MsvLog.e(CLASSTAG, e.getMessage(), e);
			}

			MsvLog.prodLogging("FiosTV", "xm message " + message);
			xmppConnectionListener.notify_xmpp_response(
					message.getFrom(), message.getBody(), 10);
		}

	};

	XMPPConnectionListener connectionListener;

	public class XMPPConnectionListener implements ConnectionListener {

		/**
		 * A ChatManager belongs to one connection, so the chat listener is registered only when
		 * the manager changes, and logging in again on the same connection adds no second one.
		 * Status 3 reports success and ends the reconnecting state; otherwise status 4 is sent.
		 */
		public void authenticated(XMPPConnection connection, boolean arg1) {
			MsvLog.d("XMPP_CLIENT", "XMPPConnectionListener ... authenticated : ");
			MsvLog.prodLogging("FiosTV", "xm lgn success ");

			ChatManager manager = ChatManager.getInstanceFor(connection);
			if (chatmanager != manager) {
				chatmanager = manager;
				chatmanager.addChatListener(new ChatManagerListener() {
					
					public void chatCreated(Chat chat, final boolean arg1) {
						// The flag is false for chats started by the remote party; locally made
						// chats already get the message listener in sendChatMessage.
						if (!arg1) {
							chat.addMessageListener(chatMessageListener);
						}
					}
				});
			}
			if (null != connection && connection.isAuthenticated()) {
				xmppConnectionListener.notify_xmpp_response("", "authenticated...",3);
				mIsReconnecting = false;
			} else {
				xmppConnectionListener.notify_xmpp_response("", "authenticated...",4);
			}
		}

		public void connected(XMPPConnection connection) {
			// Only a connection that is not yet logged in starts a login here.
			if (!connection.isAuthenticated()) {
				MsvLog.d("XMPP_CLIENT", "XMPPConnectionListener ... connected");
				// mConnection is null when closeConection ran while this connection was opening or
				// reconnecting, so the connection reported here is disconnected and detached
				// instead of logged in.
				if (null == mConnection) {
					MsvLog.d("XMPP_CLIENT", "Stream close safely handled");
					MsvLog.prodLogging("FiosTV", "stream conflict");

					// connection was already closed; drop the stale one
					if (connection instanceof AbstractXMPPConnection) {
						((AbstractXMPPConnection) connection).disconnect();
					}

					if (mRosterResultListner != null) {
						connection.removeSyncStanzaListener(mRosterResultListner);
					}
					mRosterResultListner = null;
					if (connectionListener != null) {
						connection
								.removeConnectionListener(connectionListener);
					}
					connectionListener = null;
				} else {
					mReconnectRetryCount = 2;

					xmppConnectionListener.notify_xmpp_response("", "Connected...",2);
					MsvLog.prodLogging("FiosTV", "xm Connected");
					login(connection);

				}

			}
		}

		public void connectionClosed() {
			MsvLog.d("XMPP_CLIENT", "XMPPConnectionListener ... connectionClosed");
			MsvLog.prodLogging("FiosTV", "xm ConnectionClosed");
			// Status 9 reports a closed connection.
			xmppConnectionListener.notify_xmpp_response("", "connectionClosed...",9);

		}

		public void connectionClosedOnError(Exception ex) {
			MsvLog.d("XMPP_CLIENT",
					"XMPPConnectionListener ... connectionClosedOnError : " + ex
							.getLocalizedMessage());

		}

		public void reconnectingIn(int arg0) {
			MsvLog.d("XMPP_CLIENT",
					"XMPPConnectionListener ... reconnectingIn arg0: " + arg0);

			MsvLog.prodLogging("FiosTV", "xm reconnecting");
			mIsReconnecting = true;

		}

		public void reconnectionFailed(Exception arg0) {
			MsvLog.d("XMPP_CLIENT", "reconnectionFailed: " + arg0.toString());

			// The counter is checked before it is decremented. Starting at 2, the first two
			// failures leave it at 1 and then 0; the third finds 0, closes the connection and
			// sends status 12, and the count goes on to -1 until a connected callback resets it.
			if (mReconnectRetryCount <= 0) {
				closeConection();
				// closeConection works on another thread, so mConnection may still be set here and
				// the listener is removed directly as well.
				if (connectionListener != null && mConnection != null) {
					mConnection.removeConnectionListener(connectionListener);
				}
				connectionListener = null;
				
				
					xmppConnectionListener.notify_xmpp_response("",
							"connectionClosedOnError..."+arg0.getLocalizedMessage(),12);

			}

			mReconnectRetryCount--;

		}

		public void reconnectionSuccessful() {
			MsvLog.d("XMPP_CLIENT", "reconnectionSuccessful");

			MsvLog.prodLogging("FiosTV", "reconnectSuccessfull");

		}

	}

	public class RosterResultListener implements StanzaListener {

		
		public void processPacket(Stanza packet)
				throws SmackException.NotConnectedException {

			// The cast holds because login registers this listener with a Presence type filter.
			Presence pr = (Presence) packet;

			MsvLog.d("XMPP_CLIENT",
					"packet to packet.getFrom() " + pr.getFrom());

			MsvLog.d("XMPP_CLIENT",
					"packet to getType " + pr.getType());

			MsvLog.d("XMPP_CLIENT",
					"packet to getPriority" + pr.getPriority());
			MsvLog.prodLogging("FiosTV", "pkt:" + pr.getFrom() + " :type"+ pr.getType());

			// Status 13 carries the sender and the presence type as text.
			xmppConnectionListener.notify_xmpp_response(pr.getFrom(), pr.getType()+"", 13);
		}
	}
}
