package com.vz.android.service.mira;

import com.pelvatix.wifios.kave.setp.SetpDevice;

import java.lang.reflect.Method;

/**
 * A queued request of the remote service: the thread manager hands it to a worker thread, which
 * invokes method on oName with args. A null sDevice means no set-top box is connected, and the
 * worker answers the request with 204 instead of invoking it.
 */
public class VzRemoteServiceThreadJob 
{
	int reqId;
	Object oName;
	SetpDevice sDevice;
	Method method;
	Object[] args;
	
	public VzRemoteServiceThreadJob(int reqId, Object oName, SetpDevice sDevice, Method method, Object[] args)
	{
		this.reqId = reqId;
		this.oName = oName;
		this.sDevice = sDevice;
		this.method = method;
		this.args = args;
	}
}
