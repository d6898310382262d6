/*
 * Compound view that inflates a fixed layout and shows a program's DVR transcoding and
 * mobile-download state through one status text, one icon, a loading bar and a sync progress bar.
 * Two public entry points take a Program, setupTransValue for the general list and
 * setupTransValueForMobileTab for the mobile tab. Each switches on the transcoding status and
 * hands download-state display to updateUIForSyncChanges. Both finish by tagging the text and icon
 * with the program's download file name, so a later tap can reload the program from the VMS
 * database and show its stored error message. The child view fields are looked up once during
 * construction and reused on every call.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;

/**
 * Class which is used to load the view for the VMS based on the respective
 * data
 * 
 */
public class DVRSyncAndGoLayout extends LinearLayout {

	/**
	 * Kept from the constructor; the error listener casts it to Activity, so the error dialog can
	 * only open when the layout was built with an Activity context.
	 */
	Context context;
	ProgressBar loadingBar;
	ProgressBar syncStatusProgressBar;
	TextView textview;
	ImageView imageView;
	/**
	 * Resolved from the application context when the instance is created; it is used only for the
	 * OK label of the error dialog.
	 */
	private Resources res = FiosTVApplication.getAppContext().getResources();

	public DVRSyncAndGoLayout(Context context) {
		super(context, null);
		this.context = context;
		initView();
	}

	public DVRSyncAndGoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * initialize the dvr sync and go mobile layout
	 */
	private void initView() {

		LayoutInflater mInflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated children directly to this LinearLayout; this must run before
		// setupViewItems, whose findViewById calls need those children.
		mInflater.inflate(R.layout.dvr_mobile_sync_layout, this, true);
		setupViewItems();
	}

	private void setupViewItems() {
		textview = (TextView) findViewById(R.id.dvr_program_status_textview);
		textview.setTextColor(context.getResources().getColor(R.color.bg_menu_child));
		imageView = (ImageView) findViewById(R.id.dvr_program_status_icon);
		loadingBar = (ProgressBar) findViewById(R.id.dvr_program_progressbar);
		syncStatusProgressBar = (ProgressBar) findViewById(R.id.dvr_mobile_sync_status_progress);
	}

	/**
	 * Each branch sets the visibility of the text, icon and loading bar explicitly, so whatever an
	 * earlier call left is overwritten. The sync progress bar is changed here only through
	 * updateUIForSyncChanges.
	 */
	public void setupTransValue(Program program) {
		switch (program.getTrnsdStatus()) {
		case 0:
			textview.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);

			break;
		case 1:
			textview.setVisibility(View.VISIBLE);
			textview.setText(context.getResources().getString(
					R.string.waiting));
			imageView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);

