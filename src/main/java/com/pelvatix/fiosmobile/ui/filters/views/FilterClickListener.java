/*
 * Callback through which a filter view reports a click. The model argument can be null, as Watch
 * Now category clicks pass it.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;

public interface FilterClickListener {

    void notifyParentFilter(BaseFilterModel baseFilterModel,
                            FilterActionEvent actionEvent);

}
