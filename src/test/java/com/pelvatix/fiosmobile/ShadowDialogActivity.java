package com.pelvatix.fiosmobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's activity, with Android's managed dialogs: showDialog(id, args) makes the dialog with
 * onCreateDialog(id, args), whose default asks onCreateDialog(id). Robolectric's own shadow asks
 * the one-argument form only, so an activity that overrides the two-argument one showed nothing.
 * removeDialog(id) dismisses the dialog before it forgets it, as Android's does (Robolectric's own
 * only forgets it, so a dialog's Cancel that removes it left it on the screen).
 * Registered for every test in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowDialogActivity extends ShadowActivity {

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Map<Integer, Dialog> made = ReflectionHelpers.getField(this, "dialogForId");
        if (!made.containsKey(id)) {
            Dialog dialog = ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            if (dialog != null) {
                ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog",
                        ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog),
                        ClassParameter.from(Bundle.class, args));
                made.put(id, dialog);
            }
        }
        return super.showDialog(id, args);
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog made = getDialogById(id);
        if (made != null) {
            made.dismiss();
        }
        super.removeDialog(id);
    }
}
