package com.pelvatix.fiosmobile.search;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pelvatix.backendstub.BackendStub;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.Loopback;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For each test, the backend stand-in in this JVM, its search services named in the settings as its
 * master config names them, for a device of its region; and the home screen's search box.
 */
final class SearchBackend extends ExternalResource {
    private BackendStub stub;

    @Override
    protected void before() throws Exception {
        stub = new BackendStub(new File("stubs/backend-data"), 0, 0);
        stub.start();
        String config = new String(Files.readAllBytes(Paths.get("stubs/backend-data/config.json")), StandardCharsets.UTF_8);
        SharedPreferences.Editor settings = MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext()).edit();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(config).getAsJsonObject().getAsJsonObject("search").entrySet()) {
            JsonPrimitive value = e.getValue().getAsJsonPrimitive();
            if (value.isBoolean()) {
                settings.putBoolean("search_" + e.getKey(), value.getAsBoolean());
            } else {
                settings.putString("search_" + e.getKey(), value.getAsString().replace("{http}", "http://127.0.0.1:" + stub.getPort()));
            }
        }
        settings.commit();
        Blackboard.getInstance().setEPGRegionID("91629");
    }

    @Override
    protected void after() {
        stub.stop();
        Blackboard.getInstance().setHydraActivation(null);
        // the channel cards' live check may leave a channel list fetch of this test running
        TVLChannelManager.getInstance().resetIsRunning();
    }

    /** The home screen, with its search box in the toolbar. */
    static HomeActivity home() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        Loopback.runUntil(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start asked for (permissions)
        }
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        // the box opens with a layout pass, before the user types: that pass asks for the text then in the box
        Loopback.runUntil(() -> home.findViewById(R.id.search_edit_frame).isLaidOut());
        return home;
    }

    /** Types the text into the home screen's search box, then its search key: the screen it starts, if any. */
    static Intent search(HomeActivity home, String text) throws Exception {
        SearchView.SearchAutoComplete box = (SearchView.SearchAutoComplete) home.findViewById(R.id.search_src_text);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts shown in a view, one after another. */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
