/*
 * Lets the user edit closed-caption styling: a list of caption categories, each row showing its
 * saved choice, plus a preview text styled from the saved preferences. Tapping a row opens a
 * single-choice dialog, in grid form for the two color categories and list form otherwise, and
 * records which row and which dialog kind were used. The dialog reports back through
 * resultReceiver, which reads the picked index and label from the matching adapter's static
 * accessors and passes them to saveAndUpdateUI. That method persists the choice through
 * CCPrefManager, refreshes the row and redraws the preview, so a row click must always come before
 * its result.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.AdvancedCCOptions;
import com.pelvatix.fiosmobile.data.AdvancedCCOptions.CCOption;
import com.pelvatix.fiosmobile.manager.CCPrefManager;
import com.pelvatix.fiosmobile.mm.msv.adapters.PreferenceCustomListAdapter;
import com.pelvatix.fiosmobile.ui.adapter.AdvanceCCAdapter;
import com.pelvatix.fiosmobile.ui.dialog.CCGridAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdvancedCCActivity extends BaseActivity {

    /**
     * Category index of the last tapped row, written by the click listener and read by the
     * receiver when the dialog answers; -1 until a row is tapped.
     */
    private int selectedPosition = -1;

    private AdvanceCCAdapter adapter;

    private List<CCOption> ccOptionsList;

    private CCPrefManager ccPref;

    private TextView mCcText;

    private String[] mOptionsArray;

    /**
     * Tells the receiver which adapter holds the pick: true while a grid dialog is open, false for
     * a list dialog, and reset to false after each handled result.
     */
    private boolean isGridDialogShown = false;

    private Toolbar mHomeActivityActionBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_cc);
        /* Set the toolbar */
        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mHomeActivityActionBar);
        FIOSTextView title = (FIOSTextView) mHomeActivityActionBar.findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(
                R.string.cc_title_captions));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ccPref = new CCPrefManager(getApplicationContext());
        ListView ccList = (ListView) findViewById(R.id.cc_list);
        mCcText = (TextView) findViewById(R.id.ccText);
        // Styles the preview from the stored preferences before any interaction, so it matches the
        // saved settings on entry.
        updateCCText();

        ccOptionsList = getCCOptionList();
        adapter = new AdvanceCCAdapter(getApplicationContext(), ccOptionsList);
        ccList.setAdapter(adapter);

        // Same titles getCCOptionList reads, used here only as the dialog title for the tapped
        // category.
        mOptionsArray = getResources().getStringArray(R.array.cc_options);

        ccList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            String title;

            String[] valueArray;

            int lastSelectedPosition;

            // Kept on the listener across clicks; only positions 2 and 4 set it, and it is cleared
            // right after the grid dialog is shown, so the next click starts from false.
            private boolean isGridView;

            String negativeButtonText;

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                selectedPosition = position;
                switch (position) {
                    case 0:
                        if (AppUtils.isAmazonBuild(FiosTVApplication.getAppContext())) {
                            valueArray = getResources().getStringArray(
                                    R.array.cc_textsize_array_kindle);
                         } else {
                            valueArray = getResources()
                                   .getStringArray(R.array.cc_textsize_array);
                        }
                        break;
                    case 1:
                        valueArray = getResources().getStringArray(
                                R.array.cc_font_display_family_array);
                        break;
                    case 2:
                        valueArray = getResources().getStringArray(R.array.cc_text_color_array);
                        isGridView = true;
                        break;
                    case 3:
                        valueArray = getResources().getStringArray(R.array.cc_edge_type_array);
                        break;
                    case 4:
                        valueArray = getResources().getStringArray(
                                R.array.cc_background_color_array);
                        isGridView = true;
                        break;
                    case 5:
                        valueArray = getResources().getStringArray(R.array.cc_opacity_array);
                        break;
                    case 6:
                        valueArray = getResources().getStringArray(R.array.cc_opacity_array);
                        break;
                    // Other positions assign no array, so valueArray keeps whatever an earlier
                    // click set.
                    default:
                }
                title = mOptionsArray[position];
                // Pre-checks the saved choice by finding its label in the choice array; for
                // example, if the saved label equals the third entry this is 2, and if it matches
                // no entry indexOf yields -1.
                lastSelectedPosition = Arrays.asList(valueArray).indexOf(
                        ccOptionsList.get(position).getCcValueTitle());
                if (isGridView) {
                    isGridDialogShown = true;
                    negativeButtonText = getResources().getString(R.string.cancel);
                    // Grid and list dialogs are requested with identical arguments except the
                    // first, 19 here versus 16 below; the receiver tells them apart only through
                    // isGridDialogShown.
                    CommonUtils
                            .showFiOSAlertDialogSingleChoiceSelection(
                                    19, resultReceiver,
                                    title, null, -1, null, negativeButtonText, null, true, true,
                                    lastSelectedPosition, valueArray, AdvancedCCActivity.this,
                                    true, true);
                    isGridView = false;
                } else {
                    isGridDialogShown = false;
                    negativeButtonText = getResources().getString(R.string.cancel);
                    CommonUtils.showFiOSAlertDialogSingleChoiceSelection(
                            16, resultReceiver, title, null, -1,
                            null, negativeButtonText, null, true, true, lastSelectedPosition,
                            valueArray, AdvancedCCActivity.this, true, true);
                }

            }
        });
    }

    /**
     * Builds one row per entry of cc_options, in array order, so a row's list index equals the
     * category index used by the switches in the click listener, updateSavedValue and
     * saveAndUpdateUI.
     */
    private List<CCOption> getCCOptionList() {
        List<CCOption> ccOptions = new ArrayList<CCOption>();
        String[] optionTitle = getResources().getStringArray(R.array.cc_options);
        int optionCount = optionTitle.length;
        AdvancedCCOptions ccop = new AdvancedCCOptions();
        for (int i = 0; i < optionCount; i++) {
            // CCOption is an inner class, so each instance needs the enclosing AdvancedCCOptions
            // object.
            CCOption option = ccop.new CCOption();
            option.setCcTitle(optionTitle[i]);
            option = updateSavedValue(option, i);
            ccOptions.add(option);
        }
        return ccOptions;
    }

    /**
     * Copies the stored value, converted to a string, and its display label from CCPrefManager
     * into the given option and returns that same object; positions outside 0 to 6 leave it with
     * only its title.
     */
    private CCOption updateSavedValue(final CCOption option, final int position) {
        CCOption ccOption = option;
        switch (position) {
            case 0:
                ccOption.setCcValue(String.valueOf(ccPref.getCcTextSizeVal()));
                ccOption.setCcValueTitle(String.valueOf(ccPref.getCcTextSizeTitle()));
                break;
            case 1:
                ccOption.setCcValue(String.valueOf(ccPref.getCcFontVal()));
                ccOption.setCcValueTitle(ccPref.getCcFontTitle());
                break;
            case 2:
                ccOption.setCcValue(String.valueOf(ccPref.getCcTextColorVal()));
                ccOption.setCcValueTitle(ccPref.getCcTextColorTitle());
                break;
            case 3:
                ccOption.setCcValue(String.valueOf(ccPref.getCcEdgeTypeVal()));
                ccOption.setCcValueTitle(ccPref.getCcEdgeTypeTitle());
                break;
            case 4:
                ccOption.setCcValue(String.valueOf(ccPref.getCcBgColorVal()));
                ccOption.setCcValueTitle(ccPref.getCcBgColorTitle());
                break;
            case 5:
                ccOption.setCcValue(String.valueOf(ccPref.getCcBgOpacityVal()));
                ccOption.setCcValueTitle(ccPref.getCcBgOpacityTitle());
                break;
            case 6:
                ccOption.setCcValue(String.valueOf(ccPref.getFontOpacityVal()));
                ccOption.setCcValueTitle(ccPref.getFontOpacityTitle());
                break;
            default:
        }
        return ccOption;
    }

    /**
     * Constructed with a null Handler, so onReceiveResult runs directly on whatever thread calls
     * send.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(null) {

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // Only result code 105 saves anything; any other code, such as a dismissed dialog,
            // leaves preferences and UI unchanged and does not reset isGridDialogShown.
            if (105 == resultCode) {
                int dialogItemPosition;
                String value;
                // Both adapters expose the picked index and label through static getters, so the
                // choice depends on which dialog kind the last click opened.
                if (isGridDialogShown) {
                    dialogItemPosition = CCGridAdapter.getData();
                    value = CCGridAdapter.getValue();
                } else {
                    dialogItemPosition = PreferenceCustomListAdapter.getData();
                    value = PreferenceCustomListAdapter.getValue();
                }
                saveAndUpdateUI(selectedPosition, dialogItemPosition, value);
                isGridDialogShown = false;
            }
        }

    };

    /**
     * Stores the label as given, then turns the picked index into the stored value through a
     * resource array aligned with the shown choices: for text size, index 2 reads the third entry
     * of cc_text_size_value_array. Each value array needs at least as many entries as the choice
     * array the dialog showed, including the Kindle text-size array.
     */
    private void saveAndUpdateUI(final int catPostion, final int itemPosition, final String value) {
        int[] intArray;
        int id;
        switch (catPostion) {
            case 0:
                ccPref.setCcTextSizeTitle(value);
                intArray = getResources().getIntArray(R.array.cc_text_size_value_array);
                id = intArray[itemPosition];
                ccPref.setCcTextSizeVal(convertDpToFloat(id));
                break;
            case 1:
                ccPref.setCcFontTitle(value);
                intArray = getResources().getIntArray(R.array.cc_font_family_index_array);
                id = intArray[itemPosition];
                ccPref.setCcFontVal(id);
                break;
            case 2:
                ccPref.setCcTextColorTitle(value);
                String[] array = getResources().getStringArray(R.array.cc_text_color_array);
                String colorCode = array[itemPosition];
                // The color categories parse the same array entry the dialog displayed, so each
                // entry must be a string Color.parseColor accepts, such as a hex code, or it
                // throws IllegalArgumentException.
                ccPref.setCcTextColorVal(Color.parseColor(colorCode));
                break;
            case 3:
                ccPref.setCcEdgeTypeTitle(value);
                intArray = getResources().getIntArray(R.array.cc_edge_type_value_array);
                id = intArray[itemPosition];
                ccPref.setCcEdgeTypeVal(id);
                break;
            case 4:
                ccPref.setCcBgColorTitle(value);
                array = getResources().getStringArray(R.array.cc_background_color_array);
                colorCode = array[itemPosition];
                ccPref.setCcBgColorVal(Color.parseColor(colorCode));
                break;
            case 5:
                ccPref.setCcBgOpacityTitle(value);
                intArray = getResources().getIntArray(R.array.cc_bg_opacity_value_array);
                id = intArray[itemPosition];
                ccPref.setCcBgOpacityVal(id);
                break;
            case 6:
                ccPref.setFontOpacityTitle(value);
                intArray = getResources().getIntArray(R.array.cc_font_opacity_value_array);
                id = intArray[itemPosition];
                ccPref.setFontOpacityVal(id);
                break;
            default:
        }
        // Updates the in-memory row directly instead of rebuilding the list from preferences, then
        // hands the list back to the adapter and redraws.
        ccOptionsList.get(catPostion).setCcValueTitle(value);
        adapter.setCcOptionsList(ccOptionsList);
        adapter.notifyDataSetChanged();
        updateCCText();
    }

    /**
     * Redraws the preview entirely from CCPrefManager, so it reflects every saved setting, not
     * only the one just changed.
     */
    private void updateCCText() {
        Typeface typeface = FiOSTypefaceManager.obtaintTypeface(this, ccPref.getCcFontVal());
        mCcText.setTypeface(typeface);
        mCcText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                pixelsToSp(Float.valueOf(ccPref.getCcTextSizeVal())));
        mCcText.setBackgroundColor(ccPref.getCcBgColorVal());
        // Background opacity is applied to the drawable after the color is set; Drawable.setAlpha
        // takes 0 to 255.
        mCcText.getBackground().setAlpha(ccPref.getCcBgOpacityVal());
        // Text alpha comes from the font opacity preference and RGB from the text color,
        // discarding the color's own alpha: red 0xFFFF0000 with opacity 128 gives 0x80FF0000.
        mCcText.setTextColor(Color.argb(ccPref.getFontOpacityVal(),
                Color.red(ccPref.getCcTextColorVal()), Color.green(ccPref.getCcTextColorVal()),
                Color.blue(ccPref.getCcTextColorVal())));
        // Edge types 0 to 5 choose shadow radius and offset; radius 0 removes the shadow, and any
        // other value leaves the previous shadow in place.
        switch (ccPref.getCcEdgeTypeVal()) {
            case 0:
                mCcText.setShadowLayer(0, 0, 0, Color.WHITE);
                break;
            case 1:
                mCcText.setShadowLayer(2, -3, -3, Color.WHITE);
                break;
            case 2:
                mCcText.setShadowLayer(2, 3, 3, Color.WHITE);
                break;
            case 3:
                mCcText.setShadowLayer(8, 0, 0, Color.WHITE);
                break;
            case 4:
                mCcText.setShadowLayer(8, -4, 4, Color.WHITE);
                break;
            case 5:
                mCcText.setShadowLayer(8, 4, 4, Color.WHITE);
                break;
        }

    }

    /**
     * Handled to convert Dp to float.
     * 
     * @param dp the dp
     * @return the float
     */
    private float convertDpToFloat(final int dp) {
        // Returns the resource integer unchanged as a float, for example 24 becomes 24.0f; no
        // density scaling is applied.
        return dp * (1f);
    }

    /**
     * Scales the stored size by the width AppUtils.getMinimumwidth reports relative to 480, and
     * the result is applied as raw pixels: 24 at width 720 gives 24 * 720 / 480 = 36.
     */
    public float pixelsToSp(final Float px) {
        float width = AppUtils.getMinimumwidth(getApplicationContext());
        return px * width / 480.0F;
    }

    /**
     * This screen holds nothing that needs releasing.
     */
    @Override
    public void cleanUpResources() {

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen before delegating, so the up arrow always leaves this activity.
        finish();
        return super.onSupportNavigateUp();
    }
}
