/*
 * Package-private callback receiving either a list of category groups or the failure's exception.
 */
package com.pelvatix.fiosmobile.utils.ui;

import com.pelvatix.fiosmobile.mm.msv.data.CategoryGroup;

import java.util.List;

interface CuratedContentResponseListener {

	void onSuccess(List<CategoryGroup> categories);

	void onFailure(Exception exception);

}
