/*
 * Controller for episode details that behaves like ProductDetailsController except in the error
 * case, where it falls back to the TV-show record the data manager looks up by its content id.
 */
package com.pelvatix.fiosmobile.mm.msv.detail;

import android.app.Activity;
import android.content.Intent;

import com.pelvatix.fiosmobile.mm.msv.data.Product;

public class TvEpisodeDetailsController extends ProductDetailsController {

    public TvEpisodeDetailsController(UICallbackListener cCallback,
            Intent intent, Activity context) {
        super(cCallback, intent, context);
    }

    /* (non-Javadoc)
     * @see com.pelvatix.fiosmobile.mm.msv.detail.ProductDetailsController#getProductfromDBInErrorCase()
     */
    @Override
    public Product getProductfromDBInErrorCase() {
        return dataManager.getTvshowsDetailsFromDb();
    }

}
