package com.evtetec.datg.videoplatforms.sdk;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ids hard-coded in the hand-written R classes (the partner SDK's and the SSO store's) name the
 * app's resources of the same type and name: an id that moved would silently show the wrong text.
 */
@RunWith(RobolectricTestRunner.class)
public class HandWrittenRIdsTest {

    @Test
    public void everyHandWrittenIdReachesItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> r : new Class<?>[] {R.class, com.pelvatix.ssostore.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field field : type.getFields()) {
                    int id = field.getInt(null);
                    assertEquals(type.getSimpleName() + "/" + field.getName(),
                            res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                }
            }
        }
    }
}
