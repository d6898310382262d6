/*
 * Drives the closed-caption settings screen the way a user reaches it. The test opens the
 * preferences screen, taps its captions row, and builds the screen from the intent that tap
 * started. It then picks a font and a text colour through the dialog each option row opens. The
 * choices are read back through CCPrefManager and checked against the option row and the preview
 * text. The @After step removes the four caption keys from the shared preferences file, so each
 * test starts from the defaults.
 */
package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.CCPrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings > Preferences > closed captions: a font chosen from the list and a text colour chosen
 * from the grid are kept for the player's captions and shown in the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedCCActivityTest {

    @After
    public void defaults() {
        // Removes the font and text colour keys, with their titles, and commits synchronously, so
        // a later test does not start with Serif and red already saved.
        RuntimeEnvironment.getApplication().getSharedPreferences("fiostv.pref", 0).edit().remove("ccFont")
                .remove("ccFontTitle").remove("ccTextColor").remove("ccTextColorTitle").commit();
    }

    /**
     * Taps row `option` of the caption option list, which opens a dialog, then clicks child `item`
     * of that dialog's `container` view; the fonts come in a list and the colours in a grid.
     */
    private static void choose(AdvancedCCActivity cc, int option, int container, int item) {
        ListView options = (ListView) cc.findViewById(R.id.cc_list);
        options.performItemClick(options.getChildAt(option), option, option);
        // Runs any fragment transaction the tap queued and drains the main looper, so the dialog
        // is already shown when getLatestDialog reads it.
        cc.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog choices = ShadowDialog.getLatestDialog();
        ((ViewGroup) choices.findViewById(container)).getChildAt(item).performClick();
    }

    @Test
    public void chosenFontAndColourAreKeptAndPreviewed() {
        // The captions screen is built from the intent the preferences screen starts, not from one
        // the test composes.
        SettingsPreferencesActivity preferences = Robolectric.buildActivity(SettingsPreferencesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsPreferencesActivity.class)).setup().get();
        preferences.findViewById(R.id.ccLayout).performClick();
        // Each getNextStartedActivity call pops one recorded start in order; starts without a
        // component are passed over until the explicit one for the captions screen.
        Intent next = shadowOf(preferences).getNextStartedActivity();
        while (next.getComponent() == null) { // the permission request of the resume
            next = shadowOf(preferences).getNextStartedActivity();
        }
        AdvancedCCActivity cc = Robolectric.buildActivity(AdvancedCCActivity.class, next).setup().get();

        choose(cc, 1, R.id.list, 3); // Font: Serif
        choose(cc, 2, R.id.cc_gridview, 2); // Text color: red

        CCPrefManager prefs = new CCPrefManager(cc);
        assertEquals("Serif", prefs.getCcFontTitle());
        // The font is checked both by title and by value: "Serif" is stored as 7.
        assertEquals(7, prefs.getCcFontVal());
        assertEquals(Color.RED, prefs.getCcTextColorVal());
        assertEquals("Red", prefs.getCcTextColorTitle());
        // Row 1 of the option list, the font row, now shows the chosen font's title.
        assertEquals("Serif", ((TextView) ((ListView) cc.findViewById(R.id.cc_list)).getChildAt(1)
                .findViewById(R.id.cc_optionSelectedTitle)).getText().toString());
        TextView preview = (TextView) cc.findViewById(R.id.ccText);
        assertEquals(Color.RED, preview.getCurrentTextColor());
        // The preview keeps its sample caption text and only takes the chosen colour.
        assertEquals(cc.getString(R.string.cc_title_captions), preview.getText().toString());
    }
}
