/*
 * Builds and drives one row of category buttons that serves two screens, TV listing and Watch Now.
 * A caller constructs it with a context and a filter model, sets a FilterClickListener, then calls
 * one of the two initialize methods. Each initialize method inflates the layout, wires the
 * matching click listener and pre-selects the button that matches the model's stored category. On
 * a click, every button is deselected, the tapped one is selected, and a single reused
 * FilterActionEvent is filled with the label, a ClickEvent and a screen ID before the listener is
 * notified. The TV listing path also writes the chosen index back into the model, while the Watch
 * Now path passes a null model.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import static com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants.*;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.LiveTvFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.TVListingFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants.ClickEvent;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;

public class CategoryFilter {

    /**
     * The button fields stay null until init runs, so any method that touches them must come after
     * an initialize call.
     */
    private FIOSButton catAllBtn;
    private FIOSButton catMoviesBtn;
    private FIOSButton catTVShowsBtn;
    private FIOSButton catSportsBtn;
    private FIOSButton catKidstBtn;
    private FIOSButton catNewsBtn;
    private FIOSButton catGeneralBtn;

    /**
     * Null until an initialize method runs, so getCatFilterView returns null before then.
     */
    View catFilterView;

    Context mContext;

    /**
     * Created once per init and reused for every click. The listener therefore receives the same
     * instance each time, and each new click overwrites its fields.
     */
    FilterActionEvent actionEvent;
    /**
     * Cast to TVListingFilterModel or LiveTvFilterModel depending on which initialize method runs.
     * A model of the wrong type fails at that cast.
     */
    private BaseFilterModel mBaseFilterModel;
    private FilterClickListener filterClickListener;

    /**
     * Leaves the model null, so setBaseFilterModel must be called before either initialize method,
     * because both read the model's category.
     */
    public CategoryFilter(Context ctx) {
        mContext = ctx;
    }

    public CategoryFilter(Context ctx, BaseFilterModel baseFilterModel) {
        mContext = ctx;
        mBaseFilterModel = baseFilterModel;
    }

    /**
     * Inflates with a null parent, so the root's layout params take effect only once the caller
     * attaches the view. Each call builds a new view, new buttons and a new event, which discards
     * whatever an earlier call built.
     */
    private void init() {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        catFilterView = inflater.inflate(R.layout.filter_category_layout, null);

        catAllBtn = (FIOSButton) catFilterView.findViewById(R.id.cat_all_btn);
        catMoviesBtn = (FIOSButton) catFilterView.findViewById(R.id.cat_movies_btn);
        catTVShowsBtn = (FIOSButton) catFilterView.findViewById(R.id.cat_tvshows_btn);
        catSportsBtn = (FIOSButton) catFilterView.findViewById(R.id.cat_sports_btn);
        catKidstBtn = (FIOSButton) catFilterView.findViewById(R.id.cat_kids_btn);
        catNewsBtn = (FIOSButton) catFilterView.findViewById(R.id.cat_news_btn);
        catGeneralBtn = (FIOSButton) catFilterView.findViewById(R.id.cat_general_btn);

        actionEvent = new FilterActionEvent();
    }

    /**
     * Every button shares one listener, and onClick tells the buttons apart by view id.
     */
    private void addClickListenr(View.OnClickListener onClickListener){
        catAllBtn.setOnClickListener(onClickListener);
        catMoviesBtn.setOnClickListener(onClickListener);
        catTVShowsBtn.setOnClickListener(onClickListener);
        catSportsBtn.setOnClickListener(onClickListener);
        catKidstBtn.setOnClickListener(onClickListener);
        catNewsBtn.setOnClickListener(onClickListener);
        catGeneralBtn.setOnClickListener(onClickListener);
    }

    public View getCatFilterView() {
        return catFilterView;
    }

    public void setCatFilterView(View catFilterView) {
        this.catFilterView = catFilterView;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Handles TV listing clicks by setting the message, the ClickEvent, the selected index and the
     * screen ID, then pushing the index into the model through updateParentView.
     */
    OnClickListener tvlCategoryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickEvent eventId = ClickEvent.NO_EVENT;
            // Clears all buttons first so that only the tapped one ends up selected.
            refreshButtonSelection();
            // Stays -1 when the view id matches no case, and that -1 is then written into the
            // model.
            int lastSelectedIndex = -1;
            int id = v.getId();
            // The message is only set for Button views; for any other view it keeps the previous
            // click's text.
            if (v instanceof Button) {
                v.setSelected(true);
                Button button = (Button) v;
                // Example: tapping the button labelled "TV Shows" stores "TVShows", while tapping
                // "Movies" stores "Movies" unchanged.
                if (button.getText().toString().equalsIgnoreCase("TV Shows")) {
                    actionEvent.setMessage(FILTER_TV_LISTING_CATEGORY_TV_SHOWS);
                } else {
                    actionEvent.setMessage(button.getText().toString());
                }
            }
            switch (id) {
                case R.id.cat_all_btn:
                    eventId = ClickEvent.CATEGORY_ALL;
                    // The assignment inside the argument sets both the event's index and the local
                    // value used for the model. For example, tapping Sports gives 4 for both.
                    actionEvent.setSelectedIndex(lastSelectedIndex = FILTER_TV_LISTING_CATEGORY_ALL_INDEX_ID);
                    break;
                case R.id.cat_movies_btn:
                    eventId = ClickEvent.CATEGORY_MOVIES;
                    actionEvent.setSelectedIndex(lastSelectedIndex = FILTER_TV_LISTING_CATEGORY_MOVIES_INDEX_ID);
                    break;
                case R.id.cat_tvshows_btn:
                    eventId = ClickEvent.CATEGORY_TV_SHOW;
                    actionEvent.setSelectedIndex(lastSelectedIndex = FILTER_TV_LISTING_CATEGORY_TV_SHOWS_INDEX_ID);
                    break;
                case R.id.cat_sports_btn:
                    eventId = ClickEvent.CATEGORY_SPORTS;
                    actionEvent.setSelectedIndex(lastSelectedIndex = FILTER_TV_LISTING_CATEGORY_SPORTS_INDEX_ID);
                    break;
                case R.id.cat_kids_btn:
                    eventId = ClickEvent.CATEGORY_KIDS;
                    actionEvent.setSelectedIndex(lastSelectedIndex = FILTER_TV_LISTING_CATEGORY_KIDS_INDEX_ID);
                    break;
                case R.id.cat_news_btn:
                    eventId = ClickEvent.CATEGORY_NEWS;
                    actionEvent.setSelectedIndex(lastSelectedIndex = FILTER_TV_LISTING_CATEGORY_NEWS_INDEX_ID);
                    break;
                case R.id.cat_general_btn:
                    eventId = ClickEvent.CATEGORY_GENERAL;
                    actionEvent.setSelectedIndex(lastSelectedIndex = FILTER_TV_LISTING_CATEGORY_GENERAL_INDEX_ID);
                    break;
            }
            actionEvent.setEventID(eventId);
            actionEvent.setScreenId(TV_LISTING_CATEGORY_FILTER);
            updateParentView(eventId, lastSelectedIndex);
        }
    };

    /**
     * Does nothing, including no model update, when no listener is set. The model must be a
     * TVListingFilterModel here.
     */
    private void updateParentView(ClickEvent eventId, int lastSelectedIndex) {
        if (filterClickListener != null) {
            ((TVListingFilterModel) mBaseFilterModel).setSelectedCategoryIndex(lastSelectedIndex);
            filterClickListener.notifyParentFilter(mBaseFilterModel, actionEvent);
        }
    }

    public FilterClickListener getFilterClickListener() {
        return filterClickListener;
    }

    public void setFilterClickListener(FilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    private void refreshButtonSelection() {
        catAllBtn.setSelected(false);
        catMoviesBtn.setSelected(false);
        catTVShowsBtn.setSelected(false);
        catSportsBtn.setSelected(false);
        catKidstBtn.setSelected(false);
        catNewsBtn.setSelected(false);
        catGeneralBtn.setSelected(false);
    }

    public BaseFilterModel getBaseFilterModel() {
        return mBaseFilterModel;
    }

    public void setBaseFilterModel(BaseFilterModel mBaseFilterModel) {
        this.mBaseFilterModel = mBaseFilterModel;
    }

    /**
     * The null check makes this a no-op before init. Once init has run, it hides General for a
     * screen without that category.
     */
    public void hideOnWatchNowFilter() {
        if (catGeneralBtn != null)
            catGeneralBtn.setVisibility(View.GONE);

    }

    /**
     * Matching ignores case, and a null or unrecognised category falls through to All. Example: a
     * stored "tvshows" matches "TVShows" and selects the TV Shows button, but a stored "TV Shows"
     * with a space matches nothing and selects All.
     */
    public void initializeTVLCategoryView() {
        init();

        addClickListenr(tvlCategoryClickListener);

        TVListingFilterModel tvlFilterModel = (TVListingFilterModel) mBaseFilterModel;
        if (String.valueOf(FILTER_TV_LISTING_CATEGORY_MOVIES).equalsIgnoreCase(tvlFilterModel.getSelectedCategory())) {
            catMoviesBtn.setSelected(true);
        } else if (String.valueOf(FILTER_TV_LISTING_CATEGORY_TV_SHOWS).equalsIgnoreCase(tvlFilterModel.getSelectedCategory())) {
            catTVShowsBtn.setSelected(true);
        } else if (String.valueOf(FILTER_TV_LISTING_CATEGORY_NEWS).equalsIgnoreCase(tvlFilterModel.getSelectedCategory())) {
            catNewsBtn.setSelected(true);
        } else if (String.valueOf(FILTER_TV_LISTING_CATEGORY_SPORTS).equalsIgnoreCase(tvlFilterModel.getSelectedCategory())) {
            catSportsBtn.setSelected(true);
        } else if (String.valueOf(FILTER_TV_LISTING_CATEGORY_KIDS).equalsIgnoreCase(tvlFilterModel.getSelectedCategory())) {
            catKidstBtn.setSelected(true);
        } else if (String.valueOf(FILTER_TV_LISTING_CATEGORY_GENERAL).equalsIgnoreCase(tvlFilterModel.getSelectedCategory())) {
            catGeneralBtn.setSelected(true);
        } else {
            catAllBtn.setSelected(true);
        }
    }

    /**
     * The Watch Now variant compares against the spaced "TV Shows" label, has no General branch,
     * and sends any other value to All.
     */
    public void initializeWatchNowCategoryView() {
        init();

        addClickListenr(wnCategoryClickListener);

        LiveTvFilterModel liveTvFilterModel = (LiveTvFilterModel) mBaseFilterModel;

        if (FILTER_WATCH_NOW_CATEGORY_MOVIES.equalsIgnoreCase(liveTvFilterModel.getCategory()
        )) {
            catMoviesBtn.setSelected(true);
        } else if (FILTER_WATCH_NOW_CATEGORY_TV_SHOWS.equalsIgnoreCase(liveTvFilterModel.getCategory()
        )) {
            catTVShowsBtn.setSelected(true);
        } else if (FILTER_WATCH_NOW_CATEGORY_NEWS.equalsIgnoreCase(liveTvFilterModel.getCategory())) {
            catNewsBtn.setSelected(true);
        } else if (FILTER_WATCH_NOW_CATEGORY_SPORTS.equalsIgnoreCase(liveTvFilterModel.getCategory())) {
            catSportsBtn.setSelected(true);
        } else if (FILTER_WATCH_NOW_CATEGORY_KIDS.equalsIgnoreCase(liveTvFilterModel.getCategory())) {
            catKidstBtn.setSelected(true);
        } else {
            catAllBtn.setSelected(true);
        }

        // Hidden because wnCategoryClickListener has no case for the General button id.
        catGeneralBtn.setVisibility(View.GONE);
    }

    /**
     * Never sets the selected index, and the model is not updated; only the message, the
     * ClickEvent and the screen ID change.
     */
    private View.OnClickListener wnCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickEvent eventId = ClickEvent.NO_EVENT;

            refreshButtonSelection();
            int id = v.getId();
            if (v instanceof Button) {
                v.setSelected(true);
                Button button = (Button) v;
                // The label is passed on unchanged, so TV shows arrives as "TV Shows" with a
                // space, unlike on the TV listing path.
                actionEvent.setMessage(button.getText().toString());
            }
            switch (id) {
                case R.id.cat_all_btn:
                    eventId = ClickEvent.WATCH_NOW_ALL;
                    break;
                case R.id.cat_movies_btn:
                    eventId = ClickEvent.WATCH_NOW_MOVIES;
                    break;
                case R.id.cat_tvshows_btn:
                    eventId = ClickEvent.WATCH_NOW_TV_SHOW;
                    break;
                case R.id.cat_sports_btn:
                    eventId = ClickEvent.WATCH_NOW_SPORTS;
                    break;
                case R.id.cat_kids_btn:
                    eventId = ClickEvent.WATCH_NOW_KIDS;
                    break;
                case R.id.cat_news_btn:
                    eventId = ClickEvent.WATCH_NOW_NEWS;
                    break;
            }
            actionEvent.setEventID(eventId);
            actionEvent.setScreenId(WATCH_NOW_CATEGORY_FILTER);
            updateWatchNowParentView();
        }
    };
    /**
     * Passes a null model, so a listener must accept null when the screen ID is
     * WATCH_NOW_CATEGORY_FILTER.
     */
    private void updateWatchNowParentView() {
        if (filterClickListener != null) {
            filterClickListener.notifyParentFilter(null, actionEvent);
        }
    }
}
