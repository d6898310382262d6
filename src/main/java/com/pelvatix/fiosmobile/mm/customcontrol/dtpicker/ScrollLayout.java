/*
 * Implements an endless horizontal time strip. setLabeler fills it with enough fixed-width slot
 * views to cover the display, and scrolling recycles those views by copying values between them.
 * reScrollTo keeps the real scroll offset within half a slot of its start, calling moveElements
 * when it drifts further, so the middle child (mCenterView) holds the slot nearest the center.
 * Drags, flings and setTime all go through reScrollTo, which reports the time under the center to
 * the listener. A delayed handler message then snaps and clamps to the limits. setLabeler must run
 * before onSizeChanged.
 */
package com.pelvatix.fiosmobile.mm.customcontrol.dtpicker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.Calendar;

/** Custom ViewGroup that handles scrolling a list of horizontal unfocusable elements
 * in a smooth, clean fashion.
 */
public class ScrollLayout extends LinearLayout {
	
	private static String TAG = ScrollLayout.class.getSimpleName();

    private Scroller mScroller; // For scrolling to places w/o visual context
    private GestureDetector mGDetector; // For swipe-based spinning
    private int mScrollX; // Position of the layout
    private int mLastScroll; // Last state reported to the user
    private VelocityTracker mVelocityTracker; // For recording swipe velocity
    private int mMinimumVelocity; // Swipe really has to happen to be recognized
    private int mMaximumVelocity; // Ignore any velocity after this point
    private int mFirstElemOffset; // Position of the first element relative to this view
    
    private boolean mDragMode; // For drag-based panning
    private int mLastX; // For panning
    
    private OnScrollListener listener;
    
	private FiOSTimeView mCenterView;

