/*
 * Converts between GPS and Unix seconds by adding or removing a fixed epoch offset and one second
 * for each entry in the leaps table that the time has reached.
 */
package com.pelvatix.fiosmobile.utils.common;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class GPSUnixTimeConversion {
    private static long[] leaps = new long[]{46828800, 78364801, 109900802, 173059203, 252028804,
            315187205, 346723206, 393984007, 425520008, 457056009, 504489610, 551750411,
            599184012, 820108813, 914803214, 1025136015};
    private static long gpsUnixOffsetTime = 315964800;

    /**
     * Counts the thresholds at or below the time. For unix2gps each threshold is lowered by its
     * index, since the input still lacks the seconds from earlier entries; any other flag logs an
     * error and counts nothing.
     */
    private static int countleaps(long gpsTime, String dirFlag) {
        int lenLeaps = leaps.length;
        int nleaps = 0;
        for (int i = 0; i < lenLeaps; i++) {
            if ("unix2gps".equals(dirFlag)) {
                if (gpsTime >= (leaps[i] - i))
                    nleaps++;
            } else if ("gps2unix".equals(dirFlag)) {
                if (gpsTime >= leaps[i])
                    nleaps++;
            } else
                MsvLog.i("FiOS", "Time ::: Error  ");
        }
        return nleaps;
    }

    public static long gpsToUnixTimeConversion(long gpsTime) {
        // Example: 100000000 reaches the first two entries, giving 100000000 + 315964800 - 2 =
        // 415964798.
        return gpsTime + gpsUnixOffsetTime - countleaps(gpsTime, "gps2unix");
    }

    public static long unixToGpsTimeConversion(long unixTime) {
        int isLeap = 0;
        if (unixTime % 1 != 0) {
            isLeap = 1;
        }
        long gpsTime = unixTime - gpsUnixOffsetTime;
        gpsTime = gpsTime + countleaps(gpsTime, "unix2gps");
        return gpsTime + isLeap;
    }
}
