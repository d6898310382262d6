/*
 * Maps integer typeface codes, as read from layout attributes, to Typeface objects loaded from the
 * app's font assets, and caches each one for the process. obtaintTypeface checks the static cache
 * first and calls createTypeface only on a miss, storing the result, so each font file is read
 * once. An unknown code throws before anything is cached.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Holds only static members, and the 13 codes from 4 to 16 are the only accepted values.
 */
public class FiOSTypefaceManager {

    /**
     * Pre defined constants
     * to set the typeface in
     * the layout.
     */
    public static final int DEFAULT = 4;

    /**
     * To set Effra regular
     */
    public static final int EFFRA_REG = 12;

    /**
     * To set Effra light
     */
    public static final int EFFRA_Lt = 13;

    /**
     * To set Effra Standard medium
     */
    public static final int EFFRA_Std_Md = 14;

    /**
     * To set Effra bold type
     */
    public static final int EFFRA_BOLD = 15;

    /**
     * To set Effra Heavy type
     */
    public static final int EFFRA_HEAVY = 16;

    /**
     * Codes 5 to 11 are private, so only a raw attribute value can request them; createTypeface
     * still handles them.
     */
    private static final int MONOSPACED_SERIF = 5;

    private static final int MONOSPACED_SAN_SERIF = 6;

    private static final int SERIF = 7;

    private static final int SANSERIF = 8;

    private static final int CASUAL = 9;

    private static final int CURSIVE = 10;

    private static final int SMALL_CAP = 11;

    /**
     * Cached typeface
     */
    private static final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>(12);

    /**
     * The cache is static and keyed by code, so a Typeface created with one context is returned to
     * later callers with any context.
     */
    public static Typeface obtaintTypeface(Context context, int typefaceValue)
            throws IllegalArgumentException {
        // A miss returns null from the SparseArray. For an unknown code, createTypeface then
        // throws and nothing is stored.
        Typeface typeface = mTypefaces.get(typefaceValue);
        if (typeface == null) {
            typeface = createTypeface(context, typefaceValue);
            mTypefaces.put(typefaceValue, typeface);
        }
        return typeface;
    }

    /**
     * 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16
     *
     * @param context         - application context.
     * @param typefaceValue - pre defined values
     * @return Typeface for the value passed
     * @throws IllegalArgumentException thrown when an invalid value passed
     */
    private static Typeface createTypeface(Context context, int typefaceValue)
            throws IllegalArgumentException {
        Typeface typeface;
        // Each case loads one .ttf file from assets/fonts; any value outside 4 to 16 reaches
        // default and throws with the code in the message.
        switch (typefaceValue) {
            case DEFAULT:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Default.ttf");
                break;
            case MONOSPACED_SERIF:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/MonospacedSerif.ttf");
                break;
            case MONOSPACED_SAN_SERIF:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Monospaced_San_Serif.ttf");
                break;
            case SERIF:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Serif.ttf");
                break;
            case SANSERIF:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SanSerif.ttf");
                break;
            case CASUAL:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Casual.ttf");
                break;
            case CURSIVE:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Cursive.ttf");
                break;
            case SMALL_CAP:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Small_Cap.ttf");
                break;
            case EFFRA_REG:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Effra_Std_Rg.ttf");
                break;
            case EFFRA_Lt:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Effra_Std_Lt.ttf");
                break;
            case EFFRA_Std_Md:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Effra_Std_Md.ttf");
                break;
            case EFFRA_BOLD:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Effra_Std_Bd.ttf");
                break;
            case EFFRA_HEAVY:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Effra_Std_He.ttf");
                break;
            default:
                throw new IllegalArgumentException("Unknown typeface attribute value "
                        + typefaceValue);
        }
        return typeface;
    }

}
