/*
 * Draws a dot on the seek bar track at the start time of each ad slot, then lets the normal
 * SeekBar draw over it. Slots come from setAdInfo or setTormeZoUrlInfo. onDraw maps each start
 * time to an x position, using the video length from setVideoLength as the full span, or the last
 * slot's end time when that length is unset.
 */
package com.pelvatix.fiosmobile.mm.uplinkad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodPlayUrlObj;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodUplinkAdSlot;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodTormezoAdInfo;

/**
 * Seekbar that marks the start of each ad slot with a dot.
 */
public class AdSeekbar extends SeekBar {

    private VodUplinkAdSlot[] slots;
    private VodTormezoAdInfo adInfo;
    
    private Paint selected;
    private Paint unselected;
    /**
     * Dot radius in pixels; each constructor replaces the fallback 8 with the seekbar_dot_size
     * dimension.
     */
    private float halfSize;
    private RectF position;
    
    /**
     * onDraw divides this by 1000, so slot times must be in that smaller unit; a value of 1 or
     * less falls back to the last slot's end time.
     */
    private float videoLength;

	public AdSeekbar(Context context) {
		super(context);
		halfSize=8;
       	selected = new Paint(Paint.ANTI_ALIAS_FLAG);
       	selected.setColor(Color.LTGRAY);
       	selected.setStyle(Paint.Style.FILL);
       	unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
       	unselected.setColor(Color.LTGRAY);
       	selected.setStyle(Paint.Style.FILL);
        position = new RectF();
        halfSize = context.getResources().getDimension(R.dimen.seekbar_dot_size);
	}
	
	public void setVideoLength(float length){
		videoLength = length;
	}

	public AdSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		halfSize=8;
       	selected = new Paint(Paint.ANTI_ALIAS_FLAG);
       	selected.setColor(Color.LTGRAY);
       	selected.setStyle(Paint.Style.FILL);
       	unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
       	unselected.setColor(Color.LTGRAY);
       	selected.setStyle(Paint.Style.FILL);
        position = new RectF();
        halfSize = context.getResources().getDimension(R.dimen.seekbar_dot_size);
	}
	
	public AdSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		halfSize=8;
       	selected = new Paint(Paint.ANTI_ALIAS_FLAG);
       	selected.setColor(Color.LTGRAY);
       	selected.setStyle(Paint.Style.FILL);
       	unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
       	unselected.setColor(Color.LTGRAY);
       	selected.setStyle(Paint.Style.FILL);
        position = new RectF();
        halfSize = context.getResources().getDimension(R.dimen.seekbar_dot_size);
	}
	
	public void setAdInfo(VodTormezoAdInfo data)
	{
		adInfo = data;
		if (adInfo!=null)
			slots=adInfo.getSlots();
	}

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Despite the names, top holds the left padding, where the track starts, and left holds
        // the top padding used to centre the dots vertically.
        int top = getPaddingLeft();
        int left = getPaddingTop();
        int right = getWidth();
        float drawableLenth = right - top - getPaddingRight();
        float middle = (getHeight() + left) * 0.5f;
        if (slots!=null && slots.length>0) {
        	float totalDelta = videoLength>1?videoLength / 1000:slots[slots.length - 1].getEnd_time();
        	for (int i = 0; i < slots.length; i++) {
        		float currectSlotTime = slots[i].getStart_time();
        		// Example: a width of 500 with 10 padding on each side gives 480; a videoLength of
        		// 600000 gives a span of 600, so a slot at 150 sits 120 in and is centred at x
        		// 130.
        		float xPos = drawableLenth * currectSlotTime / totalDelta;
        		position.set(top + xPos - halfSize, middle - halfSize,
        				      top + xPos + halfSize, middle + halfSize);

        		// With a max of 1000, that slot maps to 250, so its dot takes the selected paint
        		// once progress exceeds 250.
        		if (currectSlotTime / totalDelta * getMax() < getProgress())
        			canvas.drawOval(position, selected);
        		else 
        			canvas.drawOval(position, unselected);
        	}
        }
        
        // Called last so the track and thumb paint over the dots.
        super.onDraw(canvas);
    }

    public float getDotsSize() {
        return halfSize * 2.0f;
    }

    public void setDotsSize(int dotsSize) {
        // Integer division, so an odd size rounds down: 7 gives a radius of 3 and a reported size
        // of 6.
        halfSize = dotsSize / 2;
    }

	public void setTormeZoUrlInfo(VodPlayUrlObj vodPlayUrlObj) {
		if(vodPlayUrlObj != null){
			adInfo = vodPlayUrlObj.getAd_info();
			if (adInfo != null)
				slots = adInfo.getSlots();
		}
	}

}
