/*
 * Lists set-top boxes as radio rows with a name, a status heading, a description and an icon. The
 * icon follows each box's provisioning state, read from VmsMobilityController. setSettopBoxList
 * stores the list and the checked index without notifying, so the caller must trigger the redraw.
 * A tap on a row's radio area goes through OnStbClickListener, which clicks the radio button and
 * then reports the box and its position to the OnStbSelectedListener given at construction.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.util.List;

public class STBListAdapter extends BaseAdapter implements View.OnClickListener
{
	private static final String CLASSTAG = STBListAdapter.class.getSimpleName();

	private List<SettopBox> settopBoxes;

	/**
	 * Index of the row shown as checked; getView compares it with each bound position.
	 */
	private int mSelectPosition;

	private final Resources res = FiosTVApplication.getAppContext()
			.getResources();

	public interface OnStbSelectedListener
	{
		void onStbSelected(SettopBox pSettopBox, int position);
	}

	private OnStbSelectedListener listener = null;

	private Context mContext;
	ViewHolder holder;
	public STBListAdapter(Context pContext, OnStbSelectedListener pListener)
	{
		mContext = pContext;
		listener = pListener;
	}

	@Override
	public int getCount()
	{
		int count = 0;

		// A list that has not been set counts as zero rows.
		count = settopBoxes != null ? settopBoxes.size() : 0;

		return count;
	}

	public void setSettopBoxList(List<SettopBox> list, int selectedIndex)
	{
		settopBoxes = list;
		mSelectPosition = selectedIndex;
	}


	@Override
	public Object getItem(int pPosition)
	{
		return settopBoxes.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition)
	{
		return pPosition;
	}

	@Override
	public View getView(final int pPosition, View pConvertView,
			ViewGroup pParent)
	{
		View view = pConvertView;
		// A fresh holder is built on every call, but it is replaced by the tagged one when a view
		// is recycled.
		ViewHolder holder = new ViewHolder();

		if (view == null)
		{
			view = LayoutInflater.from(mContext).inflate(
					R.layout.quantum_tv_streaming_row, null);

			holder.mStbName = (FIOSTextView) view
					.findViewById(R.id.tvStbTitle);
			holder.mStbIcon = (ImageView) view.findViewById(R.id.ivStb);
			holder.mStbDesc = (FIOSTextView) view.findViewById(R.id.tvStbDesc);
			holder.mCheckBox = (RadioButton) view.findViewById(R.id.rbtnStb);

			holder.mRadioRL = (RelativeLayout) view
					.findViewById(R.id.rl_rbtnStb);
			view.setTag(holder);

		} else
		{
			holder = (ViewHolder) view.getTag();

		}
		if (holder != null)
		{
			// The click listener is bound on every bind, so a recycled view reports the position
			// it now shows.
			holder.mRadioRL.setOnClickListener(new OnStbClickListener(
					pPosition, holder.mCheckBox));
			// The name is set here so the cloud-prefix test below can read it back; it is
			// overwritten at the end of the bind.
			final SettopBox settopBox = settopBoxes.get(pPosition);
			holder.mStbName.setText(settopBox.getDisplayName());
			holder.mCheckBox.setChecked(false);

			// Only the row at mSelectPosition is checked; every other binding clears the check.
			if (mSelectPosition == pPosition)

			{
				holder.mCheckBox.setChecked(true);

			} else
			{
				holder.mCheckBox.setChecked(false);
			}

			final int intConnectionStatus = VmsMobilityController.getInstance()
					.getProvisioningState(settopBox.getStbId());

			String headingTxt = "";
			String textStr = "";
			String desc = "";
			res.getColor(R.color.action_bar);

			// A box whose display name starts with the cloud title string counts as cloud and
			// skips the provisioning switch.
			if (holder.mStbName
					.getText()
					.toString()
					.startsWith(
							res.getString(R.string.cloud_title)))
			{
				holder.mStbIcon.setImageResource(R.drawable.stb_cloud);
				textStr += settopBox.getDisplayName();
				desc = res.getString(R.string.desc_vms_cloud);
			} else
			{
				// provisioning state of the set-top box
				switch (intConnectionStatus)
				{

				// State 1 gets the go icon and the provisioned description with no heading. State
				// 2 gets only a connecting heading and sets no icon. State 4 gets an unavailable
				// heading and the offline icon, state 3 gets the removed icon, and state 0 gets a
				// reconnect heading, the not-provisioned description and the error icon.
				case 1:
					holder.mStbIcon.setImageResource(R.drawable.stb_go);
					textStr += settopBox.getDisplayName();
					desc = res.getString(R.string.desc_vms_provisioned);

					break;

				case 2:
					headingTxt = " | "
							+ res.getString(R.string.msg_vms_status_heading_connecting);
					textStr += settopBox.getDisplayName();

					break;

				case 4:
					headingTxt = " | "
							+ res.getString(R.string.msg_vms_status_heading_unavailable);
					textStr += settopBox.getDisplayName();

					holder.mStbIcon.setImageResource(R.drawable.stb_offline);

					break;

				case 3:
					textStr += settopBox.getDisplayName();
					holder.mStbIcon.setImageResource(R.drawable.stb_removed);

					break;

				case 0:
					headingTxt = " | "
							+ res.getString(R.string.msg_vms_status_heading_reconnect);
					textStr += settopBox.getDisplayName();
					desc = res.getString(R.string.desc_vms_not_provisioned);
					holder.mStbIcon.setImageResource(R.drawable.stb_error);

					break;

				// Any other state gets the error icon and leaves textStr empty, so the row's name
				// text ends up empty.
				default:
					holder.mStbIcon.setImageResource(R.drawable.stb_error);
					desc = "";
					break;
				}

			}

			// The heading follows the name; for example, a box named "Den" in state 2 shows "Den |
			// " followed by the connecting text.
			holder.mStbName.setText(textStr + headingTxt);
			holder.mStbDesc.setText(desc);

		}
		return view;
	}

	class OnStbClickListener implements View.OnClickListener

	{
		private final int position;
		private RadioButton mCheckBox;

		public OnStbClickListener(int pPos, RadioButton pCheckbox)
		{
			position = pPos;
			mCheckBox = pCheckbox;

		}

		@Override
		public void onClick(final View view)

		{
			// The radio button's own click handling runs first, before the listener hears of the
			// selection.
			if (mCheckBox != null)

				mCheckBox.callOnClick();
			// The size check stops a stored position that is no longer in the list from being used
			// as an index.
			if (listener != null && settopBoxes != null
					&& settopBoxes.size() > position)
			{
				listener.onStbSelected(settopBoxes.get(position), position);
		
			}

		}

	}

	class ViewHolder
	{
		private TextView mStbName;

		private TextView mStbDesc;

		private ImageView mStbIcon;

		private RadioButton mCheckBox;
		public RelativeLayout mRadioRL;
	}

	@Override
	public void onClick(View pV)
	{
		MsvLog.i(CLASSTAG, "onClick");

	}

}