    /**
     * Runs once computeScroll stops re-posting it and 100 ms have passed. It snaps the center
     * slot's midpoint under the view center. If the center slot's end, truncated to the hour, is
     * past a nonzero maxLimit, it scrolls to maxLimit. Otherwise, if the center slot starts before
     * minLimit, it scrolls to minLimit.
     */
    private Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1){

				Calendar cal = CommonUtils.getTimeZoneForTVListingFilter(0L);
				cal.setTimeInMillis((mCenterView.getStartTime()+mCenterView.getEndTime())/2);
				setTime(cal.getTimeInMillis(),0,true);
				
				cal.setTimeInMillis(mCenterView.getEndTime());
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0); 
				
				if (maxLimit!=0 && cal.getTimeInMillis() > maxLimit){
					setTime(maxLimit,0,true);
					return;
				}
				
				if (mCenterView.getStartTime()<minLimit){
					setTime(minLimit,0,true);
				}											
			}
			
		}

    	
    };
    /**
     * Scroll offset that centers the strip in this view, set in onSizeChanged. reScrollTo wraps
     * mFirstElemOffset around it.
     */
    private int mInitialOffset;
    public static final int TYPE_DAY = 1;
    public static final int TYPE_TIME = 2;
    /**
     * TYPE_DAY or TYPE_TIME. Only onScroll's lower-limit check differs by type.
     */
    private int mType;
    
    // Click behavior
    private View.OnClickListener mListener = new View.OnClickListener() {

    				// Scrolls so the midpoint of the clicked slot's range sits at the view center.
    				@Override
    				public void onClick(View v) {
    					long time = ((FiOSTimeView.TimeLayoutView)v).getStartTime() + ((FiOSTimeView.TimeLayoutView)v).getEndTime();
    					setTime(time/2, 0, true);
    				}
    			};
    
    /**
     * Bounds in milliseconds. A maxLimit of 0 disables the upper checks, and onScroll also skips
     * its lower checks when minLimit is 0.
     */
    private long maxLimit;
    private long minLimit;
    private ScrollerDataProvider.Labeler labeler;
    /**
     * Slot width in pixels, derived from the dp width given to setLabeler.
     */
    private int objWidth;
    private int childrenWidth;
    private long currentTime;

    private GestureDetector.OnGestureListener mGListener = new GestureDetector.OnGestureListener() {

    			// For a fling
    			@Override
    			public boolean onFling(MotionEvent e1, MotionEvent e2,
    					float velocityX, float velocityY) {
    				
    				// Do nothing till fling is processed
    				
					return true;
    			}

    			@Override
    			public boolean onDown(MotionEvent e) {
    				return true;
    			}

    			// For a long press
    			@Override
    			public void onLongPress(MotionEvent e) {
    				MsvLog.i(TAG, "onLongPress");

    			}

    			// dx is the finger's movement since the last event and is positive when the finger
    			// moves left, which advances toward later times. Returning false makes
    			// onTouchEvent consume the event without panning, so drags stop at the limits.
    			@Override
    			public boolean onScroll(MotionEvent e1, MotionEvent e2,
    					float dx, float dy) {
    				
    				
    				//if we are scrolling to the right and there is a limit on the time
    				//then stop the scroll at the limit
    				if (dx>0){
    					if (maxLimit!=0&&maxLimit<=mCenterView.getEndTime()+1){
    						mScroller.abortAnimation();
    						return false;
    					}
    				} else{
    					
    					// Day slots also block when minLimit reaches the center start with its
    					// hour of day set to 0. The other fields of that time are left unchanged.
    					if (mType == TYPE_DAY){
    						Calendar cal = CommonUtils.getTimeZoneForTVListingFilter(0L);
    						cal.setTimeInMillis(mCenterView.getStartTime());
    						cal.set(Calendar.HOUR_OF_DAY, 0);
    						if (minLimit!=0 && minLimit>=cal.getTimeInMillis()-1){
    							mScroller.abortAnimation();
    							return false;
    						}
    						
    						
    					}

    					if (minLimit!=0 && minLimit>=mCenterView.getStartTime()-1){
    						mScroller.abortAnimation();
    						return false;
    					}
    				
    				
    				}
    				return true;
    			}

    			@Override
    			public void onShowPress(MotionEvent e) {
    				MsvLog.i(TAG, "onShowPress");
    				
    			}

    			@Override
    			public boolean onSingleTapUp(MotionEvent e) {
    				
    				return true;
    			}

    		};
    private Message msg = Message.obtain();
    private Context mContext;

    /** Constructor
     */
    public ScrollLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	msg.what = 1;
    	
        mScroller = new Scroller(getContext());
        mGDetector = new GestureDetector(context, mGListener);
        this.setGravity(Gravity.CENTER_VERTICAL);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        float density = getContext().getResources().getDisplayMetrics().density;
        // Flings are capped at 2000 dp per second, converted here to pixels.
        mMaximumVelocity = (int)(2000.0f*density);
    }

	    
    public void setLabeler(ScrollerDataProvider.Labeler l, long currentTime, int objwidth,int type){
    	labeler = l;
    	this.currentTime = currentTime;
    	mType = type;
    	// objwidth is in dp, so at density 3 a width of 100 becomes 300 px.
    	objWidth = (int)(((float)objwidth)*getContext().getResources().getDisplayMetrics().density);
    	Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int disp_width = display.getWidth();
		// Each pass adds one slot on each side until the strip is at least as wide as the display,
		// and the first pass also adds the center slot. With a 1080 px display and 300 px slots,
		// passes give 900 and then 1500 px. That leaves 5 children with mCenterView at index 2,
		// which is getChildCount()/2 as later code expects.
		while (disp_width>childrenWidth - (objWidth*0)&&l!=null){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(objWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			if (childrenWidth==0){
				FiOSTimeView ttv = (FiOSTimeView) l.createView(getContext(), true);
				ttv.setVals(l.getElem(currentTime));
				addView((View) ttv,lp);
				mCenterView = ttv;
				childrenWidth+=objWidth;
			}
			
			FiOSTimeView ttv = (FiOSTimeView) l.createView(getContext(), false);
			// The right neighbour comes from labeler.add on the last child's end time with +1. The
			// left one below uses the first child's end time with -1 and is inserted at index 0,
			// which keeps the center slot in the middle.
			ttv.setVals(l.add(((FiOSTimeView)getChildAt(getChildCount()-1)).getEndTime(),1));
			addView((View) ttv, lp);
			
			FiOSTimeView ttv1 = (FiOSTimeView) l.createView(getContext(), false);
			ttv1.setVals(l.add(((FiOSTimeView)getChildAt(0)).getEndTime(),-1));
			addView((View) ttv1,0, lp);
			
			childrenWidth+=objWidth+objWidth;// each iteration adds left and right
		}
		
	}
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

    	
    	
        super.onSizeChanged(w, h, oldw, oldh);

        // Offsets the scroll so the strip's middle lines up with the view's middle. For example,
        // 1500 px of slots in a 1080 px view gives 210.
        int centerOffset = (childrenWidth - w) / 2;
        mInitialOffset = centerOffset;
        super.scrollTo(mInitialOffset, 0);
        mScrollX = mInitialOffset;

    	// Once sized, scrolls so currentTime sits under the center.
    	setTime(currentTime,0,true);
    }
        
    /** Scrolls to the given time, or as close as it can.  
     * @param time The time we want to be centered in the layout
     * @param recursive How many times to call itself recursively with a
     * different time close to the one in the parameters (for off-screen times)  
     * @param scrollPlease Whether to scroll to the given time
     */
    public void setTime(long time, int recursive, boolean scrollPlease) {
    	if (!mScroller.isFinished()){
    		mScroller.abortAnimation();
    	}

        int pos = getChildCount()/2;
        FiOSTimeView currelem = (FiOSTimeView) getChildAt(pos);
    	// When time lies outside the center slot, slot values shift by the number of slot lengths
    	// between time and the slot's midpoint, and the call retries. Recursion stops after depth
    	// 2. For example, with an hour-long center slot from 10:00 to 11:00 and a time of 12:30,
    	// steps = round(2h / 1h) = 2, so moveElements(-2) pulls values two places left.
    	if (recursive <= 2 && (currelem.getStartTime() > time || currelem.getEndTime() < time)) {
            double diff = currelem.getEndTime() - currelem.getStartTime();
            int steps = (int) Math.round ((time - (currelem.getStartTime() + diff/2)) / diff);
            moveElements(-steps);
            setTime(time, recursive + 1, scrollPlease);
        } else if (recursive <= 2) {
            // currper is where the view center falls within the center slot, as a fraction of its
            // width. goalper is where time falls within the slot's range. Their difference in
            // pixels adjusts mScrollX: with 300 px slots, currper 0.5 and goalper 0.25 give a
            // shift of 75 px.
            double center = getWidth()/2.0;
            int left = (getChildCount()/2)*objWidth - getScrollX();
            double currper = (center-left)/(double)objWidth;
            //figure out where we are and where we want to be
            
        	double goalper = ((double)(time-currelem.getStartTime()))/((double)(currelem.getEndTime()-currelem.getStartTime()));
        	//figure out the pixel difference and scroll there!
        	int shift = (int) Math.round((currper-goalper)*((double)objWidth));
        	mScrollX -= shift;
        	// With scrollPlease false, only mScrollX changes; the displayed offset and the
        	// listener are not touched.
        	if (scrollPlease){
        	reScrollTo(mScrollX,0,false);
        	}
        }
    }

    /** Advances a running scroll animation and schedules a limit check
     */
    @Override
    public void computeScroll() {
        // Called by the framework while drawing. Each animation step applies the scroller position
        // with listener notification and requests another frame.
        if (mScroller.computeScrollOffset()) {
            mScrollX = mScroller.getCurrX();
            reScrollTo(mScrollX, 0,true);
            postInvalidate();
        }
        // Re-posts the snap message on every call and drops earlier ones, so it fires only after
        // 100 ms pass with no call.
        Message msg =Message.obtain();
        msg.what =1;
        if (mHandle!=null && msg !=null){
        	mHandle.removeMessages(1);
            mHandle.sendMessageDelayed(msg,100);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
    	// An external scrollTo cancels any running fling before repositioning.
    	if (!mScroller.isFinished()){
    		
    		mScroller.abortAnimation();
    	}

        reScrollTo(x, y, true);
    }


    /** Child views might have moved, so handle re-positioning
     * @param x Desired x position
     * @param y Desired y position
     * @param notify Whether to notify OnScrollListeners
     */
    public void reScrollTo(int x, int y, boolean notify) {
        if (getChildCount() > 0) {
        	// x is an absolute position. Only its change since mLastScroll is added to
        	// mFirstElemOffset, which stays within half a slot of mInitialOffset.
        	mFirstElemOffset += x-mLastScroll;

        	// Past half a slot, slot values shift and the offset wraps back. With 300 px slots,
        	// mInitialOffset 210 and mFirstElemOffset 400, the drift of 190 gives stepsRight =
        	// (190+150)/300 = 1. That calls moveElements(-1), and the offset becomes 40 + 210 -
        	// 150 = 100, which equals 400 - 300.
        	if (mFirstElemOffset-mInitialOffset > objWidth/2) {
        	    int stepsRight = (mFirstElemOffset-mInitialOffset+objWidth/2)/objWidth ;
        	    moveElements( -stepsRight);
        	    mFirstElemOffset = ((mFirstElemOffset-mInitialOffset-objWidth/2)%objWidth) + mInitialOffset - objWidth/2;
        	} else if (mInitialOffset-mFirstElemOffset > objWidth/2) {
        	    int stepsLeft = ((mInitialOffset+objWidth/2)-mFirstElemOffset)/objWidth;
        	    moveElements(stepsLeft);
         	    mFirstElemOffset = mInitialOffset+objWidth/2-((mInitialOffset+objWidth/2)-mFirstElemOffset)%objWidth;
        	}
        }
        super.scrollTo(mFirstElemOffset, y);
        
        if (listener!=null&&notify){
        	// Reports the time under the view center by linear interpolation across the center
        	// slot's range, using the wrapped offset.
        	double center = getWidth()/2.0;
            int left = (getChildCount()/2)*objWidth - mFirstElemOffset;
            double f = (center-left)/(double)objWidth;
            long newTime = (long) (mCenterView.getStartTime()+(mCenterView.getEndTime()-mCenterView.getStartTime())*f);
            listener.onScroll(newTime);
        }
        // Stored so the next call applies only the new movement.
        mLastScroll = x;

    }

    /** Called when scrollTo has passed a position
     * @param steps Number of steps to move right (negative will move left)
     */
    protected void moveElements(int steps) {
    	// Negative steps move values toward index 0. Copying runs upward so each source is read
    	// before it is overwritten. With 5 children and steps -2, children 0 to 2 take the values
    	// of 2 to 4, and children 3 and 4 get successive labeler.add(previous end, 1) results.
    	// When the shift covers every child, the loops skip and each child is set from labeler.add
    	// on its own end time with -steps.
    	if (steps<0){
    		for (int i = 0; i<getChildCount()+steps;i++){

				((FiOSTimeView)getChildAt(i)).setVals((FiOSTimeView)getChildAt(i-steps));
    		}

    		for (int i = getChildCount() + steps; i>0 && i<getChildCount(); i++){
    			ScrollerDataProvider.TimeObject newTo = labeler.add(((FiOSTimeView)getChildAt(i-1)).getEndTime(), 1);
				((FiOSTimeView)getChildAt(i)).setVals(newTo);
    		}
    		if (getChildCount()+steps<=0){
            	for (int i =0; i<getChildCount();i++){
            		ScrollerDataProvider.TimeObject newTo = labeler.add(((FiOSTimeView)getChildAt(i)).getEndTime(), -steps);
     				((FiOSTimeView)getChildAt(i)).setVals(newTo);
            	}
        	}
    				
    	} else if (steps>0){
			// Positive steps mirror this: copying runs down from the right end so sources are read
			// before being overwritten. The first steps children are filled from their right
			// neighbour with labeler.add(..., -1).
			for (int i = getChildCount()-1; i>=steps;i--){
				((FiOSTimeView)getChildAt(i)).setVals((FiOSTimeView)getChildAt(i-steps));
			}
    		for (int i = steps-1; i>=0 && i<getChildCount()-1; i--){
    			ScrollerDataProvider.TimeObject newTo = labeler.add(((FiOSTimeView)getChildAt(i+1)).getEndTime(), -1);
				((FiOSTimeView)getChildAt(i)).setVals(newTo);
    		}
    		
    		// Same whole-strip case for shifts of at least the child count.
    		if (steps>=getChildCount()){
    			for (int i =0; i<getChildCount();i++){
    				ScrollerDataProvider.TimeObject newTo = labeler.add(((FiOSTimeView)getChildAt(i)).getEndTime(), -steps);
					((FiOSTimeView)getChildAt(i)).setVals(newTo);
    			}
    		}
    	}
    	
    }

    /** Called when we might want to fling things
     */
    private void actionUpOnTouch() {
        final VelocityTracker velocityTracker = mVelocityTracker;
        // Velocity is measured in pixels per second. It is bounded in both directions.
        velocityTracker.computeCurrentVelocity(1000);

        // Velocity is in px/s and clamped to the maximum in both directions. Only speeds above the
        // platform minimum fling velocity start a fling, negated because a rightward swipe lowers
        // the scroll position.
        int initialVelocity = (int) velocityTracker.getXVelocity();
        initialVelocity = Math.max(Math.min(initialVelocity,  mMaximumVelocity), -mMaximumVelocity);
        

        if (this.getChildCount() > 0) {
            if (Math.abs(initialVelocity) > mMinimumVelocity) {
                fling(-initialVelocity);
            }
        }
    }

    /** Starts a fling from the current position
     * @param velocityX Initial horizontal velocity
     */
    private void fling(int velocityX) {
        if (getChildCount() > 0) {
            // Starts an unbounded fling from mScrollX. computeScroll applies each step, and the
            // limit snap runs after it stops.
            mScroller.fling(mScrollX, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            invalidate();
        }
    }


    /** Handles drag panning and flings
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events are handled only when the gesture detector returns true. When onScroll blocks at
        // a limit, the event is consumed with no movement.
        if (mGDetector.onTouchEvent(ev)) {
        	
        	int action = ev.getAction();
        	int x = (int)ev.getX();
        if (action == MotionEvent.ACTION_DOWN) {
           mLastX = x;
           mDragMode = true;

             if (!mScroller.isFinished())  mScroller.abortAnimation();
          }

        if (!mDragMode) return super.onTouchEvent(ev);
             if (mVelocityTracker == null)  mVelocityTracker = VelocityTracker.obtain();
                  mVelocityTracker.addMovement(ev);
            switch (action) {

                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Dragging left raises mScrollX, which brings later slots in.
                    mScrollX = mScrollX+mLastX-x;
                    reScrollTo(mScrollX, 0,true);
                    mLastX = x;
                    break;

                case MotionEvent.ACTION_UP:
                     // Falls through to default so drag mode ends after the possible fling.
                     actionUpOnTouch();

                default:
                    mDragMode = false;

            }
                      mLastX = x;
            return true;
        } else return true;

    }

    

    public void flingByDistance(int centerOfGallery) {
    	// Animates over 400 ms from mScrollX by minus half the view width, with computeScroll
    	// driving the steps.
    	mScroller.startScroll(mScrollX, 0, -getCenterOfGallery(), 0, 400);
    	invalidate();
	}
	/** Interface for handling scrolling done by this class
	 */
	public static interface OnScrollListener {
	    public void onScroll(long x);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
	    this.listener = onScrollListener;
	}

	 private int getCenterOfGallery() {
	     return getWidth()/2;
	 }
	
	 public void setMaxLimit(long maxLimit) {
		 this.maxLimit = maxLimit;
	}
	
	public long getMaxLimit() {
		return maxLimit;
	}
	
	public void setMinLimit(long minLimit) {
		this.minLimit = minLimit;
	}
	
	public long getMinLimit() {
		return minLimit;
	}


	
	/**
	 * Returns the center slot's start, not the exact time under the center.
	 */
	public Calendar getSelectedTime() {
		Calendar cal = CommonUtils.getTimeZoneForTVListingFilter(0L);
		cal.setTimeInMillis(mCenterView.getStartTime());
		return cal;
		}

	
	public boolean moveNext() {
		// Targets the midpoint of the slot after the current one, found with labeler.add and +1.
		// Since scrollPlease is false, only slot values and mScrollX change.
		ScrollerDataProvider.TimeObject tObj = labeler.add(mCenterView.getStartTime(),1);
		setTime((tObj.startTime+tObj.endTime)/2,0,false);
		return true;
	}
	
	public boolean movePrev() {
		// Same as moveNext, but with -1 for the preceding slot.
		ScrollerDataProvider.TimeObject tObj = labeler.add(mCenterView.getStartTime(),-1);
		setTime((tObj.startTime+tObj.endTime)/2,0,false);
		return true;
	}

	public int getType() {
		return mType;
	}

	

	
}
