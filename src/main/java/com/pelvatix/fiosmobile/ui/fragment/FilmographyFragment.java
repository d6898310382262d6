/*
 * Shows a grid of a person's filmography and reacts to taps with parental-control checks. On
 * activity creation it takes its data from saved state, then from the host CastDetailActivity's
 * cached copy, and only then downloads it. The download uses a search command when the "from
 * search" argument is set and a page-1 by-person command otherwise, and the result goes back to
 * the host for reuse. A tapped item is checked against on-demand or linear parental rules unless
 * the adapter marks its position as unblocked. A blocked item opens the PIN dialog, and a passing
 * PIN unblocks that position. An allowed item opens a title search.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetFilmographyByPersonIDJsonCmd;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.mm.msv.data.FilmoGraphy;
import com.pelvatix.fiosmobile.mm.msv.data.FilmographyParent;
import com.pelvatix.fiosmobile.search.DirectSearchActivity;
import com.pelvatix.fiosmobile.search.commands.GetFilmographyForSearchResultCommand;
import com.pelvatix.fiosmobile.search.commands.SearchCommand;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.activity.CastDetailActivity;
import com.pelvatix.fiosmobile.ui.adapter.FilmographyGridAdapter;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

public class FilmographyFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, CommandListener, ParentalControlPinResponseListener {
    private final String TAG = FilmographyFragment.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the loaded parent and onActivityCreated
     * restores it.
     */
    private static final String FP_OBJ_KEY = "fp_obj";
    /**
     * Turned into the string "1" by concatenation before being passed to the download command.
     */
    private static final int FIRST_PAGE = 1;
    private FilmographyParent mFilmographyParent;
    private FilmographyGridAdapter mAdapter;
    private GridView mGrid;
    private View mEmptyGridView;
	private ViewSwitcher mSwitcher;
    /**
     * The host activity, set in onAttach and again in onCreate; views are looked up through it
     * rather than through this fragment's own view.
     */
    private Activity mContext;
    private LinearLayout progressLayout;
    private String personId;
    /**
     * Position of the last tapped item, -1 until the first tap; onPinValidationPass hands it to
     * the adapter as the unblocked position.
     */
    private int mClickedItemIndex = -1;
    private boolean isFromSearch = false;
    private boolean isFromODSearch;
    /**
     * Created on the first blocked tap and reused for later ones.
     */
    private ParentalControlPinDialog pinDialog;
    /**
     * Item from the most recent tap, read by launchDetailPage.
     */
    private FilmoGraphy filmoGraphyClicked;

    /**
     * Listener for scroll actions on the grid.
     */
    private AbsListView.OnScrollListener mGridScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            MsvLog.i(TAG, "onScrollStateChanged");
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (mAdapter != null) {
                int positionUnblocked = mAdapter.getUnblockedItemIndex();
                if (positionUnblocked != -1) {
                    if (positionUnblocked < firstVisibleItem || positionUnblocked > firstVisibleItem + visibleItemCount - 1) {
                        mAdapter.resetUnblockedItemIndex();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so mContext holds the current activity from the start of
        // creation.
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filmoghraphy_fragment,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must run before registerListeners and setData, which both use the grid it finds.
        initializeComponents();
        if (getArguments() != null) {
            isFromODSearch = getArguments().getBoolean("isODsearch");
            personId = getArguments()
                    .getString("person_id");
            isFromSearch = getArguments().getBoolean("from search");
        }
        registerListeners();
        // setData does nothing when the saved bundle had no parent, so the next step is still
        // tried.
        if (savedInstanceState != null) {
            mFilmographyParent = (FilmographyParent) savedInstanceState.getSerializable(FP_OBJ_KEY);
            setData();
        }
        if (mFilmographyParent == null) {
            // A host other than CastDetailActivity supplies nothing here, and the fragment falls
            // through to a download.
            if (mContext instanceof CastDetailActivity)
                mFilmographyParent = ((CastDetailActivity) mContext)
                        .getFilmographyParent();
            setData();
        }
        if (mFilmographyParent == null) {
            // Only one of the two downloads is started; showNext moves the switcher off the grid
            // while it runs, and onCommandSuccess moves it back.
            if (isFromSearch) {
                downloadFilmographyContentForSearchResult();
            } else {
                downloadFilmographyContent(FIRST_PAGE + "");
            }
            mSwitcher.showNext();
        }

        super.onActivityCreated(savedInstanceState);
    }

    private void downloadFilmographyContent(final String pageNumber) {

        // Requires the host to be a CastDetailActivity, since the person id is read through that
        // cast.
        final Command cmd = new GetFilmographyByPersonIDJsonCmd(
                ApiConfig.getUrlForDetails(getActivity(),
                        0),
                this, ((CastDetailActivity) getActivity()).mCastNCrew.getID(), pageNumber);
        cmd.execute();
    }

    private void downloadFilmographyContentForSearchResult() {
        SearchCommand.ParamsBuilder paramsBuilder = new SearchCommand.ParamsBuilder();
        // With a null personId the search runs without a keyword.
        if(personId!=null)
            paramsBuilder.setKw(personId);
        GetFilmographyForSearchResultCommand command = new GetFilmographyForSearchResultCommand(this,paramsBuilder,SearchENUM.KEYWORD_PEOPLE_FILMOGRAPHY);

        command.execute();
    }

    public void showProgress() {
        mGrid.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCommandSuccess(Command cmd) {
       // Both branches store the result, hand it to a CastDetailActivity host so later re-creation
       // can reuse it, refresh the grid and switch back from the loading view. Any other command
       // type is ignored.
       if( cmd instanceof GetFilmographyByPersonIDJsonCmd){
           mFilmographyParent = ((GetFilmographyByPersonIDJsonCmd) cmd)
                   .getFilmographyParent();
           if (mContext instanceof CastDetailActivity) {
               ((CastDetailActivity) mContext)
                       .setFilmographyParent(mFilmographyParent);
           }
           setData();
           mSwitcher.showPrevious();
       }else if(cmd instanceof GetFilmographyForSearchResultCommand) {
           mFilmographyParent = ((GetFilmographyForSearchResultCommand) cmd).getData();
           if (mContext instanceof CastDetailActivity) {
               ((CastDetailActivity) mContext)
                       .setFilmographyParent(mFilmographyParent);
           }
           setData();
           mSwitcher.showPrevious();
       }
    }

    private void initializeComponents() {
        progressLayout = (LinearLayout) mContext.findViewById(R.id.more_like_this_progressbar);
        mEmptyGridView = mContext.findViewById(R.id.recommendation_status_text);
        mSwitcher = (ViewSwitcher) mContext.findViewById(R.id.switcher);
        mGrid = (GridView) mContext.findViewById(R.id.more_like_this_grid);
        mGrid.setOnScrollListener(mGridScrollListener);
        // The status text view is shown by the grid whenever its adapter has no items.
        mGrid.setEmptyView(mEmptyGridView);
         }

    private void registerListeners() {
        if (mGrid != null) {
            mGrid.setOnItemClickListener(this);
        }
         }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

        // Stored before the checks so a later PIN success unblocks this same position.
        mClickedItemIndex = position;
        boolean isItemBlocked=false;
        FilmoGraphy filmography = mAdapter.getItem(position);
        filmoGraphyClicked = filmography;

        //determining if the item is blocked
        if(((filmoGraphyClicked.getPaid() != null && filmoGraphyClicked.getPaid().length() > 0) && (filmoGraphyClicked.getPid() != null && filmoGraphyClicked.getPid().length() > 0))
                || ((filmoGraphyClicked.getCid() != null && filmoGraphyClicked.getCid().length() > 0))){
           // A position that already passed PIN entry opens without being checked again.
           if (position == mAdapter.getUnblockedItemIndex()) {
               isItemBlocked = false;

            } else {
               // The rating checked combines the item's ratings with its MPAA rating.
               String pcRating = ParentalControlHelper.getPCRatings(
                       filmoGraphyClicked.getRatings(),filmoGraphyClicked.getMpaaRating());
               isItemBlocked = ParentalControlHelper.isContentBlockedForOD(pcRating,
                       mContext,filmoGraphyClicked.getType());

           }

        }else{

            if (position == mAdapter.getUnblockedItemIndex()) {
                 isItemBlocked = false;
             } else {
                String pcRating = ParentalControlHelper.getPCRatings(
                        filmoGraphyClicked.getRatings(),filmoGraphyClicked.getMpaaRating());
                 isItemBlocked = ParentalControlHelper.isLinearContentBlocked(pcRating,
                        filmoGraphyClicked.getType());

            }


        }

        if (isItemBlocked) {
            if (pinDialog == null) {
                pinDialog = new ParentalControlPinDialog(mContext, this, false);
            }
            // The PIN result arrives through onPinValidationPass or onPinValidationFail; the item
            // does not open on this tap either way.
            pinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
        } else {
           //launch search page for the title

            if(!TextUtils.isEmpty(filmography.getTitle())) {
                Suggest mySuggest = new Suggest();
                mySuggest.setId(filmography.getTitle());
                mySuggest.setDisptype(SearchENUM.KEYWORD_TITLE.getDisplayType());
                mySuggest.setText(filmography.getTitle());
                mySuggest.setType(SearchENUM.KEYWORD_TITLE.getDisplayType());
                mySuggest.setFlow(SearchENUM.KEYWORD_TITLE.getValue());

                Intent direct_search = new Intent(getActivity(), DirectSearchActivity.class);
                direct_search.putExtra("clicked suggestion", mySuggest);
                direct_search.putExtra("clicked suggestion_type", SearchENUM.KEYWORD_TITLE);
                direct_search.putExtra("AddToHistory", false);
                startActivity(direct_search);
            }else{
                // An item with no title shows an alert built from error "-1" with dialog id 1,
                // which clearListResultReceiver dismisses.
                FiosError fiosError = AppUtils.getErrorObject("-1");
                CommonUtils.showFiOSAlertDialog(1, clearListResultReceiver, fiosError.getErrorTitle(), fiosError.getErrorMessage(),
                        0, null, (getActivity().getString(R.string.btn_string_dismiss)), null, true, true,getActivity(),true);
            }

        }

        // Tapping any other position clears the unlock. Example: with position 4 unblocked,
        // tapping 7 resets it, while tapping 4 again keeps it.
        if (position != mAdapter.getUnblockedItemIndex()) {
            mAdapter.resetUnblockedItemIndex();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new adapter each time and clears any unblocked position, so a PIN unlock does not
     * survive a call; a null parent leaves the grid as it was.
     */
    private void setData() {
        if (mFilmographyParent != null) {
                mAdapter = new FilmographyGridAdapter(mContext,
                        mFilmographyParent.getFimographyList());

            if (mGrid != null) {
                mGrid.setAdapter(mAdapter);
            }

            mAdapter.resetUnblockedItemIndex();
            mAdapter.notifyDataSetChanged();
       }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved before data arrives, so a re-created fragment downloads again unless
        // the host holds a copy.
        if (mFilmographyParent != null) {
            outState.putSerializable(FP_OBJ_KEY, mFilmographyParent);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");

    }

    @Override
    public void onDestroyView() {
        // Tasks registered under the simple names of GetFilmographyByPersonIDJsonCmd and
        // GetFilmographyForSearchResultCommand are stopped here.
        DownloadJsonTask.stopTaskByCommandName(GetFilmographyByPersonIDJsonCmd.class
                .getSimpleName());
        DownloadJsonTask.stopTaskByCommandName(GetFilmographyForSearchResultCommand.class
                .getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onCommandError(Command command, Exception e) {
        // On failure the switcher advances once more instead of showing the grid through
        // showPrevious.
        mSwitcher.showNext();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to this screen rebuilds the grid and re-blocks a
        // previously unlocked item.
        setData();
        super.onResume();
    }

    @Override
    public void onPinValidationPass() {
        if (mAdapter != null) {
            // Only the position stored by the last tap is unblocked; the adapter redraws so that
            // item shows as available.
            mAdapter.setUnBlockedIndex(mClickedItemIndex);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPinValidationFail() {
        MsvLog.i(TAG, "onPinValidationFail");
    }

    private void launchDetailPage() {
        // Items with no fiosid but with pid and paid open the details page, and type "TVS" marks
        // them as linear; all other items open listing details from a Program built below.
        if (filmoGraphyClicked.getFiosid() == null && filmoGraphyClicked.getPid() != null
                && filmoGraphyClicked.getPaid() != null) {
            String type = filmoGraphyClicked.getType();

            boolean isFromLinear = "TVS".equalsIgnoreCase(type);
            ActivityUtils.launchDetailsPage(mContext, type, filmoGraphyClicked.getCid(), isFromLinear, filmoGraphyClicked.getPid(),filmoGraphyClicked.getPaid(),
                    filmoGraphyClicked.getSeriesid(), filmoGraphyClicked.getBranding(), isFromODSearch, filmoGraphyClicked.getTitle(), 0.0);

        } else {
            Bundle launchBundle = new Bundle();
            long startTime = 0;
            long endTime = 0;
            try {
                if(!(TextUtils.isEmpty(filmoGraphyClicked.getStarttime()))) {
                    // Times are read as seconds, possibly with a fraction, and turned into
                    // milliseconds. Example: "1500000000.5" becomes 1500000000, then
                    // 1500000000000.
                    startTime = Double.valueOf(filmoGraphyClicked.getStarttime()).longValue() * 1000L;
                }
                if(!(TextUtils.isEmpty(filmoGraphyClicked.getEndtime()))){
                    endTime = Double.valueOf(filmoGraphyClicked.getEndtime()).longValue() * 1000L;
                }
            }catch (Exception e){
                // A parse failure leaves the failed time and any later one at 0, which the checks
                // below treat as absent.
                MsvLog.e(TAG, e.getMessage());
            }

            final Program mProgram = new Program();
            mProgram.setFiosId(filmoGraphyClicked.getFiosid());

            if(!TextUtils.isEmpty(filmoGraphyClicked.getSeriesid())){
                mProgram.setSeriesID(filmoGraphyClicked.getSeriesid());
            }

            // Zero means no time was parsed, so the Program keeps its default rather than being
            // set to 0.
            if(startTime!=0) {
                mProgram.setStartTime(startTime);
            }

            if(endTime!=0) {
                mProgram.setEndTime(endTime);

            }

            if(!TextUtils.isEmpty(filmoGraphyClicked.getFiosServiceID())){
                mProgram.setFsid(filmoGraphyClicked.getFiosServiceID());
            }

            TVLisitngUtils.launchTVLDetails(launchBundle, getActivity(), mProgram);
        }
    }

    /**
     * With a null handler, onReceiveResult runs on whichever thread sends the result. Codes 101,
     * 102 and 104 dismiss alert 1 when the bundle names dialog 1, and other codes are ignored.
     */
    private ResultReceiver clearListResultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle data) {
            int dialogID = data.getInt("dialogId");
            switch (resultCode) {
                case 101:
                    if(1== dialogID) {
                        FiOSDialogFragment.dismissAlertDialog(1);
                    }
                    break;
                case 102:
                case 104:
                    if(1== dialogID) {
                        FiOSDialogFragment.dismissAlertDialog(1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
