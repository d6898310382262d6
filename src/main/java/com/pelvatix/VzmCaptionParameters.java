package com.pelvatix;

import android.graphics.Typeface;

/**
 * Closed caption style for VzmApi.vzmPlayerSetCaptionParameters. A numeric field left at -1 and a
 * null font are not applied to the player; opacities are percentages and fontSize is a scale.
 */
public class VzmCaptionParameters {

    public Typeface font;
    public float fontSize = -1;
    public int fontColor = -1;
    public short fontOpacity = -1;
    public int backgroundColor = -1;
    public short backgroundOpacity = -1;
    public int windowColor = -1;
    public short windowOpacity = -1;
    public int fontEdgeType = -1;
    public int fontEdgeColor = -1;
    public short fontEdgeOpacity = -1;
    public boolean isBold;
    public boolean isItalic;
}
