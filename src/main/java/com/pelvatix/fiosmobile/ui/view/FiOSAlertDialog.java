/*
 * Builds a themed dialog from an inflated fios_alert_dialog layout. The nested Builder collects a
 * title, icon, message or custom view, up to three buttons, and either a plain item list or a
 * single-choice list. create() then applies these in a fixed order to a fresh layout. The title
 * step either inserts a custom title view or fills the text title and icon, the button step fills
 * or hides the button panel, and the content step fills the message area or swaps in a custom view
 * or list. Nothing is inflated before create(), and each create() call builds a new dialog from
 * the builder's current fields.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;

/**
 * Custom dialog window.
 */
public class FiOSAlertDialog extends Dialog {

    /**
     * @param context - application context
     * @param theme - theme for the dialog
     */
    public FiOSAlertDialog(Context context, int theme) {
        // Builder.create() uses this constructor with the AppCompat dialog theme, and the theme
        // resource id is passed straight to Dialog.
        super(context, theme);
    }

    /**
     * Uses the context's default dialog theme; Builder does not call this constructor.
     */
    public FiOSAlertDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * app context.
         */
        private Context mContext;

        /**
         * Icon id for the dialog
         */
        private int mIconId = -1;

        /**
         * Icon for the dialog.
         */
        private Drawable mIcon;

        /**
         * Title of the dialog.
         */
        private String mTitle;

        /**
         * Custom title view for the dialog
         */
        private View mCustomTitleView;

        /**
         * Message to be shown in the dialog.
         */
        private String mMessage;

        /**
         * Custom view
         */
        private View mContentView;

        /**
         * Text for the Positive button.
         */
        private String mPositiveButtonText;

        /**
         * Text for the negative button.
         */
        private String mNegativeButtonText;

        /**
         * Filled only inside create() when a negative text and a negative listener are both set,
         * so it stays null before create() or when there is no listener.
         */
        private Button mNegativeButton;
        /**
         * Follows the same rule as the negative button, using the positive text and listener.
         */
        private Button mPositiveButton;
        /**
         * Text for the Neutral button.
         */
        private String mNeutralButtonText;

        /**
         * Called from the button's click handler with the dialog and BUTTON_POSITIVE; the handler
         * does not dismiss the dialog, so the listener must do that if needed.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;

        /**
         * Called with BUTTON_NEGATIVE under the same rule as the positive listener.
         */
        private DialogInterface.OnClickListener negativeButtonClickListener;

        /**
         * Called with BUTTON_NEUTRAL; the neutral button is made visible but is not kept in a
         * field.
         */
        private DialogInterface.OnClickListener neutralButtonClickListener;

        /**
         * Looked up from the layout in setUpTitle and replaced on every create().
         */
        private ImageView mIconView;

        /**
         * Item list
         */
        private CharSequence[] mItems;

        /**
         * Click listener for listview
         */
        private DialogInterface.OnClickListener mOnClickListener;

        /**
         * Item list for Single choice selection
         */
        private String[] mSingleChoiceItems;

        /**
         * Click listener for the single choice listview
         */
        private DialogInterface.OnClickListener mOnSingleChoiceItemClickListener;

        /**
         * Title view
         */
        private TextView mTitleView;

        /**
         * Index of the selected position
         */
        private int pos;


        /**
         * Only stores the context, which is used for string lookups in the int setters, for
         * inflation, and as the dialog's context in create().
         */
        public Builder(final Context context) {
            this.mContext = context;

        }



        /**
         * The message is rendered through Html.fromHtml in setUpContent and wins over
         * setContentView when both are set.
         */
        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * The resource text is read from the context immediately and cast to String, so the stored
         * value does not follow later resource changes.
         */
        public Builder setMessage(int message) {
            mMessage = (String) mContext.getText(message);
            return this;
        }

        /**
         * Resolved immediately, like setMessage(int); an empty or null title later hides the whole
         * title template together with the icon.
         */
        public Builder setTitle(int title) {
            mTitle = (String) mContext.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * When set, this view is added to topPanel and the title template is hidden, so setTitle
         * and setIcon have no visible effect.
         */
        public Builder setCustomTitle(View customTitleView) {
            mCustomTitleView = customTitleView;
            return this;
        }

        /**
         * In setUpTitle, a positive id is loaded as a resource and wins over any drawable;
         * otherwise a set drawable is shown. With no drawable, an id of 0 hides the icon view,
         * while the default of -1 leaves it as inflated.
         */
        public Builder setIcon(int iconId) {
            mIconId = iconId;
            return this;
        }

        /**
         * Shown only when the icon id is not positive and a text title exists.
         */
        public Builder setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        /**
         * Placed in the custom panel only when no message is set; if a non-empty items list is
         * also set, it is added to the same custom frame after this view.
         */
        public Builder setContentView(View v) {
            mContentView = v;
            return this;
        }

        /**
         * The text alone only fills the label; setUpButton forces the button visible only when the
         * listener is non-null.
         */
        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            mPositiveButtonText = (String) mContext.getText(positiveButtonText);
            positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {

            mPositiveButtonText = positiveButtonText;
            positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Follows the same rules as setPositiveButton; after create(), the resulting Button is
         * available through getNegativeButton.
         */
        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            mNegativeButtonText = (String) mContext.getText(negativeButtonText);
            negativeButtonClickListener = listener;
            return this;
        }
        
        

        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            mNegativeButtonText = negativeButtonText;
            negativeButtonClickListener = listener;
            return this;
        }

