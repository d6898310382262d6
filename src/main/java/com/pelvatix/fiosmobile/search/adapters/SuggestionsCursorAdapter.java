/*
 * Binds rows of a search-suggestions cursor to list items, reading the text and intent-data
 * columns defined by Android's SearchManager. The host sets the typed query with setText and the
 * mode with setIsRecentSearches before rows bind. bindView uses both to highlight the first match
 * of the query in red bold and to choose the header label. Row 0 is drawn as a header that cannot
 * be selected. In recent-searches mode its clear button opens a confirmation dialog, and the
 * result comes back through clearHistoryResultReceiver, which wipes stored keyword searches and
 * empties the adapter.
 */
package com.pelvatix.fiosmobile.search.adapters;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestionsCursorAdapter extends CursorAdapter {

    public static final String HEADER = "Header";

    private static final String RECENT_SEARCHES = "RECENT SEARCHES";
    private static final String SEARCH_SUGGESTIONS = "SEARCH SUGGESTIONS";
    /**
     * Holds the query last passed to setText and is null until then. With a null query getMatch
     * returns null, so no text is highlighted.
     */
    private String mQuery;
    /**
     * Chooses the header label on row 0 and whether the clear-history button shows there; when
     * true it also turns off the quoting and touch blocking of row 1.
     */
    private boolean isRecentSearches = false;

    private static final String TAG = SuggestionsCursorAdapter.class.getSimpleName();
    public SuggestionsCursorAdapter(Context cntx, Cursor c) {
        // Passes false, so the adapter does not requery the cursor by itself when its content
        // changes.
        super(cntx, c, false);
    }

    public void setText(String query) {
        this.mQuery = query;
    }

    public void setIsRecentSearches(boolean isRecentSearches) {
        this.isRecentSearches = isRecentSearches;
    }

    public boolean isRecentSearches() {
        return isRecentSearches;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        // Inflated with a null parent, so the root layout parameters from the item XML are not
        // resolved against the list.
        View view = LayoutInflater.from(context).inflate(R.layout.search_suggestions_list_item,
                null);
        // The child views are looked up once and cached in the tag. Because bindView reuses a view
        // for any row, it has to set every visibility and listener on each bind.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.suggestionTextView = (TextView) view.findViewById(R.id.suggest_textview);
        viewHolder.suggestionsTypeTextView = (TextView) view.findViewById(R.id.suggest_type_textview);
        viewHolder.headerTextView = (TextView) view.findViewById(R.id.header_textview);
        viewHolder.clearHistoryButton = (FIOSButton)view.findViewById(R.id.clear_history_btn);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        String suggestionText = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
        // The intent-data column carries the row type. "Channel" in any letter case is shown as
        // "Channel", "Message" leaves the type label empty, and any other value is shown as it is.
        String type = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        if (!TextUtils.isEmpty(type) && "Channel".equalsIgnoreCase(type)) {
            type = "Channel";
            viewHolder.suggestionsTypeTextView.setText("Channel");
        } else if (!TextUtils.isEmpty(type) && "Message".equalsIgnoreCase(type)) {
            viewHolder.suggestionsTypeTextView.setText("");
        } else {
            viewHolder.suggestionsTypeTextView.setText(type);
        }
        viewHolder.suggestionsTypeTextView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(suggestionText)) {

            // Any exception from getMatch is logged and leaves match null, so the row falls back
            // to plain text.
            Matcher match = null;
            try {
                match = getMatch(suggestionText, mQuery);
            } catch (Exception ex) {
                MsvLog.e(TAG,ex.getMessage());
            }
            boolean isMatchFound = false;
            if(match != null){
                isMatchFound = match.find();
            }
            // Only the first match is styled. For example, the query "bat" on "Batman" colours
            // characters 0 to 3 red and bold. An empty query compiles to an empty pattern that
            // matches with zero length at index 0, so nothing visible changes.
            if (isMatchFound) {
                SpannableStringBuilder sb = new SpannableStringBuilder(suggestionText);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(0xFF, 0x00, 0x00));
                StyleSpan bss = new StyleSpan(Typeface.BOLD);
                sb.setSpan(fcs, match.start(), match.end(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(bss, match.start(), match.end(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.suggestionTextView.setText(sb);
            } else {
                viewHolder.suggestionTextView.setText(suggestionText);
            }
        }
        // On row 0 the suggestion and type views are hidden, and the touch listener returns true
        // for every event, so taps on the header are consumed.
        if (cursor != null && cursor.getPosition() == 0) {

            viewHolder.headerTextView.setVisibility(View.VISIBLE);
            // When the first row's text equals the localized loading string, that text becomes the
            // header itself and the clear button is hidden.
            if(FiosTVApplication.getAppContext().getResources().getString(R.string.loading).equalsIgnoreCase(suggestionText)){
                viewHolder.headerTextView.setText(suggestionText);
                viewHolder.clearHistoryButton.setVisibility(View.GONE);
            }else if(isRecentSearches){
                viewHolder.headerTextView.setText(RECENT_SEARCHES);
                viewHolder.clearHistoryButton.setVisibility(View.VISIBLE);
                // The dialog casts the context to MenuActionsBaseActivity, so the adapter must be
                // built with such an activity as its context or the tap throws ClassCastException.
                viewHolder.clearHistoryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FiosError error = AppUtils.getErrorObject("SEAR_CLEAR_HISTORY");
                        CommonUtils.showFiOSAlertDialog(1, clearHistoryResultReceiver, error.getErrorTitle(),
                                error.getErrorMessage(), 0,
                                context.getString(R.string.btn_str_yes),
                                context.getString(R.string.btn_string_dismiss), context.getString(R.string.empty_string), false, true,
                                (MenuActionsBaseActivity) context);
                       HydraAnalytics.getInstance().logTextHistoryCleared("text recent history cleared");
                    }
                });
            }else {
                viewHolder.headerTextView.setText(SEARCH_SUGGESTIONS);
                viewHolder.clearHistoryButton.setVisibility(View.GONE);
            }
            viewHolder.suggestionTextView.setVisibility(View.GONE);
            viewHolder.suggestionsTypeTextView.setVisibility(View.GONE);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        } else {
            // Rows other than row 0 get a listener that returns false so events pass through,
            // which replaces any consuming listener a recycled header view still carries. The
            // visibilities the header branch changed are then restored.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            viewHolder.headerTextView.setVisibility(View.GONE);
            viewHolder.suggestionTextView.setVisibility(View.VISIBLE);
            viewHolder.suggestionsTypeTextView.setVisibility(View.VISIBLE);
            viewHolder.clearHistoryButton.setVisibility(View.GONE);
            // In suggestions mode, row 1 is the first entry under the header. Its text is wrapped
            // in quotes, and a "Message" row there also swallows touches. Concatenating getText()
            // yields a plain String, so the highlight spans set above are not kept.
            if(!isRecentSearches && cursor.getPosition() == 1){
                if("Message".equalsIgnoreCase(type)){
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                }
                viewHolder.suggestionTextView.setText("\""+ viewHolder.suggestionTextView.getText() +"\"");
            }
        }
    }

    public class ViewHolder {
        private TextView suggestionTextView;
        private TextView suggestionsTypeTextView;
        public TextView headerTextView;
        public FIOSButton clearHistoryButton;
    }

    /**
     * Handles the dialog result. Only result code 101 clears the stored keyword searches, after
     * which changeCursor(null) closes the old cursor and the list shows no rows.
     */
    private ResultReceiver clearHistoryResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            if (resultCode == 101) {
                MsvLog.prodLogging(TAG, "S#: KW history cleared");
                SearchUtils.clearKeywordRecentSearches();
                changeCursor(null);
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Returns null when query is null; otherwise it returns a case-insensitive matcher over text.
     * The caller must call find() before reading start() and end().
     */
    public static Matcher getMatch(String text, String query) {
        Matcher match = null;
        if (query != null) {
            Pattern ps = null;
            if(!TextUtils.isEmpty(query)){
                // Every character except letters, digits, spaces and apostrophes is stripped, so
                // regex metacharacters never reach Pattern.compile. For example, "x-men:" becomes
                // "xmen", which then does not match "X-Men".
                query = query.replaceAll("[^A-Za-z0-9' ]", "");
            }
            ps = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
            if (ps != null) {
                match = ps.matcher(text);
            }
        }
        return match;
    }
}
