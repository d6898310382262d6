package com.pelvatix.fiosmobile;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

/**
 * The phone's search service, as far as a SearchView asks it: the searchable info of an activity,
 * read from its "android.app.searchable" meta-data as the system does. Robolectric's own shadow has
 * none, so a SearchView would not send its query. Set for every test in robolectric.properties.
 */
@Implements(SearchManager.class)
public class ShadowPhoneSearchManager extends ShadowSearchManager {

    @Implementation
    @Override
    protected SearchableInfo getSearchableInfo(ComponentName component) {
        Context app = RuntimeEnvironment.getApplication();
        try {
            ActivityInfo activity = app.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
            XmlPullParser xml = activity.loadXmlMetaData(app.getPackageManager(), "android.app.searchable");
            return xml == null ? null : ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, app), ClassParameter.from(XmlPullParser.class, xml),
                    ClassParameter.from(ComponentName.class, component));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