        /**
         * The neutral button follows the same text and listener rules and reports BUTTON_NEUTRAL.
         */
        public Builder setNeutralButton(int neutralButtonText,
                DialogInterface.OnClickListener listener) {
            mNeutralButtonText = (String) mContext.getText(neutralButtonText);
            neutralButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String neutralButtonText,
                DialogInterface.OnClickListener listener) {
            mNeutralButtonText = neutralButtonText;
            neutralButtonClickListener = listener;
            return this;
        }

        /**
         * A non-empty array replaces the message area with a list and hides the whole button
         * panel. A tap reports the row position to the listener and then dismisses the dialog.
         */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mOnClickListener = listener;
            return this;
        }

        /**
         * pos is the row checked when the list is built. Taps report the position without
         * dismissing, and the button panel is left as setUpButton set it.
         */
        public Builder setSingleChoiceItems(String[] items, int pos,
                DialogInterface.OnClickListener listener) {
            this.mSingleChoiceItems = items;
            mOnSingleChoiceItemClickListener = listener;
            this.pos = pos;
            return this;
        }

        @SuppressWarnings("deprecation")
        public FiOSAlertDialog create() {
            // Order matters: setUpContent runs after setUpButton because a plain item list hides
            // the button panel that setUpButton may have shown. Each call inflates a new layout,
            // and the view fields, such as mTitleView and the button references, then point into
            // the newest dialog.
            final LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final FiOSAlertDialog dialog = new FiOSAlertDialog(mContext,
                    R.style.Theme_AppCompat_Dialog);
            // Inflated without a parent; the dialog's setContentView below attaches it.
            final View layout = inflater.inflate(R.layout.fios_alert_dialog, null);
            setUpTitle(layout);
            setUpButton(layout, dialog);
            setUpContent(layout, dialog);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * @param layout - reference to the layout xml
         */
        private void setUpTitle(View layout) {
            mIconView = (ImageView) layout.findViewById(R.id.icon);
            mTitleView = (TextView) layout.findViewById(R.id.title);

            // A custom title takes precedence over the text title and icon; it is added at full
            // width to topPanel, and the built-in title template is hidden.
            if (mCustomTitleView != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                final LinearLayout topPanel = (LinearLayout) layout.findViewById(R.id.topPanel);
                topPanel.addView(mCustomTitleView, lp);
                final View titleTemplate = layout.findViewById(R.id.title_template);
                titleTemplate.setVisibility(View.GONE);
            }
            else
            {
                // TextUtils.isEmpty treats null and empty alike, so either one hides the title
                // template and the icon, whatever icon was set.
                final boolean hasTextTitle = !TextUtils.isEmpty(mTitle) ? true : false;
                if (hasTextTitle) {
                    mTitleView.setText(mTitle);
                    if (mIconId > 0) {
                        mIconView.setImageResource(mIconId);
                        mIconView.setVisibility(View.VISIBLE);
                    } else if (mIcon != null) {
                        mIconView.setImageDrawable(mIcon);
                        mIconView.setVisibility(View.VISIBLE);
                    } else if (mIconId == 0) {
                        mIconView.setVisibility(View.GONE);
                    }

                } else {
                    final View titleTemplate = layout.findViewById(R.id.title_template);
                    titleTemplate.setVisibility(View.GONE);
                    mIconView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * @param layout - the reference to the layout xml
         * @param dialog - reference to the dialog
         */
        private void setUpButton(View layout, final FiOSAlertDialog dialog) {


            // The button panel is hidden only when none of the three texts is set; a text without
            // a listener still keeps the panel.
            if (mPositiveButtonText != null || mNegativeButtonText != null
                    || mNeutralButtonText != null) {

                if (mPositiveButtonText != null) {

                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setText(mPositiveButtonText);
                    // Visibility is forced on only when a listener exists; otherwise the button
                    // keeps its inflated visibility with the new label.
                    if (positiveButtonClickListener != null) {
                        ((Button) layout.findViewById(R.id.positiveButton))
                                .setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // dialog is the instance being built, so the listener
                                        // receives the same object that create() returns.
                                        positiveButtonClickListener.onClick(dialog,
                                                DialogInterface.BUTTON_POSITIVE);
                                    }
                                });
                        mPositiveButton = ((Button) layout.findViewById(R.id.positiveButton));
                        mPositiveButton.setVisibility(View.VISIBLE);
                    }
                }
                if (mNegativeButtonText != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setText(mNegativeButtonText);
                    if (negativeButtonClickListener != null) {
                        ((Button) layout.findViewById(R.id.negativeButton))
                                .setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        negativeButtonClickListener.onClick(dialog,
                                                DialogInterface.BUTTON_NEGATIVE);
                                    }
                                });
                        mNegativeButton = ((Button) layout.findViewById(R.id.negativeButton));
                        mNegativeButton.setVisibility(View.VISIBLE);
                    }
                }
                if (mNeutralButtonText != null) {
                    ((Button) layout.findViewById(R.id.neutralButton)).setText(mNeutralButtonText);
                    if (neutralButtonClickListener != null) {
                        ((Button) layout.findViewById(R.id.neutralButton))
                                .setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        neutralButtonClickListener.onClick(dialog,
                                                DialogInterface.BUTTON_NEUTRAL);
                                    }
                                });
                        // Unlike the other two, the neutral button is not stored, so it has no
                        // getter.
                        layout.findViewById(R.id.neutralButton).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                final LinearLayout buttonPanel = (LinearLayout) layout
                        .findViewById(R.id.buttonPanel);
                buttonPanel.setVisibility(View.GONE);
            }
        }

        /**
         * Returns null until create() has run with both a negative text and a listener; after
         * repeated create() calls, it is the newest dialog's button.
         */
        public Button getNegativeButton() {
            return mNegativeButton;
        }

        public Button getPositiveButton() {
            return mPositiveButton;
        }

        /**
         * @param layout - the reference to the layout xml
         * @param dialog - reference to the dialog
         */
        private void setUpContent(View layout, final FiOSAlertDialog dialog) {
            final boolean hasTextContent = mMessage != null ? true : false;

            // A message is parsed as HTML and its links made clickable. Only when there is no
            // message does a custom content view replace the message area and fill the custom
            // panel.
            if (hasTextContent) {
                ((TextView) layout.findViewById(R.id.message)).setText(
                        Html.fromHtml(mMessage));

                ((TextView) layout.findViewById(R.id.message)).setMovementMethod(
                        LinkMovementMethod.getInstance());
            }
            else if (mContentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).setVisibility(View.GONE);
                ((FrameLayout) layout.findViewById(R.id.customPanel)).setVisibility(View.VISIBLE);
                ((FrameLayout) layout.findViewById(R.id.custom)).addView(mContentView);
            }
            // An empty or null items array skips this branch; otherwise the list replaces the
            // message area, even if a message was set, and hides the button panel.
            if (mItems != null && mItems.length > 0) {

                final ListView listView = new ListView(mContext);
                listView.setDividerHeight(0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                listView.setLayoutParams(layoutParams);
                // Rows use the app's select_dialog_item layout with its text1 id, one row per
                // CharSequence.
                ListAdapter adapter = new ArrayAdapter<CharSequence>(mContext,
                        R.layout.select_dialog_item, R.id.text1, mItems);
                listView.setAdapter(adapter);
                // Without a listener, rows are shown but taps do nothing and the dialog stays
                // open.
                if (mOnClickListener != null) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mOnClickListener.onClick(dialog, position);
                            // The dialog is dismissed after the listener runs, so a plain item tap
                            // always closes it.
                            dialog.dismiss();
                        }
                    });
                }
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).setVisibility(View.GONE);
                final LinearLayout buttonPanel = (LinearLayout) layout.findViewById(R.id.buttonPanel);
                buttonPanel.setVisibility(View.GONE);
                ((FrameLayout) layout.findViewById(R.id.customPanel)).setVisibility(View.VISIBLE);
                ((FrameLayout) layout.findViewById(R.id.custom)).addView(listView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // Independent of the plain list: if both are set, both lists are built, and this one
            // goes in the separate single-choice panel.
            if (mSingleChoiceItems != null && mSingleChoiceItems.length > 0) {

                final ListView listView = new ListView(mContext);
                // CHOICE_MODE_SINGLE makes the list keep one checked row, so a tap moves the check
                // from pos to the tapped row.
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setDividerHeight(0);
                // A cache color hint of 0 makes the list draw its scrolling rows without a solid
                // cache background.
                listView.setCacheColorHint(0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                listView.setLayoutParams(layoutParams);

                ListAdapter adapter = new ArrayAdapter<String>(mContext,
                        R.layout.single_choice_list_item, android.R.id.text1, mSingleChoiceItems);
                listView.setAdapter(adapter);
                // Pre-checks the position passed to setSingleChoiceItems.
                listView.setItemChecked(pos, true);

                if (mOnSingleChoiceItemClickListener != null) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The dialog stays open after a choice, and the listener decides when
                            // to dismiss it.
                            mOnSingleChoiceItemClickListener.onClick(dialog, position);

                        }
                    });
                }
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).setVisibility(View.GONE);
                ((LinearLayout) layout.findViewById(R.id.customPanelSingleChoice))
                        .setVisibility(View.VISIBLE);
                ((FrameLayout) layout.findViewById(R.id.customSingleChoice)).addView(listView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));

            }
        }
    }

}
