package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.Device;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.List;

/**
 * Tablet list of devices. Button clicks go to the DeviceListInterface given here, with the row
 * position and the list this adapter holds at that moment.
 */
public class DeviceListAdapterTablet extends BaseAdapter {

    private static final String CLASSTAG = DeviceListAdapterTablet.class
            .getSimpleName();
    private static final String LogPrefix = " " + CLASSTAG + ".";
    private final Context m_context;
    private List<Device> m_deviceList; // the data to show
    ViewHolder holder;
    private AlphaAnimation anim;
    private boolean isCurrentDeviceRegistered;
    private DeviceListInterface mDeviceButtonclick;

    public DeviceListAdapterTablet(Context m_context,
            List<Device> deviceList, DeviceListInterface deviceRListener) {
        this.m_context = m_context;
        this.m_deviceList = deviceList;

        // From 0.5 to 0.5 with zero duration and fill-after, so the view stays at half opacity.
        // Used to dim non-portable devices.
        anim = new AlphaAnimation(0.5f, 0.5f);
        anim.setDuration(0);
        anim.setFillAfter(true);

        mDeviceButtonclick = deviceRListener;

        // deviceList must not be null; its size is read here.
        MsvLog.v("FiOS", LogPrefix + " contents size - "
                + m_deviceList.size());
    }

    // //////////////////////////////
    //
    // Required Overrides
    // //////////////////////////////
    @Override
    public int getCount() {
        return m_deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must refresh. A
     * non-List argument throws ClassCastException here.
     */
    public void setObject(Object obj) {
        m_deviceList = (List<Device>) obj;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Device currDevice = m_deviceList.get(position);
        View view = convertView;
        if (view == null) {
            // there is no view to reuse, so inflate a new one

            LayoutInflater inflater = LayoutInflater.from(m_context);
            view = inflater.inflate(R.layout.msv_device_list_item_tablet, null);

            // we need to creaeate our ViewHolder pattern we're going to use for
            // efficiency
            // this is a simple POJO that is attached to the view so you can
            // access the items
            ViewHolder holder = new ViewHolder();
            holder.mTxtDesc = (TextView) view
                    .findViewById(R.id.devicemanagement_device_title);
            holder.mTxtDetails = (TextView) view
                    .findViewById(R.id.devicemanagement_device_description);
            holder.mAuthorizedTextView = (TextView) view
                    .findViewById(R.id.devicemanagement_device_status);
            holder.mRemoveButton = (Button) view
                    .findViewById(R.id.devicemanagement_device_btn_action);
            holder.mTransferButton = (Button) view
                    .findViewById(R.id.devicemanagement_device_btn_transfer);

            view.setTag(holder);// associate the holder with the view for
                                // later lookup
        }

        // now we need to map our model to our view
        // we do this by extracting the view from the viewholder and ten setting
        // the associated model
        // from the data set dataArray at the specified position
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null) {
        	String desc = currDevice.getDescription();
			MsvLog.v(CLASSTAG, "desc"+ desc);
			holder.mTxtDesc.setText(currDevice.getDescription());			
			holder.mTxtDetails.setText(m_context.getResources().getString(
					CommonUtils.getDeviceDescription(currDevice.getType())));
            holder.mAuthorizedTextView.setText(R.string.authorized);
			// Transfer is offered only for portable devices that are neither FiOSTV nor STB. This
			// visibility is updated only while the current device is not registered.
			if (!isCurrentDeviceRegistered) {
				if ("FiOSTV".equalsIgnoreCase(currDevice.getType())
						|| currDevice.getType().equalsIgnoreCase("STB")
						|| !currDevice.getPortable()) {
					holder.mTransferButton.setVisibility(View.INVISIBLE);
				} else {
					holder.mTransferButton.setVisibility(View.VISIBLE);
				}
			}
            // Remove follows the same rule: hidden for FiOSTV, STB and non-portable devices.
            if( "FiOSTV".equalsIgnoreCase(currDevice.getType()) ||
            "STB".equalsIgnoreCase(currDevice.getType()) ||
            !currDevice.getPortable()){
                holder.mRemoveButton.setVisibility(View.INVISIBLE);
            }else{
                holder.mRemoveButton.setVisibility(View.VISIBLE);
            }

			// Listeners are set again on every bind so that a recycled row reports its current
			// position, not the one it was inflated for.
			holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDeviceButtonclick.onRemoveButtonClick(v, position,
							m_deviceList, m_context);
				}
			});

			holder.mTransferButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDeviceButtonclick.onTransferButtonClick(v, position,
							m_deviceList);

				}
			});
		}

        // Non-portable devices are drawn at half opacity.
        if (!currDevice.getPortable())
            view.setAnimation(anim);
        else
            view.clearAnimation();

        return view;

    }

    // this is a simple Pojo from the ViewHolder pattern
    // a ViewHolder is a simply storage "struct" is an efficient means
    // to setting the values for views
    class ViewHolder {
        TextView mTxtDesc;
        TextView mTxtDetails;
		TextView mAuthorizedTextView;

        private Button mRemoveButton, mTransferButton;
    }

    /**
     * Read by getView on the next bind. Setting it does not refresh the list.
     */
    public void setCurrentDeviceStatus(boolean mIsMyDeviceRegistered) {
        this.isCurrentDeviceRegistered = mIsMyDeviceRegistered;

    }

}