			break;
		case 3:
			textview.setVisibility(View.VISIBLE);
			textview.setText(context.getResources().getString(
					R.string.creating));
			imageView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);

			break;
		case 4:
			textview.setVisibility(View.VISIBLE);
			textview.setText(context.getResources().getString(
					R.string.ready_to_download));
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.dvr_ready_to_download_icon);
			loadingBar.setVisibility(View.GONE);
			// Status 4 first shows the ready text and icon, then replaces them when the download
			// utilities report the program as synced, or as syncing or queued.
			if (VMSDownloadUtils.isSyncedProgram(program)) {
				textview.setText(context.getResources().getString(R.string.on_mobile));
				imageView.setImageResource(R.drawable.dvr_onmobile_icon);
			} else if (VMSDownloadUtils.isSyncingOrQueuedProgram(program)) {
				textview.setText(R.string.syncing);
				imageView.setImageResource(R.drawable.syncing_btn_icon);
				// Passing false keeps the sync progress bar hidden and shows plain downloading
				// text when the download state is 2.
				updateUIForSyncChanges(program, false);
			}
			break;
		case 1000:
			textview.setVisibility(View.VISIBLE);
			textview.setText(context.getResources().getString(
					R.string.syncing));
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.syncing_btn_icon);
			loadingBar.setVisibility(View.GONE);
			updateUIForSyncChanges(program, false);
			break;
		case 1001:
			textview.setVisibility(View.VISIBLE);
			textview.setText(context.getResources().getString(
					R.string.on_mobile));
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.dvr_onmobile_icon);
			loadingBar.setVisibility(View.GONE);
			break;
		default:
			textview.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			break;
		}
		// Runs for every status, unknown ones included, so the click handlers always carry the
		// current program's file name.
		handleErrorMsgPopup(program);
	}

	private void setUpTrnsdComplete(Program prog) {
		loadingBar.setVisibility(View.GONE);
		textview.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
		syncStatusProgressBar.setVisibility(View.GONE);
		textview.setText(context.getResources().getString(
				R.string.ready_to_download));
		imageView.setImageResource(R.drawable.dvr_ready_to_download_icon);

		if (VMSDownloadUtils.isSyncedProgram(prog)) {
			textview.setText(context.getResources().getString(R.string.on_mobile));
			imageView.setImageResource(R.drawable.dvr_onmobile_icon);
		} else if (VMSDownloadUtils.isSyncingOrQueuedProgram(prog)) {
			textview.setText(R.string.syncing);
			imageView.setImageResource(R.drawable.syncing_btn_icon);
			updateUIForSyncChanges(prog, false);
		}
	}

	private void setUpTrnsdTranscoding(Program prog) {
		loadingBar.setVisibility(View.GONE);
		textview.setVisibility(View.VISIBLE);
		// The transcoding status is both the percentage in the text and the bar progress; for
		// example, a value of 60 formats the creating text with 60 and sets the bar to 60.
		textview.setText(context.getString(R.string.creating_percentage,
				Integer.valueOf(prog.getTranscodingStatus())));

		imageView.setImageResource(R.drawable.syncing_btn_icon);
		imageView.setVisibility(View.VISIBLE);

		syncStatusProgressBar.setVisibility(View.VISIBLE);
		syncStatusProgressBar.setProgress(prog.getTranscodingStatus());
	}

	private void setUpTrnsdDownloadCompleteToDevice(Program prog) {
		loadingBar.setVisibility(View.GONE);
		syncStatusProgressBar.setVisibility(View.GONE);

		// A watched value above zero takes priority over the folder count. With zero watched and a
		// folder count above one, nothing is changed here, and the caller has already hidden the
		// whole layout.
		if (prog.getPercentageWatched() > 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.dvr_onmobile_icon);

			textview.setText(context.getString(R.string.watched_percentage,
					Integer.valueOf(prog.getPercentageWatched())));
			textview.setVisibility(View.VISIBLE);
			 syncStatusProgressBar.setVisibility(View.VISIBLE);
			 syncStatusProgressBar.setProgress(prog.getPercentageWatched());
		} else if (prog.getFolderCount() <= 1) {
			textview.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.dvr_onmobile_icon);
			textview.setText(R.string.on_mobile);
		}
	}

	/**
	 * this method to populate status for mobile download tab in dvr
	 * @param prog
	 */
	public void setupTransValueForMobileTab(Program prog) {
		// More than one folder item hides the whole layout, but the switch below still updates the
		// child views.
		if (prog.getFolderCount() > 1) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
		switch (prog.getTrnsdStatus()) {
		case 3:
			setUpTrnsdTranscoding(prog);
			break;
		case 4:
			setUpTrnsdComplete(prog);
			break;
		case 1000:
			loadingBar.setVisibility(View.GONE);
			// Passing true shows the syncing percentage and the sync progress bar when the
			// download state is 2.
			updateUIForSyncChanges(prog, true);
			break;
		case 1001: 
			setUpTrnsdDownloadCompleteToDevice(prog);
			break;

		// Any other status leaves the child views exactly as the previous call left them.
		default:
			break;
		}
		handleErrorMsgPopup(prog);
	}

	private void handleErrorMsgPopup(Program prog) {
		textview.setTag(prog.getVMSDownloadFileName());
		imageView.setTag(prog.getVMSDownloadFileName());
		imageView.setOnClickListener(errorListener);
		textview.setOnClickListener(errorListener);
	}

	private OnClickListener errorListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null tag means handleErrorMsgPopup has not yet run for this view, so the tap does
			// nothing.
			String fileName = (String) v.getTag();
			if (fileName != null) {
				// retrieves program object form VMS database based on file name 
				Program prog = VMSDatabaseQueryManager.getInstance().getDownloadedProgram(fileName);
				// The dialog appears only for download state 3, which updateUIForSyncChanges shows
				// as a download error, and only when a non-empty message was stored.
				if (prog.getVMSContentDownloadStatus() == 3) {
					if(prog.getDownloadErrorMsg() != null && !prog.getDownloadErrorMsg().isEmpty()){
						CommonUtils.showFiOSAlertDialog(1,
								null,
								null,
								prog.getDownloadErrorMsg(),
								0,
								res.getString(R.string.ok),
								null, null,
								true, true,
								(Activity) context);
					}

				}
			}
		}
	};

	/**
	 * this method updates the UI View for downloading/Progress status of 
	 * VMS download. 
	 * @param prog
	 */
	private void updateUIForSyncChanges(Program prog, boolean showProgessBar) {

		// Icon and text are made visible for every state. Download states other than 1, 2 and 3
		// leave the current image and text untouched.
		imageView.setVisibility(View.VISIBLE);
		textview.setVisibility(View.VISIBLE);
		if (prog.getVMSContentDownloadStatus() == 3) {
			syncStatusProgressBar.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.download_error);
			textview.setText(context.getString(R.string.download_error));

		} else if (prog.getVMSContentDownloadStatus() == 2) {

			imageView.setImageResource(R.drawable.syncing_btn_icon);
			if (showProgessBar) {
				textview.setText(context.getString(
						R.string.syncing_percentage,
						Integer.valueOf(prog.getSyncStatus())));
				syncStatusProgressBar.setVisibility(View.VISIBLE);
				syncStatusProgressBar.setProgress(prog.getSyncStatus());
			} else {
				textview.setText(context.getString(R.string.downloading));
				syncStatusProgressBar.setVisibility(View.GONE);
			}
		} else if (prog.getVMSContentDownloadStatus() == 1) {
			imageView.setImageResource(R.drawable.syncing_btn_icon);
			textview.setText(context
					.getString(R.string.waiting_to_download));

			syncStatusProgressBar.setVisibility(View.GONE);
		}

	}

}
