package com.pelvatix.fiosmobile.mm.msv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The movie details screen, opened with the intent the app's lists send, shows the title, and its
 * Buy button obeys the account's purchase rights: a sub user without them is refused, anyone
 * else gets the purchase options.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityTest {

    @Before
    public void signedIn() {
        Blackboard.getInstance().setHydraActivation(new HydraActivation());
    }

    private static MyLibraryProduct movie() {
        MyLibraryProduct p = new MyLibraryProduct();
        p.setContentItemId("MOV1001");
        p.setContentType("MOV");
        p.setTitle("Big Fish");
        p.setProductSmallImgUrl("/posters/bigfish.jpg");
        p.setOfferType(1);
        p.setProductStatus(0);
        p.setPurchaseSDProductId("SD-77");
        p.setPurchaseSDPrice("14.99");
        return p;
    }

    /** The screen as the system recreates it: the product comes back from the saved state. */
    private static MovieDetailsActivity open(MyLibraryProduct product) {
        Intent intent = ActivityUtils.getIntentForAssetDetails("MOV", product.getContentItemId(), false,
                "P1", "PA1", null, null);
        Bundle saved = new Bundle();
        saved.putSerializable("product", product);
        MovieDetailsActivity activity = Robolectric.buildActivity(MovieDetailsActivity.class, intent)
                .create(saved).start().resume().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void clickAsset(MovieDetailsActivity activity, int action) {
        GridView grid = (GridView) activity.findViewById(R.id.asset_button_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == action) {
                grid.performItemClick(grid.getChildAt(i), i, action);
            }
        }
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    /** The activity dialog last asked for: 0 is the purchase options (BUY). */
    private static Integer shownDialog(MovieDetailsActivity activity) {
        return Shadows.shadowOf(activity).getLastShownDialogId();
    }

    private static String alertMessage(MovieDetailsActivity activity) {
        Fragment alert = activity.getSupportFragmentManager().findFragmentByTag("FiOSDialogFragment1");
        return alert == null ? null : alert.getArguments().getString("message");
    }

    @Test
    public void showsTheMovie() {
        MovieDetailsActivity activity = open(movie());
        assertEquals("Big Fish", ((TextView) activity.findViewById(R.id.prog_title)).getText().toString());
    }

    @Test
    public void subUserWithoutPurchaseRightsIsRefused() {
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(true);
        FiosTVApplication.getInstance().getMsvUserProfile().setAllowPurchase("N");
        MovieDetailsActivity activity = open(movie());

        clickAsset(activity, R.string.asset_buy);

        assertNotNull(alertMessage(activity));
        assertNull(shownDialog(activity));
    }

    @Test
    public void buyOpensThePurchaseOptions() {
        FiosTVApplication.getInstance().getMsvUserProfile().setSubUserFlag(false);
        MovieDetailsActivity activity = open(movie());

        clickAsset(activity, R.string.asset_buy);

        assertNull(alertMessage(activity));
        assertEquals(Integer.valueOf(0), shownDialog(activity));
    }
}
