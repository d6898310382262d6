/*
 * Both ends of this Binder interface must agree on the transaction numbers and on the order of the
 * values in each parcel. Proxy writes the interface token, then the arguments in declaration
 * order. Stub.onTransact checks the token and reads the values back in exactly that order before
 * calling the implementation. It then writes an exception marker and the result, which the Proxy
 * reads with readException and then the matching read call. Most Proxy methods share startCall and
 * transactForInt. iRegisterApplication builds its parcels inline because it returns a String.
 */
package com.vz.android.service.mira;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the remote service (IVzFiOSMobileRemoteService), written by hand in the
 * form of an AIDL interface: the service implements the Stub, clients get it through
 * Stub.asInterface, which hands back the Stub itself in the same process and a Proxy that
 * marshals the call otherwise.
 */
public interface IVzMobileRemoteServiceInterface extends IInterface 
{
	public abstract class Stub extends Binder implements IVzMobileRemoteServiceInterface 
	{
		/**
		 * Written as the interface token by every Proxy call and checked by enforceInterface in
		 * each case of onTransact; a different value on either side makes every call fail with a
		 * SecurityException.
		 */
		private static final String DESCRIPTOR = "com.vz.android.service.mira.IVzMobileRemoteServiceInterface";
		
		public Stub()
		{
			// Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
			// it when the caller is in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static IVzMobileRemoteServiceInterface asInterface(IBinder obj)
		{
			// A null binder, for example from a service that is not bound, gives a null interface
			// rather than a Proxy around null.
			if((obj == null))
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Same-process case: calls go straight to the Stub with no parcel marshalling.
			if( ((iin != null)) && ((iin instanceof IVzMobileRemoteServiceInterface)) )
			{
				return (IVzMobileRemoteServiceInterface)iin;
			}
			// Cross-process case: a new Proxy is made on each call to asInterface.
			return new Proxy(obj);
		}
		
		
		public IBinder asBinder()
		{
			return this;
		}
		
		
		/**
		 * Each case reads in the same order the matching Proxy method wrote. Swapping two reads
		 * would silently pass values to the wrong parameters, because a Parcel carries no field
		 * names.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
		{
			switch(code)
			{
				// Answers a descriptor query without enforceInterface, since such a query carries
				// no token.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_iRegisterApplication:
				{
					data.enforceInterface(DESCRIPTOR);
					String uid = data.readString();
					String pwd = data.readString();
					String flag = data.readString();
					String env = data.readString();
					String ssoUrl = data.readString();
					// createStringArray pairs with the Proxy's writeStringArray; the two arrays
					// are not checked to be the same length.
					String[] stbNames = data.createStringArray();
					String[] stbIds = data.createStringArray();
					// The Proxy writes a null binder when no callback is given, so cb can be null
					// here.
					IVzMobileRemoteServiceCallback cb = IVzMobileRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
					String result = this.iRegisterApplication(uid, pwd, flag, env, ssoUrl, stbNames, stbIds, cb);
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case TRANSACTION_iKeepAliveApplication:
				{
					data.enforceInterface(DESCRIPTOR);
					boolean result = this.iKeepAliveApplication(data.readString());
					reply.writeNoException();
					// A boolean travels as an int, 1 or 0; the Proxy turns it back with 0 !=
					// readInt().
					reply.writeInt((result? 1 : 0));
					return true;
				}
				case TRANSACTION_iUnregisterApplication:
				{
					data.enforceInterface(DESCRIPTOR);
					boolean result = this.iUnregisterApplication(data.readString());
					reply.writeNoException();
					reply.writeInt((result? 1 : 0));
					return true;
				}
				case TRANSACTION_iConnectToSelectedStb:
				{
					data.enforceInterface(DESCRIPTOR);
					String sid = data.readString();
					String stbName = data.readString();
					String stbId = data.readString();
					// Any nonzero int counts as true, matching the Proxy's 1 or 0.
					boolean isForceConn = (0 != data.readInt());
					int result = this.iConnectToSelectedStb(sid, stbName, stbId, isForceConn);
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case TRANSACTION_iTSendRemoteControlCommand:
				{
					data.enforceInterface(DESCRIPTOR);
					String sid = data.readString();
					String stb = data.readString();
					byte cmd = data.readByte();
					int result = this.iTSendRemoteControlCommand(sid, stb, cmd);
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case TRANSACTION_iTSendDVRDeepLinkingCommand:
				{
					data.enforceInterface(DESCRIPTOR);
					String sid = data.readString();
					String stb = data.readString();
					byte cmd = data.readByte();
					String dvrID = data.readString();
					String selectedSTB = data.readString();
					String stbIP = data.readString();
					int result = this.iTSendDVRDeepLinkingCommand(sid, stb, cmd, dvrID, selectedSTB, stbIP);
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case TRANSACTION_iTSendDVRDeepLinkingLegacyCommand:
				{
					data.enforceInterface(DESCRIPTOR);
					String sid = data.readString();
					String stb = data.readString();
					byte cmd = data.readByte();
					String fileName = data.readString();
					String pvrID = data.readString();
					String selectedSTB = data.readString();
					int result = this.iTSendDVRDeepLinkingLegacyCommand(sid, stb, cmd, fileName, pvrID, selectedSTB);
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case TRANSACTION_iTSendOnDemandDeepLinkingCommand:
				{
					data.enforceInterface(DESCRIPTOR);
					String sid = data.readString();
					String stb = data.readString();
					byte cmd = data.readByte();
					String pidpaid = data.readString();
					int progType = data.readInt();
					int result = this.iTSendOnDemandDeepLinkingCommand(sid, stb, cmd, pidpaid, progType);
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case TRANSACTION_iTKeypadControl:
				{
					data.enforceInterface(DESCRIPTOR);
					String sid = data.readString();
					String stb = data.readString();
					// The action int is read inline as the third argument, after sid and stb,
					// matching the Proxy's write order.
					int result = this.iTKeypadControl(sid, stb, data.readInt());
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case TRANSACTION_iTKeypadStateControl:
				{
					data.enforceInterface(DESCRIPTOR);
					String sid = data.readString();
					String stb = data.readString();
					int result = this.iTKeypadStateControl(sid, stb, data.readInt());
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
			}
			// Any code not handled above goes to Binder's default handling, which returns false
			// for unknown calls.
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Codes are consecutive offsets from FIRST_CALL_TRANSACTION; the number alone selects the
		 * case in onTransact, so inserting or reordering a method shifts every later code for both
		 * sides.
		 */
		static final int TRANSACTION_iRegisterApplication = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_iKeepAliveApplication = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_iUnregisterApplication = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_iConnectToSelectedStb = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_iTSendRemoteControlCommand = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_iTSendDVRDeepLinkingCommand = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_iTSendDVRDeepLinkingLegacyCommand = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_iTSendOnDemandDeepLinkingCommand = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_iTKeypadControl = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_iTKeypadStateControl = IBinder.FIRST_CALL_TRANSACTION + 9;
		
		private static class Proxy implements IVzMobileRemoteServiceInterface 
		{
			/**
			 * The binder of the other process; every call goes through its transact.
			 */
			private IBinder mRemote;
			
			Proxy(IBinder remote)
			{
				mRemote = remote;
			}
			
			
			public IBinder asBinder() 
			{
				// Returns the remote binder, not this Proxy, so the interface can be passed on to
				// another process.
				return mRemote;
			}
			
			
			public String getInterfaceDescriptor() 
			{
				return DESCRIPTOR;
			}
			
			public String iRegisterApplication(String uid, String pwd, String flag, String env, String sso_url,
					String[] mSTBNameList, String[] mSTBIdList, IVzMobileRemoteServiceCallback cbEvt) throws RemoteException 
			{
				// Both parcels come from Android's pool and are recycled in the finally block,
				// even when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(uid);
					data.writeString(pwd);
					data.writeString(flag);
					data.writeString(env);
					data.writeString(sso_url);
					data.writeStringArray(mSTBNameList);
					data.writeStringArray(mSTBIdList);
					// A null callback is sent as a null binder.
					data.writeStrongBinder((cbEvt != null ? cbEvt.asBinder() : null));
					// Flags 0 makes this a blocking two-way call, so reply is filled when transact
					// returns.
					mRemote.transact(Stub.TRANSACTION_iRegisterApplication, data, reply, 0);
					// Rethrows here any exception that the service side wrote into the reply;
					// otherwise it reads past the no-exception marker.
					reply.readException();
					return reply.readString();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			public boolean iKeepAliveApplication(String sid) throws RemoteException 
			{
				// Decodes the 1 or 0 that onTransact writes for a boolean result.
				return 0 != transactForInt(Stub.TRANSACTION_iKeepAliveApplication, startCall(sid));
			}
			
			public boolean iUnregisterApplication(String sid) throws RemoteException 
			{
				return 0 != transactForInt(Stub.TRANSACTION_iUnregisterApplication, startCall(sid));
			}
			
			public int iConnectToSelectedStb(String sid, String stbName, String stbId, boolean isForceConn) throws RemoteException 
			{
				// startCall has already written the token and sid; the remaining values follow in
				// the order onTransact reads them.
				Parcel data = startCall(sid);
				data.writeString(stbName);
				data.writeString(stbId);
				// Sent as 1 or 0; onTransact treats any nonzero value as true.
				data.writeInt((isForceConn? 1 : 0));
				return transactForInt(Stub.TRANSACTION_iConnectToSelectedStb, data);
			}
			
			public int iTSendRemoteControlCommand(String sid, String stb, byte cmd) throws RemoteException 
			{
				Parcel data = startCall(sid);
				data.writeString(stb);
				// Written as a single byte, which onTransact reads with readByte.
				data.writeByte(cmd);
				return transactForInt(Stub.TRANSACTION_iTSendRemoteControlCommand, data);
			}
			
			public int iTSendDVRDeepLinkingCommand(String sid, String stb, byte cmd, String dvrID, String selectedSTB,
					String stbIP) throws RemoteException 
			{
				Parcel data = startCall(sid);
				data.writeString(stb);
				data.writeByte(cmd);
				data.writeString(dvrID);
				data.writeString(selectedSTB);
				data.writeString(stbIP);
				return transactForInt(Stub.TRANSACTION_iTSendDVRDeepLinkingCommand, data);
			}
			
			public int iTSendDVRDeepLinkingLegacyCommand(String sid, String stb, byte cmd, String fileName, String pvrID,
					String selectedSTB) throws RemoteException 
			{
				Parcel data = startCall(sid);
				data.writeString(stb);
				data.writeByte(cmd);
				data.writeString(fileName);
				data.writeString(pvrID);
				data.writeString(selectedSTB);
				return transactForInt(Stub.TRANSACTION_iTSendDVRDeepLinkingLegacyCommand, data);
			}
			
			public int iTSendOnDemandDeepLinkingCommand(String sid, String stb, byte cmd, String pidpaid, int progType)
					throws RemoteException 
			{
				Parcel data = startCall(sid);
				data.writeString(stb);
				data.writeByte(cmd);
				data.writeString(pidpaid);
				// progType goes last, as the int onTransact reads after pidpaid.
				data.writeInt(progType);
				return transactForInt(Stub.TRANSACTION_iTSendOnDemandDeepLinkingCommand, data);
			}
			
			public int iTKeypadControl(String sid, String stb, int action) throws RemoteException 
			{
				Parcel data = startCall(sid);
				data.writeString(stb);
				data.writeInt(action);
				return transactForInt(Stub.TRANSACTION_iTKeypadControl, data);
			}
			
			public int iTKeypadStateControl(String sid, String stb, int action) throws RemoteException 
			{
				Parcel data = startCall(sid);
				data.writeString(stb);
				data.writeInt(action);
				return transactForInt(Stub.TRANSACTION_iTKeypadStateControl, data);
			}
			
			/** Starts a call parcel with the interface token and the session id. */
			private Parcel startCall(String sid)
			{
				// The returned parcel is owned by the caller, which passes it to transactForInt to
				// be sent and recycled.
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeString(sid);
				return data;
			}
			
			/** Sends the call parcel and returns the int the service replied with. */
			private int transactForInt(int code, Parcel data) throws RemoteException 
			{
				// Recycles the reply and the caller's data parcel in the finally block, so a call
				// must not reuse data afterwards.
				Parcel reply = Parcel.obtain();
				try
				{
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return reply.readInt();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
	
	public String iRegisterApplication(String uid, String pwd, String flag, String env, String sso_url,
			String[] mSTBNameList, String[] mSTBIdList, IVzMobileRemoteServiceCallback cbEvt) throws RemoteException;
	
	public boolean iKeepAliveApplication(String sid) throws RemoteException;
	
	public boolean iUnregisterApplication(String sid) throws RemoteException;
	
	public int iConnectToSelectedStb(String sid, String stbName, String stbId, boolean isForceConn) throws RemoteException;
	
	public int iTSendRemoteControlCommand(String sid, String stb, byte cmd) throws RemoteException;
	
	public int iTSendDVRDeepLinkingCommand(String sid, String stb, byte cmd, String dvrID, String selectedSTB,
			String stbIP) throws RemoteException;
	
	public int iTSendDVRDeepLinkingLegacyCommand(String sid, String stb, byte cmd, String fileName, String pvrID,
			String selectedSTB) throws RemoteException;
	
	public int iTSendOnDemandDeepLinkingCommand(String sid, String stb, byte cmd, String pidpaid, int progType)
			throws RemoteException;
	
	public int iTKeypadControl(String sid, String stb, int action) throws RemoteException;
	
	public int iTKeypadStateControl(String sid, String stb, int action) throws RemoteException;
}
