/*
 * Builds a numeric keypad that collects up to four digits of a channel number, shows them padded
 * with hyphens, and reports them to the parent through FilterClickListener. The constructor
 * inflates and wires the view through init and seeds the digits from the TVListingFilterModel's
 * saved channel. Each digit key appends to channelNumber, writes the partial number into the model
 * and notifies the parent under TV_LISTING_CHANNEL_FILTER. Delete removes the last digit and only
 * redraws. Go sends a separate JUMP_TO_CHANNEL event when at least one digit is present.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.TVListingFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;

/**
 *
 * <p class="Description"> Keypad view for jumping to a channel number </p>
 */

public class JumpToChannel {
    Context mContext;
    View channelKeypadView;
    /**
     * The digits typed so far. It is shared by the display, the listener and the model updates,
     * and init replaces it with a fresh buffer.
     */
    private StringBuffer channelNumber;
    private FilterClickListener _filterNotifier;
    FIOSTextView tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9;
    Button goButton, textDelButton;
    FIOSTextView chNumbEditText;
    /**
     * Both the digit limit and the display width.
     */
    private static final int MAX_CHANNEL_NUMBER = 4;
    /**
     * The initial placeholder. refreshChannelNumber rebuilds it with one hyphen per empty slot.
     */
    String cursorText = "----";
    /**
     * Must be a TVListingFilterModel, because init and the listener cast it without checking.
     */
    private BaseFilterModel mBaseFilterModel;
    private FilterActionEvent actionEvent;

    /**
     * Constructor for this class
     * @param context Context
     */
    public JumpToChannel(Context context, FilterClickListener filterClickListener,
            BaseFilterModel baseFilterModel) {
        mContext = context;
        mBaseFilterModel = baseFilterModel;
        _filterNotifier = filterClickListener;
        // init runs here, so the keypad view is ready as soon as construction finishes.
        init();
    }

    /**
     * Initializing keypad view
     */

