package com.pelvatix.fiosmobile.manager;

import android.view.View;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;

import java.util.List;

/**
 * Dashboard entry giving access to the DVR manager.
 */
public class RecentlyDVRManager implements DashBoard {

    public RecentlyDVRManager() {

    }

    /**
     * Gets the singleton instance of DVRManager.
     *
     * @return Instance of DVRManager
     */
    public DVRManager getDVRManager(View view) {
         // Uses the application's current activity context, not the view's; the view is passed on
         // to DVRManager unchanged.
         return DVRManager.getInstance(FiosTVApplication.getActivityContext(),view);
    }

    @Override
    public void setList(List<Object> dashBoardList) {

    }

    @Override
    public List<Object> getList() {
        return null;
    }

}
