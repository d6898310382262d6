/*
 * Defines a Binder callback interface with two one-way calls, onEvent and onResponse, each
 * carrying int codes, a boolean result and a list. Proxy packs the arguments into a Parcel and
 * sends them. Stub unpacks them in the same order and dispatches them to its own implementation.
 * asInterface picks between the local object and a Proxy. The write order in Proxy and the read
 * order in Stub must stay identical.
 */
package com.vz.android.service.mira;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IVzMobileRemoteServiceCallback extends IInterface 
{
	public abstract class Stub extends Binder implements IVzMobileRemoteServiceCallback 
	{
		private static final String DESCRIPTOR = "com.vz.android.service.mira.IVzMobileRemoteServiceCallback";
		
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static IVzMobileRemoteServiceCallback asInterface(IBinder obj)
		{
			if((obj == null))
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// queryLocalInterface yields the Stub itself when the binder lives in this process, so
			// same-process callers skip parceling entirely.
			if( ((iin != null)) && ((iin instanceof IVzMobileRemoteServiceCallback)) )
			{
				return (IVzMobileRemoteServiceCallback)iin;
			}
			return new Proxy(obj);
		}
		
		
		public IBinder asBinder()
		{
			return this;
		}
		
		
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
		{
			switch(code)
			{
				case INTERFACE_TRANSACTION:
					// Answers the framework's descriptor query so the remote side can verify which
					// interface this binder implements.
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_onEvent:
					// Checks the interface token that Proxy writes first with writeInterfaceToken,
					// rejecting parcels meant for another interface.
					data.enforceInterface(DESCRIPTOR);
					int arg0 = data.readInt();
					// Booleans travel as ints; Proxy writes 1 or 0, and any nonzero value reads
					// back as true.
					boolean arg1 = (0 != data.readInt());
					ClassLoader loader = this.getClass().getClassLoader();
					List arg2 = data.readArrayList(loader);
					this.onEvent(arg0, arg1, arg2);
					reply.writeList(arg2);
					return true;
				case TRANSACTION_onResponse:
					data.enforceInterface(DESCRIPTOR);
					int arg3 = data.readInt();
					int arg4 = data.readInt();
					boolean arg5 = (0 != data.readInt());
					ClassLoader loader2 = this.getClass().getClassLoader();
					List arg6 = data.readArrayList(loader2);
					this.onResponse(arg3, arg4, arg5, arg6);
					reply.writeList(arg6);
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Proxy and Stub must agree on these codes: onEvent is FIRST_CALL_TRANSACTION plus 0 and
		 * onResponse is plus 1, so reordering them breaks dispatch.
		 */
		static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_onResponse = IBinder.FIRST_CALL_TRANSACTION + 1;
		
		private static class Proxy implements IVzMobileRemoteServiceCallback 
		{
			private IBinder mRemote;
			
			Proxy(IBinder remote)
			{
				mRemote = remote;
			}
			
			
			public IBinder asBinder() 
			{
				return mRemote;
			}
			
			
			public String getInterfaceDescriptor() 
			{
				return DESCRIPTOR;
			}
			
			public void onEvent(int eType, boolean result, List eventList)
				throws RemoteException 
			{
				Parcel data = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(eType);
					data.writeInt((result? 1 : 0));
					data.writeList(eventList);
					// FLAG_ONEWAY makes transact return without waiting for the receiver, which is
					// why no reply parcel is passed.
					mRemote.transact(Stub.TRANSACTION_onEvent, data, null, FLAG_ONEWAY);
				}
				finally
				{
					// Recycling in finally returns the parcel to the pool even when transact
					// throws RemoteException.
					data.recycle();
				}
			}
			
			public void onResponse(int reqId, int response, boolean result, List eventList)
				throws RemoteException 
			{
				Parcel data = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(reqId);
					data.writeInt(response);
					data.writeInt((result? 1 : 0));
					data.writeList(eventList);
					mRemote.transact(Stub.TRANSACTION_onResponse, data, null, FLAG_ONEWAY);
				}
				finally 
				{
					data.recycle();
				}
			}
		}
	}
	
	public void onEvent(int eType, boolean result, List eventList)
		throws RemoteException;
	
	public void onResponse(int reqId, int response, boolean result, List eventList)
		throws RemoteException;
}