    public void init() {
        channelKeypadView = ((LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.channel_layout, null);
        chNumbEditText = (FIOSTextView) channelKeypadView.findViewById(R.id.chNumbEditText);
        channelNumber = new StringBuffer();
        // A null or empty saved channel shows "----". Otherwise the value is loaded, so a saved
        // "52" is displayed as "52--".
        if (TextUtils.isEmpty(((TVListingFilterModel) mBaseFilterModel).getChannel())) {
            chNumbEditText.setText(cursorText);
        } else {
            chNumbEditText.setText(((TVListingFilterModel) mBaseFilterModel).getChannel());
            // A saved value of four or more characters gets no hyphens and blocks the digit keys
            // until Delete shortens it.
            channelNumber.append(((TVListingFilterModel) mBaseFilterModel).getChannel());
            refreshChannelNumber();
        }
        tv1 = (FIOSTextView) channelKeypadView.findViewById(R.id.textView1);
        tv2 = (FIOSTextView) channelKeypadView.findViewById(R.id.textView2);
        tv3 = (FIOSTextView) channelKeypadView.findViewById(R.id.textView3);
        tv4 = (FIOSTextView) channelKeypadView.findViewById(R.id.textView4);
        tv5 = (FIOSTextView) channelKeypadView.findViewById(R.id.textView5);
        tv6 = (FIOSTextView) channelKeypadView.findViewById(R.id.textView6);
        tv7 = (FIOSTextView) channelKeypadView.findViewById(R.id.textView7);
        tv8 = (FIOSTextView) channelKeypadView.findViewById(R.id.textView8);
        tv9 = (FIOSTextView) channelKeypadView.findViewById(R.id.textView9);
        tv0 = (FIOSTextView) channelKeypadView.findViewById(R.id.textView0);
        // All ten digit keys share one listener, which appends the key's own text.
        tv1.setOnClickListener(keyPadListener);
        tv2.setOnClickListener(keyPadListener);
        tv3.setOnClickListener(keyPadListener);
        tv4.setOnClickListener(keyPadListener);
        tv5.setOnClickListener(keyPadListener);
        tv6.setOnClickListener(keyPadListener);
        tv7.setOnClickListener(keyPadListener);
        tv8.setOnClickListener(keyPadListener);
        tv9.setOnClickListener(keyPadListener);
        tv0.setOnClickListener(keyPadListener);
        goButton = (Button) channelKeypadView.findViewById(R.id.goButton);
        goButton.setOnClickListener(keyPadListener);
        textDelButton = (Button) channelKeypadView.findViewById(R.id.text_delete_btn);
        textDelButton.setOnClickListener(keyPadListener);
        // Reused for the per-digit updates. The Go button builds its own new event instead.
        actionEvent = new FilterActionEvent();
    }

    /**
     * It makes number as fill the blank by adding Hyphen(-)
     */
    private void refreshChannelNumber() {
        if (channelNumber != null && chNumbEditText != null) {
            cursorText = "";
            // Worked example: with "7" buffered, i runs from 1 to 3, giving "---" and the display
            // "7---". A full four digits adds no hyphens.
            for (int i = channelNumber.length(); i < MAX_CHANNEL_NUMBER; i++) {
                cursorText = cursorText + "-";
            }
            chNumbEditText.setText(channelNumber.toString() + cursorText);
        }
    }

    /**
     * Listener class for this keypad.
     */

    android.view.View.OnClickListener keyPadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.goButton) {
                // Go with an empty buffer does nothing. Otherwise the full number is saved to the
                // model again before notifying.
                if (_filterNotifier != null && channelNumber.toString().length() > 0) {
                    ((TVListingFilterModel) mBaseFilterModel).setChannel(channelNumber.toString());
                    FilterActionEvent actionEvent = new FilterActionEvent();
                    actionEvent.setScreenId(FilterConstants.JUMP_TO_CHANNEL);
                    actionEvent.setEventID(FilterConstants.ClickEvent.JUMP_TO_CHANNEL);
                    _filterNotifier.notifyParentFilter(mBaseFilterModel, actionEvent);
                }
            } else if (v.getId() == R.id.text_delete_btn) {
                // Delete on an empty buffer is a no-op. Deleting does not update the model, so it
                // keeps the last reported value until the next digit or Go.
                if (channelNumber != null && channelNumber.length() > 0) {
                    channelNumber.deleteCharAt(channelNumber.length() - 1);
                    refreshChannelNumber();
                }
            } else if (channelNumber.length() < MAX_CHANNEL_NUMBER) {
                TextView keyText = (TextView) v;
                channelNumber.append(keyText.getText().toString());
                refreshChannelNumber();
                FilterConstants.ClickEvent event = FilterConstants.ClickEvent.NO_EVENT;
                FilterConstants.ClickEvent eventId = FilterConstants.ClickEvent.JUMP_TO_CHANNEL;
                // Every digit pushes the partial number to the parent: typing 5 then 2 sends "5"
                // and then "52".
                updateParentView(eventId, channelNumber.toString());
            }
        }
    };

    /**
     * Getting context
     */

    public Context getContext() {
        return mContext;
    }

    /**
     * Setting context
     */

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Getting channel number
     */

    public StringBuffer getChannelNumber() {
        // Returns the live buffer field itself. Edits made through it show on screen only after
        // refreshChannelNumber runs.
        return channelNumber;
    }

    /**
     * Setting channel number
     */

    public void setChannelNumber(StringBuffer channelNumber) {
        // Replacing the buffer does not redraw the display.
        this.channelNumber = channelNumber;
    }

    /**
     * Getting the filter notifier class instance
     */

    public FilterClickListener getFilterNotifier() {
        return _filterNotifier;
    }

    /**
     * Setting the filter notifier class instance
     */

    public void setFilterNotifier(FilterClickListener filterNotifier) {
        this._filterNotifier = filterNotifier;
    }

    /**
     * Getting the channel keypad view
     */

    public View getChannelKeypadView() {
        return channelKeypadView;
    }

    /**
     * Setting the Channel keypad view
     */

    public void setChannelKeypadView(View channelKeypadView) {
        this.channelKeypadView = channelKeypadView;
    }

    /**
     * The only caller passes channelNumber's text, so selectedChannel and the event's channel are
     * the same string. NO_EVENT with TV_LISTING_CHANNEL_FILTER separates these updates from Go's
     * JUMP_TO_CHANNEL event.
     */
    private void updateParentView(FilterConstants.ClickEvent eventId, String selectedChannel) {
        if (_filterNotifier != null) {
            ((TVListingFilterModel) mBaseFilterModel).setChannel(selectedChannel);
            actionEvent.setEventID(FilterConstants.ClickEvent.NO_EVENT);
            actionEvent.setScreenId(FilterConstants.TV_LISTING_CHANNEL_FILTER);
            actionEvent.setSelectedChannel(channelNumber.toString());
            _filterNotifier.notifyParentFilter(mBaseFilterModel, actionEvent);
        }
    }
}
