/*
 * Declares the callback contract: one method receives a Calendar, two receive date and time
 * positions.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import java.util.Calendar;

public interface TVLFilterCallBack {
    void setCalendar(Calendar cal);

    void setSelectedDatePosition(int datePosition);

    void setSelectedTimePosition(int timePosition);
}
