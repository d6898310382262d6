/*
 * Shows a dialog for naming a set-top box, pre-filled with the given text, and sends an accepted
 * name to the caller's Handler. The dialog is built and shown inside the constructor, so creating
 * an instance is enough. On OK the text is trimmed and checked in turn: empty input brings a
 * prompt, characters other than letters, digits and spaces bring a warning, and a name already
 * used by a listed box brings an in-use alert. Otherwise a Message with arg1 1 and the name as obj
 * is sent.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialog for entering text
 */
@SuppressWarnings("UnusedDeclaration")
public class TextEntryDialog {
    private final Dialog entryDlg;
    private final Handler handler;
    private Context mContext;

    /**
     * The context must be an Activity, because the alerts cast it to one, and the box list is
     * iterated whenever the input is non-empty and valid.
     */
    public TextEntryDialog(Context context, String strTitle, String initialText, Handler messageHandler, final List<SettopBox> mStbList) {
        handler = messageHandler;
        mContext = context;
        final View gotoChannelView = LayoutInflater.from(mContext).inflate(R.layout.asset_change_dlg, null);
        final EditText dlgTextEntry = (EditText) gotoChannelView.findViewById(R.id.txt_enteredTextValue);
        dlgTextEntry.setText(initialText);
        // Places the cursor after the pre-filled text.
        dlgTextEntry.setSelection(dlgTextEntry.getText().length());
        FiOSAlertDialog.Builder entryBuilder = new FiOSAlertDialog.Builder(mContext);
        entryBuilder.setContentView(gotoChannelView);
        entryBuilder.setTitle(strTitle);
        entryBuilder.setIcon(0);
        entryBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                TextView input = (TextView) gotoChannelView.findViewById(R.id.txt_enteredTextValue);
                // Obtained before validation but sent only on the success path.
                Message msg = Message.obtain();
                String inputAssetId = input.getText().toString().trim();
                if (!TextUtils.isEmpty(inputAssetId)) {
                    if (validateTextForAlphanumeric(inputAssetId)) {
                        // The entry dialog closes before the duplicate check, so a duplicate name
                        // shows the in-use alert with the entry dialog already gone.
                        dialog.dismiss();
                        for (SettopBox box : mStbList) {
                            // Compared ignoring case, so "Den" clashes with an existing "den".
                            if (box.getDisplayName().equalsIgnoreCase(inputAssetId)) {
                                CommonUtils.showFiOSAlertDialog(1, null,
                                        null, "The name you've chosen is already in use, please enter a different name.", 0,
                                        "Ok", null, null, false,
                                        true, (Activity) mContext);
                                return;
                            }
                        }
                        // arg1 of 1 marks OK, and obj carries the trimmed name.
                        msg.arg1 = 1;// OK
                        msg.obj = inputAssetId;
                        handler.sendMessage(msg);
                    } else {
                        showAlertDialog(inputAssetId);
                    }
                } else {
                    CommonUtils.showFiOSAlertDialog(1, null,
                            null, "Please enter the set top box name", 0,
                            "Ok", null, null, false,
                            true, (Activity) mContext);
                }
            }
        });
        entryDlg = entryBuilder.create();
        // Both this dialog and the warning use the shared search key listener.
        entryDlg.setOnKeyListener(CommonUtils.SearchKeyListener);
        entryDlg.show();
    }

    private void showAlertDialog(String message) {
        // The warning text comes from a fixed string resource.
        FiOSAlertDialog.Builder alertBuilder = new FiOSAlertDialog.Builder(mContext);
        alertBuilder.setTitle("Warning");
        alertBuilder.setMessage(R.string.settopbox_rename_warning);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog alertDialog = alertBuilder.create();
        alertDialog.show();
        alertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
    }

    private boolean validateTextForAlphanumeric(String text) {
        // matches() needs the whole string to fit, so "Den TV 2" passes but "Kid's Room" fails on
        // the apostrophe; leading and trailing spaces were already trimmed.
        Pattern pattern = Pattern.compile("[0-9a-zA-Z0-9 ]+");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }
}
