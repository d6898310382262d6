/*
 * Base for cursor-backed product lists: subclasses bind rows from the cursor, while this class
 * supplies shared state and a star rating painter. The constructor records the context, a database
 * access object and the login status at that moment. It then decodes three star bitmaps once so
 * every row reuses them. setupRatingBar fills a group of image views with these bitmaps and tags
 * each view with the bitmap it shows, so repeat binds skip setting an unchanged image.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.CursorAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.concurrent.FutureTask;

public abstract class ProductlistCursorAdapter extends CursorAdapter {
    public Context mContext = null;
    public FutureTask<Object> mTask = null;
    protected Product.SubscriptionChannels channelType = Product.SubscriptionChannels.NONE;
    /**
     * Read once at construction, so a later login or logout is not reflected until a new adapter
     * is made.
     */
    protected boolean loginStatus = false;
    protected MSVDatabaseAccessLayer dbAccess = null;
    protected BitmapHolder bHolder = null;
    /**
     * View tags that tell which star a view shows; they only need to differ from each other.
     */
    private static Integer BLUE_STAR_BITMAP = 0;
    private static Integer GREY_STAR_BITMAP = 1;
    private static Integer RED_STAR_BITMAP = 2;

    public ProductlistCursorAdapter(MSVAppData app, Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mContext = context;
        dbAccess = MSVDatabaseAccessLayer.getInstance();
        loginStatus = FiosTVApplication.GetMsvAppData().getLoginStatus();
        // Must come after mContext is set, since BitmapHolder decodes its bitmaps from mContext's
        // resources when it is created.
        bHolder = new BitmapHolder();
    }

    /**
     * The aggregate rating is used unless the user is logged in and has a rating above zero; in
     * that case the user's rating is used and lit stars are red. Aggregate stars are blue. Child i
     * is lit while the computed rating exceeds i, so 2.5 lights children 0 to 2 and the rest are
     * grey.
     */
    protected void setupRatingBar(ViewGroup rateGrp, double nRatingBar, double myRatingBar,
            boolean isLoggedIn) {
        if (rateGrp != null) {
            boolean usingAggregatedRating = true;
            float nRating = CommonUtils.calculateRating(new Float(nRatingBar));
            if ((isLoggedIn) && (myRatingBar > 0.0)) {
                nRating = CommonUtils.calculateRating(new Float(myRatingBar));
                usingAggregatedRating = false;
            }
            int childcount = rateGrp.getChildCount();
            for (int i = 0; i < childcount; i++) {
                ImageView imgv = (ImageView) rateGrp.getChildAt(i);
                if (imgv != null && nRating > i && !usingAggregatedRating) {
                    if (isLoggedIn) {
                        setRatingBitmap(imgv, bHolder.star_small_red, RED_STAR_BITMAP);
                    } else {                    
                        setRatingBitmap(imgv, bHolder.star_small_blue, BLUE_STAR_BITMAP);
                    }
                } else if (imgv != null && nRating > i && usingAggregatedRating) {
                    setRatingBitmap(imgv, bHolder.star_small_blue, BLUE_STAR_BITMAP);
                } else {
                    setRatingBitmap(imgv, bHolder.star_small_grey, GREY_STAR_BITMAP);
                }
            }
        }

    }
    
    private static void setRatingBitmap(ImageView imgv, Bitmap bm, Integer ratingValue) {
        // The bitmap is set only when the view's tag differs from the wanted one, and then the new
        // tag is recorded. A view reused with the same star keeps its image untouched.
        if (null == imgv.getTag() || !imgv.getTag().equals(ratingValue)) {
            imgv.setImageBitmap(bm);
            imgv.setTag(ratingValue);
        }
    }
    
    public void setSubscriptionChannelsType(Product.SubscriptionChannels cType) {
        this.channelType = cType;
    }
    
    /**
     * As an inner class instance, each adapter decodes and holds its own three bitmaps.
     */
    class BitmapHolder {
        Bitmap star_small_blue = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.star_small_blue);
        Bitmap star_small_red = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.star_small_red);
        Bitmap star_small_grey = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.star_small_grey);
    }
}
