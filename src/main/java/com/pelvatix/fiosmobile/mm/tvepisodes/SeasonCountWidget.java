/*
 * Shows a horizontally scrolling row of season tiles and reports which tile the user taps. Each
 * setter stores the count and the starting selection, then calls addElements, which rebuilds the
 * row from seasonList, selects the tile at initialPos and posts a scroll to it. Each tile's view
 * id is its position and its tag is its SeasonInfo, so onClick can move the selection by id and
 * pass the tag to the registered listener.
 */
package com.pelvatix.fiosmobile.mm.tvepisodes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.AllSeasonInfoParent;
import com.pelvatix.fiosmobile.mm.msv.data.SeasonInfo;

import java.util.List;

public class SeasonCountWidget extends LinearLayout implements View.OnClickListener{

	private int count;
	private int endIndex;
	private int startIndex;
	/**
	 * Position of the selected tile, set by the setters and moved by onClick; it must lie in
	 * 0..count-1 when addElements runs, because the child at that index is dereferenced.
	 */
	private  int initialPos;
	private Context myContext;
	private LinearLayout lLayout;
	private HorizontalScrollView hsView;
	private SeasonCountClickListener seasonCountListener;
	private AllSeasonInfoParent allSeasonInfoParent;
	private List<SeasonInfo> seasonInfos;
	private List<SeasonInfo> seasonList;

	public SeasonCountWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
		init();
	}

	public  void setCount(int count , int initialPos){
		this.count = count;
		this.initialPos = initialPos;
		startIndex = 1;
		endIndex = count;
		addElements();
	}
	
	/**
	 * Takes count from the list's size, so a null list throws here; addElements reads its tiles
	 * from this list.
	 */
	public  void setSeasons( List<SeasonInfo> seasonList , int initialPos){
		this.seasonList = seasonList;
		this.count = seasonList.size();
		this.initialPos = initialPos;
		addElements();
	}
	
	public  void setCount(int count , int initialPos , int startIndex , int endIndex){
		this.count = count;
		this.initialPos = initialPos;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		addElements();
	}

	public void registerForClickEvents(SeasonCountClickListener listener) {
		seasonCountListener = listener;
	}
	
	public void setSeasonModel(AllSeasonInfoParent model){
		this.allSeasonInfoParent = model;
		this.seasonInfos = allSeasonInfoParent.getSeasonInfo();
	}

	private void addElements() {
		int id = 0;
		// Clearing first lets a repeated setter call rebuild the row instead of appending a second
		// set of tiles.
		lLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		for (int loopIndex = 0; loopIndex <=  count - 1 ; loopIndex++) {
			RelativeLayout txtLayout;
			TextView seasonCount;
			TextView seasonText;
			SeasonInfo seasConutInfo = seasonList.get(loopIndex);
			
			txtLayout = (RelativeLayout) inflater.inflate(R.layout.season_count_item, null);
			seasonCount = (TextView)txtLayout.findViewById(R.id.text_season_number);
			seasonText = (TextView)txtLayout.findViewById(R.id.txt_season);
			
			// A season id of "0" is shown as the word Extras with the season label hidden, and any
			// other id is shown as its number beside the label.
			if("0".equalsIgnoreCase(seasConutInfo.getSeasonId())) {
				seasonCount.setText("Extras");
				seasonText.setVisibility(View.GONE);
			}
			else {
				seasonCount.setText(seasConutInfo.getSeasonId());
				seasonText.setVisibility(View.VISIBLE);
			}
			
			txtLayout.setOnClickListener(this);
			// Ids run 0, 1, 2 in list order, which lets onClick compare an id with initialPos and
			// find the old tile with getChildAt.
			txtLayout.setId(id++);
			txtLayout.setTag(seasConutInfo);
			lLayout.addView(txtLayout);
		}
		view = lLayout.getChildAt(initialPos);
		 view.findViewById(R.id.img_holder).setSelected(true);
		 view.findViewById(R.id.text_season_number).setSelected(true);

		// posting this in handler because the screen height and width setup
		// takes place in the layout setup
		// and the exact width of our scroll view is determined there by xml
		// attributes.
		// with out this the handler gets executed before the scrollview gets
		// its actual width
		// as a result the scroll view will not be placed at the selected node
		// index initially.
		
		hsView.post(new Runnable() {
			public void run() {
				hsView.scrollTo(view.getLeft(), view.getTop());
			}
		});
				
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.seasoncount, this);
		lLayout = (LinearLayout) findViewById(R.id.season_count);
		hsView = (HorizontalScrollView) findViewById(R.id.scroll_view);
	}

	@Override
	public void onClick(View view) {
		
		// Tapping the already selected tile does nothing. Otherwise, with initialPos 1, a tap on
		// tile 3 clears the selected state on tile 1, sets it on tile 3, stores 3 and reports tile
		// 3's SeasonInfo.
		if(initialPos != view.getId()){
			
			View selectedBG = lLayout.getChildAt(initialPos).findViewById(R.id.img_holder);
			View selectedText = lLayout.getChildAt(initialPos).findViewById(R.id.text_season_number);
			if (selectedBG != null) {
				
				selectedBG.setSelected(false);
				selectedText.setSelected(false);
				
			}
			initialPos = view.getId();
			view.findViewById(R.id.img_holder).setSelected(true);
			view.findViewById(R.id.text_season_number).setSelected(true);
			// registerForClickEvents must be called first, as the listener is used here without a
			// check.
			seasonCountListener.click((SeasonInfo)view.getTag());
		}
			
	}
	
	public static interface SeasonCountClickListener{
		void click(SeasonInfo seasonCntInfo);
	}

}
