/*
 * Callback contract for the device list's transfer and remove button taps, receiving the tapped
 * view, its position and the backing device list.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.view.View;

import com.pelvatix.fiosmobile.mm.msv.data.Device;

import java.util.List;

public interface DeviceListInterface {
	
	public void onTransferButtonClick(View view, int position,List<Device> m_deviceList);

	public void onRemoveButtonClick(View view, int position, List<Device> m_deviceList, Context context);
	
}
