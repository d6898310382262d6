package com.meltario.freewaysdk.android;

/**
 * The network kind stats are collected for.
 */
public enum StatsManager$STAT_TYPE {
    WIFI,
    WWAN
}
