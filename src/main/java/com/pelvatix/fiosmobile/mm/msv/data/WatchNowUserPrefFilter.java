package com.pelvatix.fiosmobile.mm.msv.data;

/**
 * Filter state of the "watch now" screen; it keeps only the sort value of BaseFilter.
 */
public class WatchNowUserPrefFilter extends BaseFilter {
}
