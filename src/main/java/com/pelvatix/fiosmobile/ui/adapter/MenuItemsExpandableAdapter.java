/*
 * Drives an ExpandableListView side menu: groups come from the MenuItemsExpandableData list, and
 * children are either each group's sub-menu items or, for the group whose id is "VMS", the active
 * set-top boxes. getGroupView and getChildView pick a row style by group id and highlight the row
 * matching mSelectedGroupPosition and mSelectedChildPosition, which the caller sets through the
 * setters. getChildView stores the parent list in mListView, and onGroupExpanded and the
 * streaming-source methods later use it to collapse the last expanded group.
 * changeStreamSourceFrom maps the selected child back to a box through getSelectedSTB, then
 * switches to "Cloud", starts provisioning, or shows a dialog whose answer reaches one of the
 * ResultReceiver fields.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.MenuEnum;
import com.pelvatix.fiosmobile.data.MenuFragmentModel;
import com.pelvatix.fiosmobile.data.MenuItemsExpandableData;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.ExpandableMenuManager;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuItemsExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Log tag used by the result receivers when they catch an exception.
     */
    protected static final String TAG = "MenuItemsExpandableAdapter";

    /**
     * Group data read by position in every view and count method. setListMenuItems swaps in the
     * caller's list reference.
     */
    private ArrayList<MenuItemsExpandableData> listMenuItems;
    private LayoutInflater mLayoutInflator;
    private Activity activity;
    private ExpandableMenuManager menuManager;
    /**
     * Index of the highlighted group. Defaults to 1; the two-argument constructor recomputes it
     * from account and box state.
     */
    private int mSelectedGroupPosition;
    /**
     * Selected child within the selected group. -1 matches no child row, so no child starts
     * highlighted.
     */
    private int mSelectedChildPosition;
    private final Resources res;
    /**
     * Set only when getChildView runs, so it stays null until a child row has been drawn; the
     * collapse calls depend on it.
     */
    private ExpandableListView mListView;
    /**
     * Box id chosen by changeStreamSourceFrom. provisionRemovedDevice reads it later, when the
     * dialog answers, so it must still hold that choice then.
     */
    private String stbId;
    /**
     * Refreshed from CommonUtils.getAciveSettopBoxList() on each use instead of being cached
     * between calls.
     */
    private List<SettopBox> mStbList;
    /**
     * Group opened most recently, or -1 when none has been opened yet. onGroupExpanded collapses
     * this group when another one opens.
     */
    private int lastExpandedGroupPosition;


    /**
     * Starts with an empty group list and group 1 selected; the caller fills the list through
     * setListMenuItems.
     */
    public MenuItemsExpandableAdapter(Activity activity) {

        res = FiosTVApplication.getAppContext().getResources();
        mSelectedGroupPosition = 1;
        mSelectedChildPosition = -1;
        lastExpandedGroupPosition = -1;
        listMenuItems = new ArrayList<MenuItemsExpandableData>();
        this.activity = activity;
        // Inflates from the application context, while colors and dialogs use the activity.
        mLayoutInflator = LayoutInflater.from(activity.getApplicationContext());
        menuManager = ExpandableMenuManager.getInstance();
    }

    /**
     * Takes the group list and then picks the starting selected group from the account type, the
     * promotion model, the user flag and the active box list.
     */
    public MenuItemsExpandableAdapter(Activity context,
                                      ArrayList<MenuItemsExpandableData> listMainMenuItems) {
        res = FiosTVApplication.getAppContext().getResources();
        mSelectedGroupPosition = 1;
        mSelectedChildPosition = -1;
        lastExpandedGroupPosition = -1;
        listMenuItems = new ArrayList<MenuItemsExpandableData>();
        activity = context;
        setListMenuItems(listMainMenuItems);
        mLayoutInflator = LayoutInflater.from(context.getApplicationContext());
        menuManager = ExpandableMenuManager.getInstance();

        // Negation of isQuantumUser(). It only decides whether the group offset below gets its
        // extra 1.
        boolean bNonQunantumUser = (!VmsMobilityController.getInstance().isQuantumUser());
        if (FiosTVApplication.isVASAccount()) {
            // With this account type, group 1 is selected only when the promotion model is enabled
            // and the user is not a non-quantum user; otherwise group 0.
            mSelectedGroupPosition = (CommonUtils.getPromotionModel().isEnable() && !bNonQunantumUser) ? 1
                    : 0;
        } else {
            List<SettopBox> stblist = CommonUtils.getAciveSettopBoxList();
            if (stblist == null || stblist.isEmpty()) {
                mSelectedGroupPosition = (CommonUtils.getPromotionModel().isEnable() && !bNonQunantumUser) ? 1
                        : 0;
            } else {
                // When boxes exist, the two increments add up independently. For example,
                // promotion enabled and flag not set gives 1 + 1 = 2. Promotion enabled with the
                // flag set gives 1. Promotion disabled with the flag set gives 0.
                int iNonQuantumIncrement = (bNonQunantumUser) ? 0 : 1;
                int iIncrement = (CommonUtils.getPromotionModel().isEnable()) ? 1 + iNonQuantumIncrement : 0 + iNonQuantumIncrement;
                mSelectedGroupPosition = iIncrement;
            }
        }
    }

    /**
     * Replaces the activity used for colors and dialogs, and the one cast to HomeActivity by the
     * toggle listener.
     */
    public void setContext(Activity activity) {
        this.activity = activity;
    }

    /**
     * Rows are built straight from listMenuItems by position, so no child object is returned.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds a child row. Ordinary groups show a sub-menu item with its icon. The "VMS" group
     * shows a box, or the cloud, with a status heading, name and description.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        // Keeps the list so later collapse calls can reach it.
        mListView = (ExpandableListView) parent;
        // Recycled rows keep their holder in the view tag, so lookups happen only on first
        // inflation.
        if (v == null) {
            v = mLayoutInflator.inflate(R.layout.menu_list_item_child, null);
            ViewHolderChild holder = new ViewHolderChild();
            holder.title = (TextView) v.findViewById(R.id.menu_title_textview);
            holder.desc = (TextView) v.findViewById(R.id.menu_description_textview);
            holder.mChildHeightView = v.findViewById(R.id.child_height_view);
            v.setTag(holder);
        }
        ViewHolderChild viewHolder = (ViewHolderChild) v.getTag();
        // Hidden first because a recycled row may still show it from a "VMS" row; the "VMS" branch
        // shows it again.
        viewHolder.desc.setVisibility(View.GONE);
        if (viewHolder != null) {
            // Default title from the sub-menu description. The "VMS" branch replaces it with the
            // box or cloud text.
            String strTitle = getListMenuItems().get(groupPosition).getSubMenuItem().get(childPosition)
                    .getDescription();
            viewHolder.title.setText(strTitle);
            setAccissibilityIds(strTitle, v);
            int iChildImage = 0;
            // Icon lookup keyed by group id and child id. A null result leaves iChildImage at 0,
            // which draws no start drawable.
            MenuFragmentModel fragKey = menuManager.getFragKeyFromPosition(getListMenuItems()
                            .get(groupPosition).getId(),
                    getListMenuItems().get(groupPosition).getSubMenuItem()
                            .get(childPosition).getId());
            String strImageURL = getListMenuItems().get(groupPosition)
                    .getId();
            // The group id, not an image address, decides between the menu-item branch and the box
            // branch.
            if (!strImageURL.equalsIgnoreCase("VMS")) {
                if (fragKey != null)
                    iChildImage = fragKey.getDrawableId();
                viewHolder.mChildHeightView.setVisibility(View.VISIBLE);
                // Clears limits on the title height, because the "VMS" branch fixes it to two
                // lines and a recycled row would keep that height.
                viewHolder.title.setMinHeight(0);
                viewHolder.title.setMaxHeight(Integer.MAX_VALUE);
                viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(iChildImage, 0, 0, 0);
                // Stores the description under the title view's id, so it can be read back from
                // the row view.
                v.setTag(R.id.menu_title_textview, getListMenuItems().get(groupPosition).getSubMenuItem()
                        .get(childPosition).getDescription());
                // Highlighted only when both the group and the child positions match the stored
                // selection.
                if (mSelectedChildPosition == childPosition
                        && mSelectedGroupPosition == groupPosition) {

                    v.setBackgroundColor(activity.getResources().getColor(
                            R.color.action_bar));
                    viewHolder.title.setTextColor(activity.getResources().getColor(
                            R.color.menu_text_selected));
                } else {
                    // Every row that is not selected falls back to the selector drawable and the
                    // default text color.
                    if (childPosition == getChildrenCount(groupPosition) - 1) {
                        v.setBackgroundResource(R.drawable.child_menu_selector);
                    } else {
                        v.setBackgroundResource(R.drawable.child_menu_selector);
                    }
                    viewHolder.title.setTextColor(this.activity.getResources().getColor(
                            R.color.menu_text_default));
                }
            } else if (strImageURL.equalsIgnoreCase("VMS")) {
                viewHolder.desc.setVisibility(View.VISIBLE);
                viewHolder.mChildHeightView.setVisibility(View.GONE);

                mStbList = CommonUtils.getAciveSettopBoxList();
                viewHolder.title.setTextColor(activity.getResources().getColor(
                        R.color.menu_text_default));
                // A null result means this position is the "Cloud" row handled in the else branch.
                SettopBox settopBoxObj = getSelectedSTB(childPosition);
                if (settopBoxObj != null) {
                    String tempSTBID = settopBoxObj.getStbId();

                    // The provisioning state of this box chooses the icon, the description and the
                    // heading through MenuEnum.
                    int intConnectionStatus = VmsMobilityController.getInstance().getProvisioningState(tempSTBID);
                    String textStr = "";
                    // Two lines of height: the heading line and the box name.
                    viewHolder.title.setHeight(viewHolder.title.getLineHeight() * 2);
                    iChildImage = MenuEnum.getDrawableId(intConnectionStatus);
                    String desc = MenuEnum.getDescription(intConnectionStatus);

                    String headingTxt = (MenuEnum.getHeading(FiosTVApplication.getAppContext(), intConnectionStatus));
                    // The newline is added only when a heading exists, so a missing heading leaves
                    // the name alone on the first line.
                    if (!TextUtils.isEmpty(headingTxt)) {
                        headingTxt = (headingTxt + "\n");
                    }

                    textStr = (textStr + settopBoxObj.getDisplayName());
                    viewHolder.desc.setText(desc);

                    // The span covers the heading and its newline. With heading "Ready",
                    // headingTxt is "Ready\n" and end = 6, so the box name from index 6 on stays
                    // full size.
                    int end = headingTxt.length();
                    SpannableString ss1 = new SpannableString(headingTxt + textStr);
                    // The heading is drawn at 75% size in the not-provisioned color.
                    ss1.setSpan(new RelativeSizeSpan(0.75f), 0, end, 0); // set size
                    int colorInt = R.color.vms_not_provisioned_color;
                    ss1.setSpan(new ForegroundColorSpan(activity.getResources().getColor(colorInt)), 0, end, 0);// set color

                    viewHolder.title.setText(ss1);
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(iChildImage, 0, 0, 0);
                } else {
                    // Fallback row for the cloud source, with a fixed title and the cloud
                    // description string.
                    iChildImage = R.drawable.stb_cloud;
                    viewHolder.desc.setText(res.getString(R.string.msg_desc_cloud));
                    viewHolder.title.setText("Cloud");
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(iChildImage, 0, 0, 0);
                }
                // Every box row, last or not, gets the same selector background.
                if (childPosition == getChildrenCount(groupPosition) - 1) {
                    v.setBackgroundResource(R.drawable.child_menu_selector);
                } else {
                    v.setBackgroundResource(R.drawable.child_menu_selector);
                }
            }
        }
        return v;
    }

    /**
     * Maps a child position to a box. When streaming from the cloud it indexes the list directly.
     * Otherwise it skips the current streaming box: earlier positions keep their index, later ones
     * shift by one. With boxes [A, B, C] and B current, child 0 gives A, child 1 gives C, and
     * child 2 gives null, the cloud row. If the current box is not found, currentIndex ends at the
     * list size and positions map directly. With one box or none and no cloud streaming, it
     * returns null.
     */
    public SettopBox getSelectedSTB(int childPosition) {
        SettopBox settopBoxObj = null;
        // Id of the source currently streaming; the loop below looks for it in the list.
        String oldSelectedBox = FiosTVApplication.getVMSUserProfile().getAppStreamingSource();
        boolean bOTT = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
        mStbList = CommonUtils.getAciveSettopBoxList();
        if (bOTT) {
            settopBoxObj = mStbList.get(childPosition);
        } else if (mStbList.size() > 1) {
            int currentIndex = 0;
            while (currentIndex < mStbList.size()) {
                if (mStbList.get(currentIndex).getStbId().equals(oldSelectedBox)) {
                    break;
                }
                currentIndex++;
            }

            if (childPosition < currentIndex) {
                settopBoxObj = mStbList.get(childPosition);
            } else {
                if (childPosition < mStbList.size() - 1) {
                    settopBoxObj = mStbList.get(childPosition + 1);
                }
            }
        }
        return settopBoxObj;
    }

    /**
     * "VMS" group: 0 when the device is not in the home, else the active box count (0 for a null
     * list). Other groups: the sub-menu size, or 0 when it is null or empty. An out-of-range group
     * gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<MenuItemsExpandableData> list = getListMenuItems();
        int iListMenuItems = 0;
        if (list != null) {
            if (groupPosition < list.size()) {
                String imageURL = list.get(groupPosition).getId();
                if (imageURL.equalsIgnoreCase("VMS") && !HydraAuthManagerUtils.isDeviceInHome())
                    iListMenuItems = 0;
                else {
                    mStbList = CommonUtils.getAciveSettopBoxList();
                    iListMenuItems = (mStbList == null) ? 0 : mStbList.size();
                }
                // For groups other than "VMS", the sub-menu size replaces the box count computed
                // just above.
                if (getGroupCount() > 0 && !imageURL.equalsIgnoreCase("VMS")) {
                    if (getListMenuItems().get(groupPosition).getSubMenuItem() != null
                            && !getListMenuItems().get(groupPosition).getSubMenuItem()
                            .isEmpty())
                        iListMenuItems = getListMenuItems().get(groupPosition).getSubMenuItem()
                                .size();
                    else
                        iListMenuItems = 0;
                }
            }
        }

        return iListMenuItems;
    }

    /**
     * As with getChild, callers get group data from getListMenuItems(), not from here.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        int intTotalItems = 0;

        if (getListMenuItems() != null)
            intTotalItems = getListMenuItems().size();
        return intTotalItems;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds a group header. "VMS" shows the streaming source with its status. "PC" shows a toggle
     * for parental controls. Other ids show an icon and a title. Then expand arrows, selection
     * colors, and the enabled state for the account type are applied.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = mLayoutInflator.inflate(R.layout.menu_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.menu_title_textview);
            holder.vmsName = (TextView) v.findViewById(R.id.menu_vms_textview);
            holder.groupIndicator = (ImageView) v.findViewById(R.id.menu_icon_group_indicator);
            holder.groupIndicatorVMS = (ImageView) v.findViewById(R.id.group_icon_arrow);
            holder.icon = (ImageView) v.findViewById(R.id.menu_icon_imageview);
            holder.bgView = v.findViewById(R.id.parent_view);
            holder.desc = (TextView) v.findViewById(R.id.menu_description_textview);
            holder.toggleParentalControl = (ToggleButton) v.findViewById(R.id.toggle);
            holder.titleFiosQuntumTV = (TextView) v.findViewById(R.id.title_fios_quntum_tv_textview);
            v.setTag(holder);
        }

        // The group id, not the title, picks the branch below.
        String strImageURL = getListMenuItems().get(groupPosition).getId();
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder != null) {
            String strTitle = getListMenuItems().get(groupPosition).getDescription();
            setAccissibilityIds(strTitle, v);
            // Resets the optional parts before each branch, because recycled views keep earlier
            // settings.
            viewHolder.groupIndicatorVMS.setVisibility(View.GONE);
            viewHolder.desc.setVisibility(View.GONE);
            viewHolder.vmsName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.titleFiosQuntumTV.setVisibility(View.GONE);

            // The status description shows only while the device is in the home and the group is
            // expanded.
            if (strImageURL.equalsIgnoreCase("VMS")) {
                Blackboard.getInstance();
                if (Blackboard.isDeviceInHome() && isExpanded) {
                    viewHolder.desc.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.desc.setVisibility(View.GONE);
                }

                viewHolder.toggleParentalControl.setVisibility(View.GONE);
                viewHolder.icon.setVisibility(View.GONE);

                // For "Cloud", the MenuEnum entry 5 is used directly. Any other source id is
                // looked up for its provisioning state.
                String connectedSTBID = FiosTVApplication.getVMSUserProfile().getAppStreamingSource();
                if (connectedSTBID.equals("Cloud")) {
                    int iImageID = MenuEnum.getDrawableId(5);
                    String desc = MenuEnum.getDescription(5);
                    viewHolder.desc.setText(desc);
                    viewHolder.vmsName.setCompoundDrawablesWithIntrinsicBounds(iImageID, 0, 0, 0);
                } else {
                    int intConnectionStatus = VmsMobilityController.getInstance().getProvisioningState(connectedSTBID);
                    int iImageID = MenuEnum.getDrawableId(intConnectionStatus);
                    String desc = MenuEnum.getDescription(intConnectionStatus);
                    viewHolder.desc.setText(desc);
                    viewHolder.vmsName.setCompoundDrawablesWithIntrinsicBounds(iImageID, 0, 0, 0);
                }
            } else if (strImageURL.equalsIgnoreCase("PC")) {
                viewHolder.toggleParentalControl.setVisibility(View.VISIBLE);
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.toggleParentalControl.setOnClickListener(ToggleButtonClickListener);
                // Toggle button is synched with PIN set state
                int iParentalControl = FiosTVApplication.getInstance().getPrefManager()
                        .getParentalControlRating();
                // Any stored rating of 0 or more checks the toggle; -1 or less leaves it
                // unchecked.
                if (iParentalControl > -1) {
                    viewHolder.toggleParentalControl.setChecked(true);
                } else {
                    viewHolder.toggleParentalControl.setChecked(false);
                }
            } else {

                viewHolder.toggleParentalControl.setVisibility(View.GONE);
                viewHolder.icon.setVisibility(View.VISIBLE);
                // Icon lookup for the group with an empty child id.
                MenuFragmentModel fragKey = menuManager.getFragKeyFromPosition(getListMenuItems()
                        .get(groupPosition).getId(), "");
                // there may not be drawable id available for all menu items
                if (fragKey != null && fragKey.getDrawableId() >= 0) {
                    // PROMO headers clear the background so a recycled view drops an earlier icon.
                    if (getListMenuItems().get(groupPosition).getId().equalsIgnoreCase("PROMO")) {
                        viewHolder.icon.setBackgroundResource(0); // clearing
                        // previous
                        // images
                    } else {
                        viewHolder.icon.setBackgroundResource(fragKey.getDrawableId());
                    }
                }
            }

            // The title is made INVISIBLE so it keeps its layout space, while vmsName is GONE
            // unless the "VMS" branch shows it.
            String streamFrom = FiosTVApplication.getVMSUserProfile().getAppStreamingSource();
            viewHolder.title.setVisibility(View.INVISIBLE);
            viewHolder.vmsName.setVisibility(View.GONE);
            String text = "";
            // Two-line text: the group description, a newline, then "Cloud" or the box's display
            // name.
            if (strImageURL.equalsIgnoreCase("VMS")) {
                viewHolder.vmsName.setVisibility(View.VISIBLE);
                viewHolder.groupIndicator.setVisibility(View.INVISIBLE);
                viewHolder.vmsName.setHeight(viewHolder.vmsName.getLineHeight() * 2);
                text = getListMenuItems().get(groupPosition).getDescription() + "\n";
                if (streamFrom.equals("Cloud")) {
                    text = text + streamFrom;
                } else {
                    text = text + VMSUtils.getSTBDisplayName(streamFrom);
                }

                // The span ends before the newline. With description "Watch on" (length 8),
                // characters 0 to 7 are small and colored, and the source name stays full size.
                int end = getListMenuItems().get(groupPosition).getDescription().length();
                SpannableString ss1 = new SpannableString(text);
                ss1.setSpan(new RelativeSizeSpan(0.75f), 0, end, 0); // set size
                int colorInt = R.color.vms_not_provisioned_color;
                ss1.setSpan(new ForegroundColorSpan(activity.getResources().getColor(colorInt)), 0, end, 0);// set color
                viewHolder.vmsName.setText(ss1);
            } else {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(getListMenuItems().get(groupPosition).getDescription());
            }
            // Same description tag that child rows store, set on the header view.
            v.setTag(R.id.menu_title_textview, getListMenuItems().get(groupPosition).getDescription());

            // "VMS" and "PC" headers use the up/down arrow view, and other groups the open/closed
            // icon. Groups with no children hide both.
            if (getChildrenCount(groupPosition) > 0) {
                if (strImageURL.equalsIgnoreCase("VMS")
                        || strImageURL.equalsIgnoreCase("PC")) {
                    viewHolder.groupIndicator.setVisibility(View.INVISIBLE);
                    viewHolder.groupIndicatorVMS.setVisibility(View.VISIBLE);
                    if (isExpanded) {
                        viewHolder.groupIndicatorVMS.setImageResource(R.drawable.arrow_up);
                    } else {
                        viewHolder.groupIndicatorVMS.setImageResource(R.drawable.arrow_btn);
                    }
                } else {
                    viewHolder.groupIndicator.setVisibility(View.VISIBLE);
                    viewHolder.groupIndicatorVMS.setVisibility(View.INVISIBLE);
                    if (isExpanded) {
                        viewHolder.groupIndicator.setImageResource(R.drawable.icn_arrow_open);
                    } else {
                        viewHolder.groupIndicator.setImageResource(R.drawable.icn_arrow_closed);
                    }
                }
            } else {
                viewHolder.groupIndicator.setVisibility(View.INVISIBLE);
                viewHolder.groupIndicatorVMS.setVisibility(View.INVISIBLE);
            }
        }

        // The selected group's text takes the selected color only while it is expanded. Its
        // background depends on whether it has children: an expanded header uses the child
        // selector, and a childless one gets the solid action-bar color used for a selected child
        // row.
        if (mSelectedGroupPosition == groupPosition) {
            if (isExpanded) {
                viewHolder.title.setTextColor(activity.getResources().getColor(
                        R.color.menu_text_selected));
            } else {
                viewHolder.title.setTextColor(activity.getResources().getColor(
                        R.color.menu_text_default));
            }
            if (getChildrenCount(groupPosition) > 0) {
                if (isExpanded) {
                    v.setBackgroundResource(R.drawable.child_menu_selector);
                    viewHolder.icon.setSelected(true);
                } else {
                    v.setBackgroundResource(R.drawable.menu_selector);
                    viewHolder.icon.setSelected(false);
                }
            } else {
                v.setBackgroundColor(activity.getResources().getColor(R.color.action_bar));
                viewHolder.icon.setSelected(true);
            }
        } else {
            // Unselected headers use the default color. An expanded header with children still
            // shows the child-row background and a selected icon.
            viewHolder.title.setTextColor(activity.getResources().getColor(
                    R.color.menu_text_default));
            viewHolder.icon.setSelected(false);
            if (isExpanded && getChildrenCount(groupPosition) > 0) {
                v.setBackgroundResource(R.drawable.child_menu_selector);
                viewHolder.icon.setSelected(true);
            } else {
                v.setBackgroundResource(R.drawable.menu_selector);
            }
        }
        // For this account type, only the four listed group ids stay enabled. Others are greyed.
        // By standard Android view behavior, a clickable row consumes its own taps, so greyed rows
        // are made clickable and the enabled ones are not, letting their taps reach the list.
        if (FiosTVApplication.isVASAccount()) {
            if (strImageURL.equalsIgnoreCase("MLB") || strImageURL.equalsIgnoreCase("SET")
                    || strImageURL.equalsIgnoreCase("HLP") || strImageURL.equalsIgnoreCase("MyFiOS")) {
                v.setEnabled(true);
                v.setClickable(false);

            } else {
                v.setEnabled(false);
                v.setClickable(true);
                viewHolder.title.setTextColor(activity.getResources().getColor(R.color.grey));
            }
        }
        return v;
    }

    /**
     * Caches the child row's views in the view tag. mChildHeightView is hidden for box rows and
     * shown for menu rows.
     */
    static class ViewHolderChild {
        TextView title;
        TextView desc;
        public View mChildHeightView;
    }

    /**
     * Caches the group header's views in the view tag, so getGroupView looks them up only once per
     * inflated header.
     */
    static class ViewHolder {
        TextView title;
        TextView vmsName;
        ImageView groupIndicator;
        ImageView groupIndicatorVMS;
        ImageView icon;
        View bgView;
        TextView desc;
        ToggleButton toggleParentalControl;
        public TextView titleFiosQuntumTV;
    }

    /**
     * False because ids are positions that change whenever the group list changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child row can be selected, including box rows and the cloud row.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Read by callers to find which group is highlighted.
     */
    public int getmSelectedGroupPosition() {
        return mSelectedGroupPosition;
    }

    /**
     * Only stores the index. Rows pick up the new highlight the next time they are drawn.
     */
    public void setmSelectedGroupPosition(int mSelectedGroupPosition) {
        this.mSelectedGroupPosition = mSelectedGroupPosition;
    }

    /**
     * Read by callers after a child tap, for example before calling changeStreamSourceFrom.
     */
    public int getmSelectedChildPosition() {
        return mSelectedChildPosition;
    }

    /**
     * changeStreamSourceFrom and notProvisionedReceiver read this to find the chosen box, so set
     * it before calling them.
     */
    public void setmSelectedChildPosition(int mSelectedChildPosition) {
        this.mSelectedChildPosition = mSelectedChildPosition;
    }

    /**
     * Keeps one group open at a time by collapsing the previous group when a different one
     * expands. Nothing is collapsed before any child row has set mListView.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        // collapse the old expanded group, if not the same
        // as new group to expand
        if (groupPosition != lastExpandedGroupPosition && lastExpandedGroupPosition >= 0) {
            if (mListView != null) {
                mListView.collapseGroup(lastExpandedGroupPosition);
            }
        }
        // The super call notifies data set observers, then the new group is recorded for the next
        // expansion.
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }

    /**
     * Returns the live list, so changes made through it show after notifyDataSetChanged.
     */
    public ArrayList<MenuItemsExpandableData> getListMenuItems() {
        return listMenuItems;
    }

    /**
     * A null list is tolerated by getGroupCount and getChildrenCount.
     */
    public void setListMenuItems(ArrayList<MenuItemsExpandableData> listMenuItems) {
        this.listMenuItems = listMenuItems;
    }

    /**
     * Forwards parental-control toggle clicks. The cast needs activity to be a HomeActivity.
     */
    public View.OnClickListener ToggleButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsvLog.i("MenuItemsExpandableAdapter", "Toggle Clicked.......");
            ((HomeActivity) activity).respondPcToggleButtonClick((ToggleButton) v);

        }
    };

    // switches the streaming source to the STB selected in the list, or to the cloud
    public void changeStreamSourceFrom() {
        // Does nothing unless the device is in the home, matching getChildrenCount, which shows no
        // box children otherwise.
        if (HydraAuthManagerUtils.isDeviceInHome()) {
            // The child position must already be set; a null box means the cloud row was picked.
            SettopBox settopBoxObj = getSelectedSTB(mSelectedChildPosition);
            // Stored in the field so provisionRemovedDevice can use it when the dialog answers.
            stbId = "Cloud";
            if (settopBoxObj != null) {
                stbId = settopBoxObj.getStbId();
            }
            // Cloud path: saves the preference, broadcasts the change, reloads the channel list
            // from the database, collapses the open group and redraws.
            if (stbId.equals("Cloud")) {
                FiosTVApplication.getVMSUserProfile().setStreamingSourceInPreferManager("Cloud");
                VMSUtils.sendStreamingSourceChangedMessage();
                TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
                tvlChannelManager.updateListFromDB();
                if (mListView != null) {
                    mListView.collapseGroup(lastExpandedGroupPosition);
                }
                notifyDataSetChanged();
            } else {
                // The branches below key on these raw state values: 2, 3, 4, 0, and any other.
                int provisionStatus = VmsMobilityController.getInstance().getProvisioningState(stbId);
                // State 2 only sets the provisioning origin value; the list stays as it is.
                if (provisionStatus == 2) {
                    VMSUtils.vmsProvisionStartsFrom = 1000;
                } else if (provisionStatus == 3) {
                    // State 3 shows a two-button dialog whose answer goes to
                    // provisionRemovedDevice.
                    FiosError error = AppUtils.getErrorObject("FM0035");
                    String vmsTitle = error.getErrorTitle();
                    String vmsProvisionMsg = error.getErrorMessage();
                    CommonUtils.showFiOSAlertDialog(1,
                            provisionRemovedDevice,
                            vmsTitle,
                            vmsProvisionMsg,
                            0,
                            res.getString(R.string.btn_str_OK),
                            res.getString(R.string.btn_str_cancel), "",
                            true,
                            true,
                            activity);
                } else if (provisionStatus == 4) {
                    // State 4 shows a one-button dialog with no receiver, so nothing follows its
                    // dismissal.
                    FiosError error = AppUtils.getErrorObject("FM0034");
                    String vmsOfflineTitle = error.getErrorTitle();
                    String vmsOfflineMsg = error.getErrorMessage();

                    CommonUtils.showFiOSAlertDialog(1,
                            null,
                            vmsOfflineTitle,
                            vmsOfflineMsg,
                            0,
                            res.getString(R.string.btn_str_OK),
                            null, "",
                            true,
                            true,
                            activity);

                } else if (provisionStatus == 0) {
                    // A local variable recomputed from the same box, which hides the field for the
                    // rest of this block.
                    String stbId = "Cloud";
                    if (settopBoxObj != null) {
                        stbId = settopBoxObj.getStbId();
                    }
                    connectingToDVR(stbId, null);
                    mListView.collapseGroup(lastExpandedGroupPosition);
                    notifyDataSetChanged();
                } else {
                    // Any other state switches straight to the box and closes the menu group.
                    VMSUtils.changeStreamingSourceToProvisionedBox(stbId, true);
                    if (mListView != null) {
                        mListView.collapseGroup(lastExpandedGroupPosition);
                    }
                    notifyDataSetChanged();
                }
            }
        }

    }


    /**
     * Dialog callback for state 3. Result code 101 provisions the box whose id is in the stbId
     * field, and any exception is only logged. With a null handler, Android runs onReceiveResult
     * on the thread that sends the result.
     */
    ResultReceiver provisionRemovedDevice = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 101:
                    try {
                        VmsMobilityController.getInstance().provisionRemovedBox(stbId);
                    } catch (Exception ex) {
                        MsvLog.e(TAG, ex.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Result code 101 connects to the box at mSelectedChildPosition, or "Cloud" when none maps.
     * Any code then collapses the open group and redraws, and exceptions are logged.
     */
    ResultReceiver notProvisionedReceiver = new ResultReceiver(null) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            try {
                switch (resultCode) {
                    case 101:
                        String stbId = "Cloud";
                        SettopBox settopBoxObj = getSelectedSTB(mSelectedChildPosition);
                        if (settopBoxObj != null) {
                            stbId = settopBoxObj.getStbId();
                        }
                        connectingToDVR(stbId, null);
                        break;
                    default:
                        break;
                }
                mListView.collapseGroup(lastExpandedGroupPosition);
                notifyDataSetChanged();
            } catch (Exception e) {
                MsvLog.e(TAG, e.getMessage());
            }
        }
    };


    /**
     * Starts provisioning stbId. If the saved source was "Cloud", it first makes stbId the
     * profile's source and DVR box and broadcasts the change. When startProvisioning succeeds, it
     * collapses and redraws. When it fails, it marks the box "Provision Failed", optionally shows
     * the error icon, and resets the provisioning origin to -1.
     */
    private void connectingToDVR(String stbId, ImageView v) {
        String saveStreamFrom = FiosTVApplication.getInstance().getPrefManager().getStreamFrom();
        if (saveStreamFrom != null && saveStreamFrom.equalsIgnoreCase("Cloud")) {
            FiosTVApplication.getVMSUserProfile().setAppStreamSource(stbId);
            FiosTVApplication.getInstance().getPrefManager().setDvrSelectedSTBId(stbId, false);
            VMSUtils.sendStreamingSourceChangedMessage();
        }
        VMSUtils.vmsProvisionStartsFrom = 1000;
        if (VmsMobilityController.getInstance().startProvisioning(stbId, true)) {
            mListView.collapseGroup(lastExpandedGroupPosition);
            notifyDataSetChanged();
        } else {
            FiosTVApplication.getInstance().getUserProfile().setStatus(stbId, "Provision Failed");
            if (v != null) {
                v.setImageResource(R.drawable.stb_error);
            }
            VMSUtils.vmsProvisionStartsFrom = -1;
        }
    }


    /**
     * Gives rows with known menu titles fixed view ids so they can be found by id. Titles not
     * listed leave the id unchanged, so a recycled row keeps the id of its earlier title.
     */
    private void setAccissibilityIds(String menuItem, View view) {
        switch (menuItem) {
            case "Dashboard":
                view.setId(R.id.menu_dashboard);
                break;
            case "Watch Now":
                view.setId(R.id.menu_watchnow);
                break;
            case "TV Listings":
                view.setId(R.id.menu_tvlistings);
                break;
            case "My Stuff":
                view.setId(R.id.menu_mystuff);
                break;
            case "DVR":
                view.setId(R.id.menu_dvr);
                break;
            case "On Demand":
                view.setId(R.id.menu_ondemand);
                break;
            case "Featured":
                view.setId(R.id.menu_ondemand_featured);
                break;
            case "Movies":
                view.setId(R.id.menu_ondemand_movies);
                break;
            case "TV Shows":
                view.setId(R.id.menu_ondemand_tvshows);
                break;
            case "Premium":
                view.setId(R.id.menu_ondemand_premium);
                break;
            case "Networks":
                view.setId(R.id.menu_ondemand_networks);
                break;
            case "My Library":
                view.setId(R.id.menu_mylibrary);
                break;
            case "My Bookmarks":
                view.setId(R.id.menu_mybookmarks);
                break;
            case "Settings":
                view.setId(R.id.menu_settings);
                break;
            case "Help":
                view.setId(R.id.menu_help);
                break;
            case "My Account":
                view.setId(R.id.menu_myaccount);
                break;
        }
    }
}
