/*
 * Builds every dialog the app shows from one DialogFragment subclass and reports the user's
 * choices back to the caller. onCreateDialog reads the integer "dialogId" argument and hands off
 * to one private builder, which takes its text, labels and flags from the same argument Bundle.
 * Choices go to the ResultReceiver stored under "resultReceiver" as numeric codes: 101, 102 and
 * 103 for the first, second and third actions, 104 for back or cancel, 105 for a list pick, and
 * 106 or 107 for the recording choices. Each reply carries a small Bundle tagged with a dialogId.
 * Built dialogs are also kept in static slots, so the static dismiss and visibility methods can
 * reach them by id without a fragment reference.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.adapters.PreferenceCustomListAdapter;
import com.pelvatix.fiosmobile.mm.msv.data.RecordModel;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.dialog.CCGridAdapter;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.PerformSignoutTask;
import com.pelvatix.fiosmobile.utils.ui.SingleChoiceDialogListener;

/**
 * Callers must set arguments before the fragment is shown, because onCreateDialog and every
 * builder call getArguments() with no null check. Each instance builds just one dialog, the kind
 * named by its "dialogId" argument.
 */
public class FiOSDialogFragment extends DialogFragment {
	
	/**
	 * The static slots outlive any one fragment instance. Each progress slot holds one dialog per
	 * kind, so asking for a second dialog of the same kind dismisses and replaces the first. The
	 * static dismiss and visibility methods act on whatever a slot last held.
	 */
	private static ProgressDialog mProgressDialog = null;
    private static ProgressDialog mProgressDialogFav = null;
    private static ProgressDialog mProgressDialogLiveTV = null;
    private static ProgressDialog mProgressDialogAllChannels = null;
    /**
     * This slot is shared by the default alert (1), the list and grid choosers (16, 19), the
     * recording chooser (12) and the remote progress dialog (18). Building any one of them
     * overwrites the reference left by the others.
     */
    private static Dialog mAlertDialog = null;
    /**
     * This slot is shared by the sign-in (4), delete-recording (5), cancel-series (108),
     * delete-series (9), rating (10), app-store (20) and UV (15) dialogs. The last one built owns
     * it.
     */
    private static Dialog mSSOAlertDialog = null;
    /**
     * Written only by the remote alert builder (dialog id 6). It is cleared only by
     * dismissAlertDialog(6).
     */
    private static AlertDialog mRemoteAlertDialog = null;
    protected int index;
    protected String mText;
	int selectedPosition ;
	 RecordModel recordModel=null;

	@Override
	public void onDestroyView() {
		// The identity check clears a shared slot only when it still holds this fragment's own
		// dialog. If a newer fragment has already stored its dialog there, tearing down an older
		// fragment leaves that reference alone. The progress slots and the remote slot are not
		// touched here. Their builders and the static dismiss methods reset them instead.
		if (mAlertDialog != null && mAlertDialog == getDialog()) {
			mAlertDialog = null;
		}
		if (mSSOAlertDialog != null && mSSOAlertDialog == getDialog()) {
			mSSOAlertDialog = null;
		}
		// The comparisons run before the superclass call because DialogFragment's own teardown
		// drops its dialog reference, after which getDialog() returns null and neither slot would
		// match.
		super.onDestroyView();
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Bundle.getInt returns 0 when the key is absent. No case handles 0, so a missing id falls
		// through the switch and the method returns null.
		int mDialogId = getArguments().getInt("dialogId");
		Dialog mDialog = null;
		// The argument id picks the builder. Several builders then tag their replies with a
		// different id: 18 replies as 2, 19 as 16, 5 and 108 as 4, and 9 as 7. Receivers must
		// match on those reply ids, not on the id used to launch.
		switch (mDialogId) {
		case 1:
			mDialog = createAlertDialogDefault();
			break;
		case 16:
			mDialog = createAlertDialogSingleChoice();
			break;
    case 19:
      mDialog = createAlertDialogSingleChoiceGridView();
      break;
		case 2:
			mDialog = createProgressDialogDefault();
			break;
		case 11:
            mDialog = createProgressDialogFavDefault();
            break;
		case 18:
            mDialog = createProgressDialogRemote();
            break;
		case 3:
			mDialog = createDeviceManagerPopup();
            break;
		case 12:
			mDialog = createDvrManagerPopup();
			break;
		case 4:
			mDialog = createSsoLoginDialog();
			break;
		case 5:
			mDialog = createDeleteRecordingDialog();
			break;
		case 6:
			mDialog = createRemoteAlertDialog();
			break;
		case 8:
			mDialog = createProgressDialogLiveTv();
			break;
		case 9:
			mDialog = createDeleteSeries();
			break;
		case 108:
			mDialog = createCancelSeriesDialog();
			break;
		case 10:
			mDialog = createRatingPromptDialog();
			break;
		case 20:
            mDialog = createAppStorePromptDialog();
            break;
        case 13:
            mDialog = createAllChannelDialog();
            break;
        case 15:
    		mDialog = createUvPromptDialog();
    		break;
    }
		// This is null for an unknown id, or when a builder catches an exception and returns its
		// null local.
		return mDialog;
	}
 
    //All channels dialog(Progress)
    private Dialog createAllChannelDialog() {
        // One reply Bundle is created per dialog and captured by every listener below. Any key one
        // callback puts into it stays there for later sends.
        final Bundle data = new Bundle();
        data.putInt("dialogId", 13);
        final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
        final String message = getArguments().getString("message");
        final String title = getArguments().getString("title");
        final boolean isCancellable = getArguments().getBoolean("isCancellable", true);
        final boolean isIndeterminate = getArguments().getBoolean("isIndeterminate", true);
        final boolean isCanceledOnTouchOutside = getArguments().getBoolean("isOutsideCancellable", false);
        // The caller's subDialogId, 0 when absent, is echoed in every reply, so the receiver gets
        // back the value it passed in.
        final int subDialogID = getArguments().getInt("subDialogId", 0);

        data.putInt("subDialogId", subDialogID);
        // Any previous all-channels dialog is dismissed if it is showing and then dropped, so at
        // most one dialog of this kind is referenced at a time.
        if (mProgressDialogAllChannels != null) {
            if (mProgressDialogAllChannels.isShowing()) {
                mProgressDialogAllChannels.dismiss();
            }
            mProgressDialogAllChannels = null;
        }
        mProgressDialogAllChannels = new ProgressDialog(getActivity(), 3);
        // Only the title is upper-cased before CommonUtils.getEffraString converts it. The message
        // goes through the same conversion without changing case.
        if (!TextUtils.isEmpty(title)) {
        	String mTitle=title.toUpperCase();
        	mProgressDialogAllChannels.setTitle(CommonUtils.getEffraString(mTitle));
        }

        if (!TextUtils.isEmpty(message)) {
            mProgressDialogAllChannels.setMessage(CommonUtils.getEffraString(message));
        }

        // All three flags come from the arguments. The dialog cancels by default, stays
        // indeterminate by default, and does not cancel on an outside touch unless
        // "isOutsideCancellable" is true.
        mProgressDialogAllChannels.setCancelable(isCancellable);
        mProgressDialogAllChannels.setIndeterminate(isIndeterminate);
        mProgressDialogAllChannels.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // Cancelling, whether by back or by an outside touch when that is allowed, reports 104 to
        // the receiver with the shared reply Bundle.
        mProgressDialogAllChannels.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (receiver != null) {
                    receiver.send(104, data);
                }
            }
        });

        mProgressDialogAllChannels.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consumed = false;

                // SEARCH is always swallowed, so it never reaches the activity while this dialog
                // is up.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    consumed = true;
                }
                else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (receiver != null) {
                        receiver.send(104, data);

                    }

                    // BACK always sends 104, even when the dialog may not close. When
                    // isCancellable is false, the key is consumed and the dialog stays. When it is
                    // true, the key goes on to cancel the dialog, and the cancel listener sends
                    // 104 a second time.
                    consumed = !isCancellable;
                }

                return consumed;
            }
        });

        return mProgressDialogAllChannels;
    }
	/**
	 * Any exception during setup is logged and the method returns null, so onCreateDialog then
	 * returns no dialog.
	 */
	private Dialog createAlertDialogDefault() {
		Dialog mDialog = null;
		try {
			String title = getArguments().getString("title");
			String message = getArguments().getString("message");
			// The icon is set only for a positive resource id. The default of 0 leaves the dialog
			// without an icon.
			int drawableId = getArguments().getInt("drawableID", 0);
			String positiveBtnText = getArguments().getString(
					"positiveBtnText");
			String negativeBtnText = getArguments().getString(
					"negativeBtnText");
			String neutralBtnText = getArguments()
					.getString("neutralBtnText");
			boolean isCustomView = getArguments().getBoolean("isCustomView",
					false);
			boolean isCancellable = getArguments().getBoolean("isCancellable", true);
			final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
			// "isAutoDismiss" defaults to true. When the caller sets it false, the button handlers
			// skip dismiss(), and closing the dialog is left to the caller, for example through
			// dismissAlertDialog(1).
			final boolean shouldDismiss = getArguments().getBoolean("isAutoDismiss", true);
			
			final Bundle data = new Bundle();
			data.putInt("dialogId", 1);

			FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(
					getActivity());

			if (!TextUtils.isEmpty(title))
				builder.setTitle(title);

			// With "isCustomView" set, the message is not shown as plain text. It is passed to
			// AlertUtil.getDialogView, and the view that returns becomes the content.
			if (!TextUtils.isEmpty(message) && !isCustomView)
				builder.setMessage(message);

			if (drawableId > 0)
				builder.setIcon(drawableId);

            if (isCustomView) {
                builder.setContentView(AlertUtil.getDialogView(getActivity(), message));
            }

			// A button is added only when its label is non-empty. Null or "" leaves that button
			// out. Positive sends 101, negative 102 and neutral 103, each with the reply Bundle
			// tagged dialogId 1.
			if (!TextUtils.isEmpty(positiveBtnText)) {
				builder.setPositiveButton(positiveBtnText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (receiver != null) {
									receiver.send(101, data);
								}
								if (shouldDismiss)
								dialog.dismiss();
							}
						});
			}

			if (!TextUtils.isEmpty(negativeBtnText)) {
				builder.setNegativeButton(negativeBtnText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (receiver != null)
									receiver.send(102, data);
								if (shouldDismiss)
								dialog.dismiss();
							}
						});
			}

			if (!TextUtils.isEmpty(neutralBtnText)) {
				builder.setNeutralButton(neutralBtnText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (receiver != null)
									receiver.send(103, data);
								if (shouldDismiss)
								dialog.dismiss();
							}
						});
			}
			// The new dialog replaces whatever mAlertDialog held, without dismissing it. This lets
			// dismissAlertDialog(1) and isAlertDialogVisible(1) reach it.
			mAlertDialog = builder.create();
			// Outside touches never close this dialog. Only "isCancellable" decides whether back
			// can cancel it.
			mAlertDialog.setCanceledOnTouchOutside(false);
			mAlertDialog.setCancelable(isCancellable);
			mDialog = mAlertDialog;
			// The key code is tested without the event's action, so this runs on every BACK event
			// the dialog receives.
			mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean consumed = false;
					// With a receiver, BACK sends 104 and is consumed, so the dialog does not
					// cancel itself and the receiver decides what happens. Without a receiver the
					// key is not consumed and normal cancel handling applies.
					if (keyCode == KeyEvent.KEYCODE_BACK && receiver != null) {
						receiver.send(104, data);
						consumed =  true;
					}
					return consumed;
				}
			});
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
		return mDialog;
	}

	/**
	 * Works like the default alert, but with "isCustomView" set it shows a selectable string list.
	 * The result codes stay 101 to 104, and a list pick adds 105. Exceptions are logged and null
	 * is returned.
	 */
	private Dialog createAlertDialogSingleChoice() {
		Dialog mDialog = null;
		try {
			String title = getArguments().getString("title");
			String message = getArguments().getString("message");
			int drawableId = getArguments().getInt("drawableID", 0);
			String positiveBtnText = getArguments().getString("positiveBtnText");
			String negativeBtnText = getArguments().getString("negativeBtnText");
			String neutralBtnText = getArguments().getString("neutralBtnText");
			// "selectedposition" defaults to 0, so the first row starts selected when the caller
			// gives no position.
			int selectedposition = getArguments().getInt("selectedposition");
			boolean isCustomView = getArguments().getBoolean("isCustomView", false);
			boolean isCancellable = getArguments().getBoolean("isCancellable", true);
			boolean shouldDismissOnListItemClick = getArguments().getBoolean("shouldDismissOnListItemClick", false);
			final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
			final boolean shouldDismiss = getArguments().getBoolean("isAutoDismiss", true);
			// The items come from the "straingarraylist" argument. They are passed to the adapter
			// only in the custom-view branch.
			String[] listToShow = getArguments().getStringArray("straingarraylist");
			
			final Bundle data = new Bundle();
			data.putInt("dialogId", 16);

			FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity());

			if (!TextUtils.isEmpty(title))
			builder.setTitle(title);

			if (!TextUtils.isEmpty(message) && !isCustomView)
			builder.setMessage(message);

			if (drawableId > 0)
			builder.setIcon(drawableId);

			if (isCustomView) {
				LayoutInflater factory = LayoutInflater.from(getActivity());
				final View dView = factory.inflate(R.layout.alert_list_layout, null);
				ListView   listview = (ListView) dView.findViewById(R.id.list);
				// Row dividers are hidden by setting their height to 0.
				listview.setDividerHeight(0);
				final PreferenceCustomListAdapter adapter = new PreferenceCustomListAdapter(getActivity(), listToShow, selectedposition);
				listview.setAdapter(adapter);
				
				// A row tap sends 105 with the adapter's current position and value added to the
				// shared reply Bundle. The fragment is dismissed only if
				// "shouldDismissOnListItemClick" is true, which by default it is not.
				adapter.setSingleChoiceDialogListener(new SingleChoiceDialogListener() {
					@Override 
					public void setSingleChoiceDialogListener() {
						if (receiver != null) {
							// Because the reply Bundle is shared, the position and value written
							// here are still in it when the negative or neutral button later sends
							// 102 or 103.
							data.putInt("selectedposition",adapter.getData());
							data.putString("selectedvalue",adapter.getValue());
							receiver.send(105, data);
						}
						if (shouldDismissOnListItemClick) {
							dismiss();
						}

					}
				});
				builder.setContentView(dView);
			}

			if (!TextUtils.isEmpty(positiveBtnText)) {
				builder.setPositiveButton(positiveBtnText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (receiver != null) {
									// The selection is read through the adapter class's static
									// getters, not through the instance built above. The positive
									// reply therefore carries whatever selection that class holds
									// when the button is pressed.
									data.putInt("selectedposition",PreferenceCustomListAdapter.getData());
									data.putString("selectedvalue",PreferenceCustomListAdapter.getValue());
									receiver.send(101, data);
								}
								if (shouldDismiss)
								dialog.dismiss();
							}
						});
			}

			if (!TextUtils.isEmpty(negativeBtnText)) {
				builder.setNegativeButton(negativeBtnText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (receiver != null)
									receiver.send(102, data);
								if (shouldDismiss)
								dialog.dismiss();
							}
						});
			}

			if (!TextUtils.isEmpty(neutralBtnText)) {
				builder.setNeutralButton(neutralBtnText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (receiver != null)
									receiver.send(103, data);
								if (shouldDismiss)
								dialog.dismiss();
							}
						});
			}
			mAlertDialog = builder.create();
			// Unlike the default alert, an outside touch closes this dialog. No cancel listener is
			// set, so that path sends nothing to the receiver.
			mAlertDialog.setCanceledOnTouchOutside(true);
			mAlertDialog.setCancelable(isCancellable);
			mDialog = mAlertDialog;
			mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean consumed = false;
					if (keyCode == KeyEvent.KEYCODE_BACK && receiver != null) {
						// BACK with a receiver dismisses the fragment first and then reports 104.
						// The key is consumed, so the dialog's own cancel does not run as well.
						dismiss();
						receiver.send(104, data);
						consumed = true;
					}
					return consumed;
				}
			});
		} catch (Exception exception) {
			MsvLog.e("FiOS", exception);
		}
		return mDialog;
	}
  //CC dialog
  private Dialog createAlertDialogSingleChoiceGridView() {
    Dialog mDialog = null;
    try {
      String title = getArguments().getString("title");
      String message = getArguments().getString("message");
      int drawableId = getArguments().getInt("drawableID", 0);
      String positiveBtnText = getArguments().getString("positiveBtnText");
      String negativeBtnText = getArguments().getString("negativeBtnText");
      String neutralBtnText = getArguments().getString("neutralBtnText");
      int selectedposition = getArguments().getInt("selectedposition");
      boolean isCustomView = getArguments().getBoolean("isCustomView", false);
      boolean isCancellable = getArguments().getBoolean("isCancellable", true);
      boolean shouldDismissOnListItemClick = getArguments().getBoolean("shouldDismissOnListItemClick", false);
      final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
      final boolean shouldDismiss = getArguments().getBoolean("isAutoDismiss", true);
      String[] listToShow = getArguments().getStringArray("straingarraylist");

      final Bundle data = new Bundle();
      // Replies carry dialogId 16, the same value the list chooser uses, not the 19 that launched
      // this dialog.
      data.putInt("dialogId", 16);

      FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity());

      if (!TextUtils.isEmpty(title))
        builder.setTitle(title);

      if (!TextUtils.isEmpty(message) && !isCustomView)
        builder.setMessage(message);

      if (drawableId > 0)
        builder.setIcon(drawableId);

      if (isCustomView) {
    	        
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View dView = factory.inflate(R.layout.cc_grid_dialog_layout, null);
        GridView      gridView = (GridView) dView.findViewById(R.id.cc_gridview);
        // Only the item array goes to this adapter. No initial selection is passed, so the
        // "selectedposition" read above does not reach the grid.
        final CCGridAdapter adapter = new CCGridAdapter(listToShow,getActivity().getApplicationContext());
        gridView.setAdapter(adapter);
        adapter.setSingleChoiceDialogListener(new SingleChoiceDialogListener() {
          @Override
          public void setSingleChoiceDialogListener() {
            if (receiver != null) {
              data.putInt("selectedposition",adapter.getData());
              data.putString("selectedvalue",adapter.getValue());
              receiver.send(105, data);
            }
            if (shouldDismissOnListItemClick) {
              dismiss();
            }

          }
        });
        builder.setContentView(dView);
      }

      if (!TextUtils.isEmpty(positiveBtnText)) {
        builder.setPositiveButton(positiveBtnText,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                    if (receiver != null) {
                      // As in the list chooser, the positive reply reads the selection through
                      // CCGridAdapter's static getters.
                      data.putInt("selectedposition",CCGridAdapter.getData());
                      data.putString("selectedvalue",CCGridAdapter.getValue());
                      receiver.send(101, data);
                    }
                    if (shouldDismiss)
                      dialog.dismiss();
                  }
                });
      }

      if (!TextUtils.isEmpty(negativeBtnText)) {
        builder.setNegativeButton(negativeBtnText,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                    if (receiver != null)
                      receiver.send(102, data);
                    if (shouldDismiss)
                      dialog.dismiss();
                  }
                });
      }

      if (!TextUtils.isEmpty(neutralBtnText)) {
        builder.setNeutralButton(neutralBtnText,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                    if (receiver != null)
                      receiver.send(103, data);
                    if (shouldDismiss)
                      dialog.dismiss();
                  }
                });
      }
      mAlertDialog = builder.create();
      // An outside touch closes this grid dialog without any callback, and BACK dismisses the
      // fragment and then sends 104.
      mAlertDialog.setCanceledOnTouchOutside(true);
      mAlertDialog.setCancelable(isCancellable);
      mDialog = mAlertDialog;
      mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
          boolean consumed = false;
          if (keyCode == KeyEvent.KEYCODE_BACK && receiver != null) {
            dismiss();
            receiver.send(104, data);
            consumed = true;
          }
          return consumed;
        }
      });
    } catch (Exception exception) {
      MsvLog.e("FiOS", exception);
    }
    return mDialog;
  }


	/**
	 * Builds the general progress dialog in its own static slot. Callers can later hide it with
	 * dismissProgressDialog(2) or check it with isProgressDialogVisible(2).
	 */
	private Dialog createProgressDialogDefault() {
		final Bundle data = new Bundle();
		data.putInt("dialogId", 2);
		final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
		final String message = getArguments().getString("message");
		String title = getArguments().getString("title");
		final boolean isCancellable = getArguments().getBoolean("isCancellable", true);
		final boolean isIndeterminate = getArguments().getBoolean("isIndeterminate", true);
		final boolean isCanceledOnTouchOutside = getArguments().getBoolean("isOutsideCancellable", false);
		final int subDialogID = getArguments().getInt("subDialogId", 0);

		data.putInt("subDialogId", subDialogID);
		// An earlier default progress dialog is dismissed if it is showing and then dropped before
		// a new one is created. A repeated request therefore swaps the dialog instead of stacking
		// a second one.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		mProgressDialog = new ProgressDialog(getActivity(), 3);
		if (!TextUtils.isEmpty(title)) {
			// The local title is reassigned to its upper-cased form before conversion. The message
			// keeps its original case.
			title=title.toUpperCase();
			mProgressDialog.setTitle(CommonUtils.getEffraString(title));
		}

		if (!TextUtils.isEmpty(message)) {
			mProgressDialog.setMessage(CommonUtils.getEffraString(message));
		}
		
		mProgressDialog.setCancelable(isCancellable);
		mProgressDialog.setIndeterminate(isIndeterminate);
		mProgressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (receiver != null) {
					receiver.send(104, data);
				}
			}
		});

		// Key handling matches the other progress dialogs: SEARCH is swallowed, and BACK sends 104
		// and is consumed only when the dialog is not cancellable.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean consumed = false;
				
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					consumed = true;
				}
				else if(keyCode == KeyEvent.KEYCODE_BACK) {
					if (receiver != null) {
						receiver.send(104, data);
					}
					consumed = !isCancellable;
				}
				return consumed;
			}
		});
		return mProgressDialog;
	}
	
	/**
	 * Builds a progress indicator as a custom FiOSAlertDialog layout instead of a ProgressDialog.
	 * It is stored in mAlertDialog, which is why ids 18 in dismissProgressDialog and
	 * isProgressDialogVisible read that slot.
	 */
	private Dialog createProgressDialogRemote() {
			final Bundle data = new Bundle();
			// Replies from this dialog carry dialogId 2, not 18, so the receiver sees the same id
			// as the default progress dialog. subDialogId is the only value that tells them apart.
			data.putInt("dialogId", 2);
			final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
			final String message = getArguments().getString("message");
			String title = getArguments().getString("title");
			final boolean isCancellable = getArguments().getBoolean("isCancellable", true);
			final boolean isIndeterminate = getArguments().getBoolean("isIndeterminate", true);
			final boolean isCanceledOnTouchOutside = getArguments().getBoolean("isOutsideCancellable", false);
			final int subDialogID = getArguments().getInt("subDialogId", 0);

			data.putInt("subDialogId", subDialogID);
			// Whatever mAlertDialog holds, which may be a default alert or a chooser, is dismissed
			// if showing and dropped before this dialog takes the slot.
			if (mAlertDialog != null) {
				if (mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
				}
				mAlertDialog = null;
			}
			FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity());
			if (!TextUtils.isEmpty(title)) {
				title=title.toUpperCase();
				builder.setTitle(title);
			}
			//Code for custom dialog
			LayoutInflater factory = LayoutInflater.from(getActivity());
			// The ProgressBar and message TextView come from the inflated layout. The
			// indeterminate flag applies to the bar, and the message is set only when it is
			// non-empty.
			final View dView = factory.inflate(R.layout.fios_custom_progress_bar_layout, null);
			ProgressBar progressbar = (ProgressBar) dView.findViewById(R.id.progressbar);
	        progressbar.setIndeterminate(isIndeterminate);
	        TextView msgView = (TextView) dView.findViewById(R.id.message);
			if (!TextUtils.isEmpty(message)) {
				msgView.setText(CommonUtils.getEffraString(message));
			}
			builder.setContentView(dView);
			
			mAlertDialog = builder.create();
			mAlertDialog.setCancelable(isCancellable);
			mAlertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
			// Cancel and key handling repeat the ProgressDialog pattern. Cancelling sends 104,
			// SEARCH is swallowed, and BACK sends 104 and is consumed only when the dialog is not
			// cancellable.
			mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (receiver != null) {
						receiver.send(104, data);
					}
				}
			});

			mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean consumed = false;
					
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						consumed = true;
					}
					else if(keyCode == KeyEvent.KEYCODE_BACK) {
						if (receiver != null) {
							receiver.send(104, data);
						}
						consumed = !isCancellable;
					}
					return consumed;
				}
			});
			return mAlertDialog;
		}

	/**
	 * Same build steps as the default progress dialog, kept in its own slot and tagged with
	 * dialogId 11. This lets it be dismissed or queried apart from the others.
	 */
	private Dialog createProgressDialogFavDefault() {
	        final Bundle data = new Bundle();
	        data.putInt("dialogId", 11);
	        final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
	        final String message = getArguments().getString("message");
	        final String title = getArguments().getString("title");
	        final boolean isCancellable = getArguments().getBoolean("isCancellable", true);
	        final boolean isIndeterminate = getArguments().getBoolean("isIndeterminate", true);
	        final boolean isCanceledOnTouchOutside = getArguments().getBoolean("isOutsideCancellable", false);
	        final int subDialogID = getArguments().getInt("subDialogId", 0);

	        data.putInt("subDialogId", subDialogID);
	        // Replaces only an earlier dialog of this kind. Progress dialogs held in the other
	        // slots stay on screen.
	        if (mProgressDialogFav != null) {
	            if (mProgressDialogFav.isShowing()) {
	                mProgressDialogFav.dismiss();
	            }
	            mProgressDialogFav = null;
	        }
	        mProgressDialogFav = new ProgressDialog(getActivity(), 3);
	        if (!TextUtils.isEmpty(title)) {
	        	String mTitle=title.toUpperCase();
	            mProgressDialogFav.setTitle(CommonUtils.getEffraString(mTitle));
	        }

	        if (!TextUtils.isEmpty(message)) {
	            mProgressDialogFav.setMessage(CommonUtils.getEffraString(message));
	        }

	        mProgressDialogFav.setCancelable(isCancellable);
	        mProgressDialogFav.setIndeterminate(isIndeterminate);
	        mProgressDialogFav.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
	        mProgressDialogFav.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialog) {
	                if (receiver != null) {
	                    receiver.send(104, data);
	                }
	            }
	        });

	        mProgressDialogFav.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                boolean consumed = false;

	                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
	                    consumed = true;
	                }
	                else if (keyCode == KeyEvent.KEYCODE_BACK) {
	                    if (receiver != null) {
	                        receiver.send(104, data);

	                    }

	                    consumed = !isCancellable;
	                }

	                return consumed;
	            }
	        });

	        return mProgressDialogFav;
	    }

	/**
	 * Same pattern again for dialog id 8 in mProgressDialogLiveTV. Replies carry dialogId 8 and
	 * the caller's subDialogId.
	 */
	private Dialog createProgressDialogLiveTv() {
		final Bundle data = new Bundle();
		data.putInt("dialogId", 8);
		final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
		final String message = getArguments().getString("message");
		final String title = getArguments().getString("title");
		final boolean isCancellable = getArguments().getBoolean("isCancellable", true);
		final boolean isIndeterminate = getArguments().getBoolean("isIndeterminate", true);
		final boolean isCanceledOnTouchOutside = getArguments().getBoolean("isOutsideCancellable", false);
		final int subDialogID = getArguments().getInt("subDialogId", 0);

		data.putInt("subDialogId", subDialogID);
		// Clears an earlier dialog of this kind in the same way before building the new one.
		if (mProgressDialogLiveTV != null) {
			if (mProgressDialogLiveTV.isShowing()) {
				mProgressDialogLiveTV.dismiss();
			}
			mProgressDialogLiveTV = null;
		}
		mProgressDialogLiveTV = new ProgressDialog(getActivity(), 3);
		if (!TextUtils.isEmpty(title)) {
			String mTitle=title.toUpperCase();
			mProgressDialogLiveTV.setTitle(CommonUtils.getEffraString(mTitle));
		}

		if (!TextUtils.isEmpty(message)) {
			mProgressDialogLiveTV.setMessage(CommonUtils.getEffraString(message));
		}

		mProgressDialogLiveTV.setCancelable(isCancellable);
		mProgressDialogLiveTV.setIndeterminate(isIndeterminate);
		mProgressDialogLiveTV.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		mProgressDialogLiveTV.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (receiver != null) {
					receiver.send(104, data);
				}
			}
		});

		mProgressDialogLiveTV.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean consumed = false;

				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					consumed = true;
				}
				else if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (receiver != null) {
						receiver.send(104, data);
					}

					consumed = !isCancellable;
				}

				return consumed;
			}
		});

		return mProgressDialogLiveTV;
	}

	/**
	 * Builds a fixed-layout popup with a title, a description and two buttons. The first button's
	 * label comes from "txtOnBtn". On any exception it logs and returns null.
	 */
	private Dialog createDeviceManagerPopup() {
		Dialog mDialog = null;
		try {
			final String title = getArguments().getString("title");
			final String desc = getArguments().getString("desc");
			final String txtOnBtn = getArguments().getString("txtOnBtn");
			final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
			mDialog=new FiOSAlertDialog(getActivity());
			// requestWindowFeature must come before setContentView, because Android does not allow
			// window features to be requested once content has been added.
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.msv_device_popup_dlg);
			// The popup can always be cancelled by back, whatever the arguments say. Only its two
			// buttons send results.
			mDialog.setCancelable(true); 
			TextView titleId=(TextView) mDialog.findViewById(R.id.title);
			titleId.setText(title);
			TextView desctId=(TextView) mDialog.findViewById(R.id.desc);
			desctId.setText(desc);
			final Bundle data = new Bundle();
			data.putInt("dialogId", 3);
			Button m_btnMgn=(Button) mDialog.findViewById(R.id.btn_mgn);
			m_btnMgn.setText(txtOnBtn);
			m_btnMgn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // The receiver is used here without a null check, so this popup needs a
					 // "resultReceiver" argument. The first button sends 101 and the cancel button
					 // sends 102, and then each dismisses the fragment.
					 receiver.send(101, data);
					 dismiss();
				}
			});
			Button m_btnCancel=(Button) mDialog.findViewById(R.id.btn_cancel);
			m_btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 receiver.send(102, data);
					 dismiss();
				}
			});
			// The dialog is shown inside onCreateDialog. Its current window attributes are then
			// copied so that only the width and height change.
			mDialog.show();
			 WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		     lp.copyFrom(mDialog.getWindow().getAttributes());
		     // The width comes from a dimension resource in pixels, and the height wraps the
		     // content.
		     lp.width = getActivity().getResources().getDimensionPixelSize(R.dimen.tvl_context_menu_width);
		     lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		     mDialog.getWindow().setAttributes(lp);
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
			mDialog = null;
		}
		return mDialog;
	}
	
	/**
	 * Offers two recording choices as a plain item list. Item 0 sends 106 and item 1 sends 107,
	 * with a null Bundle, so these replies carry no dialogId.
	 */
	private Dialog createDvrManagerPopup() {
		Dialog mDialog = null;
		try {
			final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
			CharSequence[] items={getActivity().getString(R.string.record_episode),getActivity().getString(R.string.record_series)};
			FiOSAlertDialog.Builder builder =new FiOSAlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.record_choose));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The dialog is dismissed before the result is sent, so the receiver runs with
					// the chooser already gone.
					dialog.dismiss();
					switch (item) {
					case 0:
						receiver.send(106, null);
						  break;
					case 1:
						receiver.send(107, null);
						break;

					default:
						break;
					}
				}
			}).create();
			mAlertDialog = builder.create();
			mAlertDialog.setCanceledOnTouchOutside(false);
			mAlertDialog.setCancelable(true);
			mDialog = mAlertDialog;
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
		return mDialog;
	}
	
	/**
	 * Builds the sign-in form in mSSOAlertDialog. The sign-in button sends 101 with the entered
	 * credentials, and BACK starts a sign-out and closes the dialog.
	 */
	private Dialog createSsoLoginDialog() {

		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View passWdView = factory.inflate(R.layout.sso_passwd, null);
		
		//Forgot username/password link handling
		TextView link = (TextView)passWdView.findViewById(R.id.link);
		StringBuilder forgotHtmlUrl = new StringBuilder();
		// The link target is the bootstrap config value "sso_sso_forgot_link", wrapped in an
		// anchor around the forgot_login text. Html.fromHtml turns it into a span, and
		// LinkMovementMethod makes that span respond to taps.
		forgotHtmlUrl.append("<a href='").append(MasterConfigUtils.getBootStrapStringPropertyValue(getActivity()
                                                                                                           .getApplicationContext(),
                                                                                                   "sso_sso_forgot_link"))
				            .append("'>").append(getString(R.string.forgot_login))
				            .append("</a>");
		link.setText(Html.fromHtml(forgotHtmlUrl.toString()));
		link.setMovementMethod(LinkMovementMethod.getInstance());

		//Register link handling
		TextView registerLink = (TextView)passWdView.findViewById(R.id.register_link);
		StringBuilder registerHtmlUrl = new StringBuilder();
		// The registration link is built the same way, from the "sso_sso_new_user_reg" config
		// value and the register_now text.
		registerHtmlUrl.append("<a href='").append(MasterConfigUtils.getBootStrapStringPropertyValue(getActivity()
                                                                                                           .getApplicationContext(),
                                                                                                   "sso_sso_new_user_reg"))
				       .append("'>").append(getString(R.string.register_now))
				       .append("</a>");
		registerLink.setText(Html.fromHtml(registerHtmlUrl.toString()));
		registerLink.setMovementMethod(LinkMovementMethod.getInstance());

		// The title is a fixed literal and is not read from the arguments.
		final String title = "My Example Sign In";
		
		final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");

		final Bundle data = new Bundle();
		data.putInt("dialogId", 4);
		Button signInButton = (Button) passWdView.findViewById(R.id.signIn);

		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity()).setTitle(title);
		builder.setContentView(passWdView);
		// Sign-in does not dismiss the dialog. It stays until the caller closes it, for example
		// with dismissAlertDialog(4).
		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView usernameTxtView = (TextView)passWdView
						.findViewById(R.id.sso_username);
				EditText passwordTxtView = (EditText)passWdView
						.findViewById(R.id.sso_password);
				CheckBox rememberIdCheckBox = (CheckBox) passWdView
						.findViewById(R.id.check_remember_user_id);
				// This editor-action listener is attached inside the click handler, so it takes
				// effect only after the first sign-in tap. Each later tap attaches it again.
				passwordTxtView.setOnEditorActionListener(new
				                                          	TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Hide the keyboard when the enter key is pressed
						if (event != null && ((event.getKeyCode() == 66))){							
							InputMethodManager in = (InputMethodManager) 
									getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					        in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
						return false;
					}
				});
					// The keyboard is hidden before the field values are read and sent.
					InputMethodManager imm = (InputMethodManager)getActivity()
			                .getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(passwordTxtView.getWindowToken(), 0);
					
				// Username and password are both trimmed, so leading and trailing spaces never
				// reach the receiver. They and the remember flag are stored in the shared reply
				// Bundle, so they remain in it for any later send.
				data.putString("username", usernameTxtView.getText().toString().trim());
				data.putString("password", passwordTxtView.getText().toString()
						.trim());
				data.putBoolean("rememberId", rememberIdCheckBox.isChecked());

				if (receiver != null) {
					receiver.send(101, data);
				}
			}
		});
		mSSOAlertDialog = builder.create();
		// No setCancelable call is made, so outside touches are blocked but back is handled by the
		// key listener below.
		mSSOAlertDialog.setCanceledOnTouchOutside(false);
		
		mSSOAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean consumed = false;
				// BACK starts PerformSignoutTask with its three flags false and an empty String
				// array, then dismisses the fragment. Returning false lets the dialog's own back
				// handling run as well.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					new PerformSignoutTask(false,getActivity(),false,false)
					.execute(new String[0]);
					dismiss();
					
					return consumed;
				}
				else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return consumed;
			}
		});
		
		return mSSOAlertDialog;
	}
	/**
	 * Builds a two-button confirmation from the delete_recordng_confirmation layout. The title and
	 * subtitle come from the "title" and "message" arguments.
	 */
	private Dialog createDeleteRecordingDialog() {

		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View delteRecordingView = factory.inflate(R.layout.delete_recordng_confirmation, null);
		Button  mOkBtn = (Button)delteRecordingView.findViewById(R.id.ok_btn);
		Button mCancelBtn = (Button)delteRecordingView.findViewById(R.id.cancel_btn);
		TextView mDeleteRecordTitle = (TextView)delteRecordingView.findViewById(R.id.deleterecording_title);
		TextView mDeleteRecordSubTitle = (TextView)delteRecordingView.findViewById(R.id.deleterecording_subtitle);
		mDeleteRecordTitle.setText(title);
		mDeleteRecordSubTitle.setText(message);

		final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");

		final Bundle data = new Bundle();
		// Replies are tagged dialogId 4, the same value the sign-in dialog uses.
		data.putInt("dialogId", 4);
		

		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity());
		// The dialog is created first and its content is then set on the dialog itself, not
		// through the builder as in the sign-in dialog.
		mSSOAlertDialog = builder.create();
		
		mSSOAlertDialog.setContentView(delteRecordingView);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The send and the dismiss both sit inside the receiver check. Without a receiver,
				// OK and Cancel do nothing and the dialog stays open.
				if (receiver != null) {
					receiver.send(101, data);
					dismiss();
				}
			}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (receiver != null) {
					receiver.send(102, data);
					dismiss();
				}
				
			}
		});
		
		
		
		return mSSOAlertDialog;
		
		
	}
	
	/**
	 * Reuses the delete-confirmation layout, relabels its buttons with the series yes/no strings,
	 * and sends 101 or 102 tagged dialogId 4.
	 */
	private Dialog createCancelSeriesDialog() {

		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View delteRecordingView = factory.inflate(R.layout.delete_recordng_confirmation, null);
		Button  mOkBtn = (Button)delteRecordingView.findViewById(R.id.ok_btn);
		mOkBtn.setText(getActivity().getResources().getString(R.string.series_dialog_yes));
		Button mCancelBtn = (Button)delteRecordingView.findViewById(R.id.cancel_btn);
		mCancelBtn.setText(getActivity().getResources().getString(R.string.series_dialog_no));
		TextView mDeleteRecordTitle = (TextView)delteRecordingView.findViewById(R.id.deleterecording_title);
		TextView mDeleteRecordSubTitle = (TextView)delteRecordingView.findViewById(R.id.deleterecording_subtitle);
		mDeleteRecordTitle.setText(title);
		mDeleteRecordSubTitle.setText(message);

		final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");

		final Bundle data = new Bundle();
		data.putInt("dialogId", 4);
		

		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity());
		mSSOAlertDialog = builder.create();
		
		mSSOAlertDialog.setContentView(delteRecordingView);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// As in the delete-recording dialog, a missing receiver leaves both buttons
				// without effect.
				if (receiver != null) {
					receiver.send(101, data);
					dismiss();
				}
			}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (receiver != null) {
					receiver.send(102, data);
					dismiss();
				}
				
			}
		});
		
		
		
		return mSSOAlertDialog;
		
		
	}
	
	
/**
 * Shows a single-choice list of the application's STB list with the platform AlertDialog and
 * R.style.AlertDialogTheme. A pick sends 105 with the checked position. Exceptions are logged and
 * null is returned.
 */
private Dialog createRemoteAlertDialog() {
		
		Dialog mDialog = null;
		try {
			String title = getArguments().getString("title");
			String positiveBtnText = getArguments().getString(
					"positiveBtnText");
			String negativeBtnText = getArguments().getString(
					"negativeBtnText");
			String neutralBtnText = getArguments()
					.getString("neutralBtnText");
			// "pos" defaults to 0 and marks the row that starts checked.
			int pos=getArguments().getInt("pos");
			final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
			
			final Bundle data = new Bundle();
			data.putInt("dialogId", 6);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
					R.style.AlertDialogTheme);

			if (!TextUtils.isEmpty(title))
				builder.setTitle(CommonUtils.getEffraString(title));


                // The list is copied into an array sized to the list's size at this moment. Later
                // changes to the list do not reach a dialog that is already built.
                builder.setSingleChoiceItems(FiosTVApplication.getAppInstance()
                                                              .getStbList()
                                                              .toArray(new String[FiosTVApplication.getAppInstance()
                                                                                                   .getStbList()
                                                                                                   .size()]),
                                             pos,
                                             new DialogInterface.OnClickListener() {

                                                 @Override
                                                 public void onClick(DialogInterface dialog, int which) {
                                                     MsvLog.d("FiOS", "inside radio Button Onclick");
                                                     if (receiver != null) {
                                                         // The position is read from the dialog's ListView
                                                         // checked item, not from the click's own index, and
                                                         // stored under "position" before 105 is sent.
                                                         int position = ((AlertDialog) dialog).getListView()
                                                                                              .getCheckedItemPosition();
                                                         data.putInt("position", position);
                                                         receiver.send(105, data);
                                                         dismiss();
                                                     }

                                                 }
                                             });

			if (!TextUtils.isEmpty(positiveBtnText)) {
				// The positive and negative labels are upper-cased before use, and the neutral
				// label is not. Each click sends its code and dismisses only when a receiver
				// exists.
				builder.setPositiveButton(positiveBtnText.toUpperCase(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (receiver != null) {
									receiver.send(101, data);
									dismiss();
								}
							}
						});
			}

			if (!TextUtils.isEmpty(negativeBtnText)) {
				builder.setNegativeButton(negativeBtnText.toUpperCase(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (receiver != null) {
									receiver.send(102, data);
									dismiss();
								}
							}
						});
			}

			if (!TextUtils.isEmpty(neutralBtnText)) {
				builder.setNeutralButton(neutralBtnText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (receiver != null) {
									receiver.send(103, data);
									dismiss();
								}
							}
						});
			}
			mRemoteAlertDialog = builder.create();
			// No setCancelable call is made here, so back can still cancel the dialog by default.
			mRemoteAlertDialog.setCanceledOnTouchOutside(false);
			mDialog = mRemoteAlertDialog;
			mRemoteAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean consumed = false;
					// BACK sends 104 if a receiver exists, but the key is never consumed, so the
					// dialog's default back handling follows.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (receiver != null) {
							receiver.send(104, data);
						}
					}
					return consumed;
				}
			});
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
		return mDialog;
	}
	/**
	 * Lets the user delete one episode (101) or the whole series (102) by tapping text views.
	 * Replies are tagged dialogId 7.
	 */
	private Dialog createDeleteSeries() {
		  
		
		final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");

		final Bundle data = new Bundle();
		data.putInt("dialogId", 7);
		
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View deleteSeriesOptionView = factory.inflate(R.layout.delete_series, null);
		TextView txt_episode = (TextView)deleteSeriesOptionView.findViewById(R.id.txt_episode);
		TextView txt_series = (TextView)deleteSeriesOptionView.findViewById(R.id.txt_series);
		
		txt_episode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The receiver is not null-checked here, so this dialog needs a "resultReceiver"
				// argument.
				receiver.send(101, data);
				dismiss();
			}
		});
		
		txt_series.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				receiver.send(102, data);
				dismiss();
				
			}
		});
		
		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity());
		// No key or cancel listener is set, so closing this dialog by back sends nothing to the
		// receiver.
		mSSOAlertDialog = builder.create();
		
		mSSOAlertDialog.setContentView(deleteSeriesOptionView);
		
		
		return mSSOAlertDialog;
		
	}
	
	/**
	 * Builds the rate-the-app prompt with three buttons. None of them reports to a receiver. Each
	 * updates CommonUtils state and dismisses.
	 */
	private Dialog createRatingPromptDialog() {
		 LayoutInflater factory = LayoutInflater.from(getActivity());
		 final View ratePromptDialog = factory.inflate(R.layout.rating_prompt_dialog, null);
		 Button rateItNow = (Button)ratePromptDialog.findViewById(R.id.btn_rateit_now);
		 Button remindMeLater = (Button)ratePromptDialog.findViewById(R.id.btn_remind_me_later);
		 Button noThanks = (Button)ratePromptDialog.findViewById(R.id.btn_no_thanks);
		 
		 rateItNow.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				  // The rate-now state is recorded before the store page opens.
				  CommonUtils.setRateItNowState(true);
				  Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					
					// The store URL depends on the build. Amazon builds get amazon_app_store_url,
					// and every other build gets google_play_url.
					if(AppUtils.isAmazonBuild(FiosTVApplication.getAppContext())) {
						intent.setData(Uri.parse(getResources().getString(R.string.amazon_app_store_url)));
					} else{
						intent.setData(Uri.parse(getResources().getString(R.string.google_play_url)));
					}
					startActivity(intent);
					dismiss();
			  }
		 });
		 
		 remindMeLater.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				   // Remind-later marks a new session and resets both single-session counts and
				   // both counters, so the prompt's counting starts over.
				   CommonUtils.setNewSession(true);
				   CommonUtils.setLiveTvPlayInSingleSession(0);
				   CommonUtils.setDVRRecordingInSingleSession(0);
				   CommonUtils.resetLiveStreamingCounter();
				   CommonUtils.resetDvrRecordingCounter();
				   dismiss();
			  }
		 });
		 
		 noThanks.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
					// No-thanks only dismisses and leaves every counter as it was.
					dismiss();
			  }
		 });
		  FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity());
		  mSSOAlertDialog = builder.create();
		  mSSOAlertDialog.setContentView(ratePromptDialog);
		  mSSOAlertDialog.setCanceledOnTouchOutside(false);
		  mSSOAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean consumed = false;
					// BACK resets the live-streaming and DVR counters but does not record a new
					// session. Returning false lets back close the dialog as usual.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						CommonUtils.resetLiveStreamingCounter();
						CommonUtils.resetDvrRecordingCounter();
						return consumed;
					}
					return consumed;
				}
			});
		 
		   return mSSOAlertDialog;
		  
		  
		 }
	
	 /**
	  * Builds a prompt to download a companion app. Its title and three messages come from
	  * FiosError entries looked up by code.
	  */
	 private Dialog createAppStorePromptDialog() {
	        LayoutInflater factory = LayoutInflater.from(getActivity());
	        final View appStorePromtDialog = factory.inflate(R.layout.app_store_dialog, null);
	        
	        FIOSTextView mDialogTitle = (FIOSTextView)appStorePromtDialog.findViewById(R.id.txt_title);
	        FIOSTextView mDialogMessage1 = (FIOSTextView)appStorePromtDialog.findViewById(R.id.rate_app_textview1);
	        FIOSTextView mDialogMessage2 = (FIOSTextView)appStorePromtDialog.findViewById(R.id.rate_app_textview2);
	        FIOSTextView mDialogMessage3 = (FIOSTextView)appStorePromtDialog.findViewById(R.id.rate_app_textview3);
	        
	        FIOSTextView mDialogeBullets1 = (FIOSTextView)appStorePromtDialog.findViewById(R.id.bullets_textview1);
	        FIOSTextView mDialogeBullets2 = (FIOSTextView)appStorePromtDialog.findViewById(R.id.bullets_textview2);
	        FIOSTextView mDialogeBullets3 = (FIOSTextView)appStorePromtDialog.findViewById(R.id.bullets_textview3);
	        
	        
	        
	        Button downloadNow = (Button)appStorePromtDialog.findViewById(R.id.btn_download_now);
	        Button noThanks = (Button)appStorePromtDialog.findViewById(R.id.btn_no_thanks);
	        
	        
	        // Each lookup's getErrorMessage supplies one text. The title uses the first code and
	        // the three messages use the next three in order.
	        FiosError titleError = AppUtils.getErrorObject("FM0148");
	        FiosError messageError1 = AppUtils.getErrorObject("FM0149");
	        FiosError messageError2 = AppUtils.getErrorObject("FM0150");
	        FiosError messageError3 = AppUtils.getErrorObject("FM0151");
	        
	        
	        // The same bullet string from resources is placed before each of the three messages.
	        String bullet = getActivity().getResources().getString(R.string.bullets);
	        
	        mDialogeBullets1.setText(bullet);
	        mDialogeBullets2.setText(bullet);
	        mDialogeBullets3.setText(bullet);
	        
	        mDialogMessage1.setText(messageError1.getErrorMessage());
	        mDialogMessage2.setText(messageError2.getErrorMessage());
	        mDialogMessage3.setText(messageError3.getErrorMessage());
	        mDialogTitle.setText(titleError.getErrorMessage());
	        
	        
	        
	        downloadNow.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                 Intent intent = new Intent();
	                 intent.setAction(Intent.ACTION_VIEW);
	                 // The download button opens google_play_my_fios_url, whatever the build.
	                 intent.setData(Uri.parse(getResources().getString(R.string.google_play_my_fios_url)));
	                 startActivity(intent);	                 
	                 // The click state is stored as 1 for download before dismissing, and the
	                 // tracking call runs after dismiss() with the label "downloadNow".
	                 CommonUtils.setFiosAwarenessClickState(1);
	                 dismiss();
	                 TrackingHelper.trackFiosAwarenessDialog("downloadNow");
	            }
	       });
	       
	       noThanks.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	                  // No-thanks stores click state 2 and tracks "noThanks". The stored value
	                  // lets other code tell the two answers apart.
	                  CommonUtils.setFiosAwarenessClickState(2);
	                  dismiss();
	                  TrackingHelper.trackFiosAwarenessDialog("noThanks");
	            }
	       });
	       FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity());
	       // Here the content view is set on the builder before create(), unlike the rating
	       // prompt, which sets it on the built dialog.
	       builder.setContentView(appStorePromtDialog);
	       mSSOAlertDialog = builder.create();
	       mSSOAlertDialog.setCanceledOnTouchOutside(false);
	      
	        return mSSOAlertDialog;
	       
	       
	      }
	
	/**
	 * Builds a prompt whose visible sections depend on whether the UV and DMA flows are enabled
	 * and on the user's UV profile. The link button sends 101, and the dismiss button closes the
	 * dialog without telling the receiver.
	 */
	private Dialog createUvPromptDialog() {
		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		int drawableId = getArguments().getInt("drawableID", 0);
		boolean isCancellable = getArguments().getBoolean("isCancellable", true);
		
		
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View uvPromptDialog = factory.inflate(R.layout.uv_prompt_dialog, null);
		ImageView uvIcon = (ImageView)uvPromptDialog.findViewById(R.id.uv_icon);
		TextView uvTitle = (TextView)uvPromptDialog.findViewById(R.id.uv_title);
		TextView uvMessgae = (TextView)uvPromptDialog.findViewById(R.id.uv_prompt_message_text);
		Button linkNow = (Button)uvPromptDialog.findViewById(R.id.btn_link_now);
		Button dismiss = (Button)uvPromptDialog.findViewById(R.id.btn_dismiss);
		LinearLayout llUvParent = (LinearLayout)uvPromptDialog.findViewById(R.id.ll_uv_parent);
		ImageView dmaIcon  = (ImageView) uvPromptDialog.findViewById(R.id.dma_icon);
	    ImageView separatorIcon = (ImageView) uvPromptDialog.findViewById(R.id.verticle_view_for_dma);
	    LinearLayout llDMAParent = (LinearLayout) uvPromptDialog.findViewById(R.id.ll_dma_icon_parent);
	    
	    // The DMA icon and its container are shown only when the DMA flow is on, a profile exists
	    // and the profile is not a DMA account. In every other case, including a missing profile,
	    // they are hidden.
	    if (ApiConfig.isDMAFlowEnabled() && FiosTVApplication.getInstance().getUserUVProfile() != null
                && FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount() == false) {
            dmaIcon.setVisibility(View.VISIBLE);
            llDMAParent.setVisibility(View.VISIBLE);
        }else{
            dmaIcon.setVisibility(View.GONE);
            llDMAParent.setVisibility(View.GONE);
        }
		 
		uvTitle.setText(title);
		// The message is parsed as HTML and given LinkMovementMethod, so anchors in it respond to
		// taps.
		uvMessgae.setText(Html.fromHtml(message));
		uvMessgae.setMovementMethod(LinkMovementMethod.getInstance());
		// The icon is replaced only for a positive resource id. Otherwise the layout's own image
		// stays.
		if(drawableId > 0) {
			uvIcon.setImageDrawable(getResources().getDrawable(drawableId));
		}
		
		// The UV section follows the same rule for the UV flow: shown only with the flow on, a
		// profile present and no UV account.
		if (ApiConfig.isUvFlowEnabled() &&  FiosTVApplication.getInstance().getUserUVProfile() != null
                && FiosTVApplication.getInstance().getUserUVProfile().isUvAccount() == false) {
			llUvParent.setVisibility(View.VISIBLE);
		}else{
			llUvParent.setVisibility(View.GONE);
		}
		
	     final ResultReceiver receiver = getArguments().getParcelable("resultReceiver");
		
		  final Bundle data = new Bundle();
		  data.putInt("dialogId", 15);
		
		  linkNow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The link button uses the receiver without a null check, so this dialog needs
					// a "resultReceiver" argument.
					receiver.send(101, data);
					dismiss();
				}
			});
		
		// For example, with both flows on and a profile that has neither account, the first branch
		// hides the link button and shows the separator. If the profile has just one of the two
		// accounts, the second branch shows the link button and hides the separator. If only one
		// flow is on, the third or fourth branch shows the link when that flow's account is
		// missing. The final branch covers everything else, including a missing profile.
		if (ApiConfig.isDMAFlowEnabled() && ApiConfig.isUvFlowEnabled()
				&& FiosTVApplication.getInstance().getUserUVProfile() != null
				&& !FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()
				&& !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount()) {
			linkNow.setVisibility(View.GONE);
			separatorIcon.setVisibility(View.VISIBLE);

		} else if (ApiConfig.isDMAFlowEnabled() && ApiConfig.isUvFlowEnabled()
				&& FiosTVApplication.getInstance().getUserUVProfile() != null
				&& (!FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()
				|| !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount())) {
			linkNow.setVisibility(View.VISIBLE);
			separatorIcon.setVisibility(View.GONE);

		} else if (!ApiConfig.isDMAFlowEnabled() && ApiConfig.isUvFlowEnabled()
				&& FiosTVApplication.getInstance().getUserUVProfile() != null
				&& !FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()) {
			linkNow.setVisibility(View.VISIBLE);
			separatorIcon.setVisibility(View.GONE);

		} else if (ApiConfig.isDMAFlowEnabled() && !ApiConfig.isUvFlowEnabled()
				&& FiosTVApplication.getInstance().getUserUVProfile() != null
				&& !FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount()) {
			linkNow.setVisibility(View.VISIBLE);
			separatorIcon.setVisibility(View.GONE);

		} else {
			linkNow.setVisibility(View.GONE);
			separatorIcon.setVisibility(View.VISIBLE);
		}
		
		 // The local Button named dismiss hides the fragment method only as a variable name.
		 // Inside the listener, dismiss() still calls DialogFragment.dismiss, which sends nothing
		 // to the receiver.
		 dismiss.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				   dismiss();
			  }
		 });
		 
		 FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity());
		  mSSOAlertDialog = builder.create();
		  mSSOAlertDialog.setContentView(uvPromptDialog);
		  mSSOAlertDialog.setCanceledOnTouchOutside(false);
		  mSSOAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean consumed = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// BACK is consumed when "isCancellable" is false, which keeps the prompt
						// open. When it is true the key passes through, and the dialog's default
						// back handling closes it.
						consumed =!isCancellable;
						return consumed;
					}
					return consumed;
				}
			});
		  return mSSOAlertDialog;
	}
	
	/**
	 * Any exception super.show throws is logged and not rethrown. This includes the
	 * IllegalStateException FragmentManager raises when state has already been saved, so in that
	 * case the dialog just does not appear.
	 */
	public void show(FragmentManager manager, String tag) {
	    try {

	        super.show(manager, tag);
	    } catch (Exception e) {
	       MsvLog.e("FiOS", e);
	    }
	}

    /**
     * Dismisses and clears the progress slot named by id: 2, 8, 11, 13, or 18 for the remote
     * progress dialog held in mAlertDialog. An unknown id or an empty slot does nothing, and
     * exceptions are logged.
     */
    public static void dismissProgressDialog(int progressDialogID) {
        try {
            switch (progressDialogID) {
                case 2:

                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }

                    break;

                case 8:

                    if (mProgressDialogLiveTV != null) {
                        mProgressDialogLiveTV.dismiss();
                        mProgressDialogLiveTV = null;
                    }

                    break;
                case 11:

                    if (mProgressDialogFav != null) {
                        mProgressDialogFav.dismiss();
                        mProgressDialogFav = null;
                    }

                    break;
                case 13:

                    if (mProgressDialogAllChannels != null) {
                        mProgressDialogAllChannels.dismiss();
                        mProgressDialogAllChannels = null;
                    }

                    break;
                // Because id 18 reads mAlertDialog, it dismisses whatever alert currently owns
                // that slot, even if that is not a progress dialog.
                case 18:
                	// The remote progress dialog is held in mAlertDialog
                	if (mAlertDialog != null) {
                		mAlertDialog.dismiss();
                 		mAlertDialog = null;
                	}
                	
                default:

                    break;
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
        }
    }

    /**
     * Reports whether the progress dialog for an id is showing. It returns false for an empty
     * slot, an unknown id, or an exception, since showing starts false and is never changed.
     */
    public static boolean isProgressDialogVisible(int progressDialogID) {
        boolean showing = false;
        try {
            switch (progressDialogID) {
                case 2:

                    if (mProgressDialog != null) {
                        return mProgressDialog.isShowing();
                    }

                    break;
                case 11:

                    if (mProgressDialogFav != null) {
                        return mProgressDialogFav.isShowing();
                    }

                    break;
                case 13:

                    if (mProgressDialogAllChannels != null) {
                        return mProgressDialogAllChannels.isShowing();
                    }

                    break;
                case 8:

                    if (mProgressDialogLiveTV != null) {
                        return mProgressDialogLiveTV.isShowing();
                    }

                    break;
                // Id 18 checks mAlertDialog, so it is true while any dialog kept in that slot is
                // showing.
                case 18:
                	if(mAlertDialog != null) {
                		return mAlertDialog.isShowing();
                	}
                    break;

                default:

                    break;
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
        }

        return showing;
    }

    /**
     * Dismisses and clears an alert slot by id. 1 targets mAlertDialog, 4 and 10 both target
     * mSSOAlertDialog, and 6 targets mRemoteAlertDialog. Other ids do nothing.
     */
    public static void dismissAlertDialog(int alertDialogID) {
        try {
            switch (alertDialogID) {
                case 1:

                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                        mAlertDialog = null;
                    }

                    break;
                // Since 4 and 10 share a slot, either id closes whichever sign-in, confirmation,
                // rating, app-store or UV dialog was built last.
                case 4:

                    if (mSSOAlertDialog != null) {
                        mSSOAlertDialog.dismiss();
                        mSSOAlertDialog = null;
                    }

                    break;
                case 6:
                	 if (mRemoteAlertDialog != null) {
                         mRemoteAlertDialog.dismiss();
                         mRemoteAlertDialog = null;
                     }
                	 break;
                case 10:
                	   if (mSSOAlertDialog != null) {
                           mSSOAlertDialog.dismiss();
                           mSSOAlertDialog = null;
                       }
                	  break;
                default:
                    break;
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
        }
    }

    /**
     * Reports whether the alert for an id is showing, using the same id-to-slot mapping as
     * dismissAlertDialog. It returns false for empty slots, unknown ids or exceptions.
     */
    public static boolean isAlertDialogVisible(int alertDialogID) {
        boolean showing = false;
        try {
            switch (alertDialogID) {
                case 1:

                    if (mAlertDialog != null) {
                        return mAlertDialog.isShowing();
                    }

                    break;
                case 4:

                    if (mSSOAlertDialog != null) {
                        return mSSOAlertDialog.isShowing();
                    }

                    break;
                case 6:

                    if (mRemoteAlertDialog != null) {
                        return mRemoteAlertDialog.isShowing();
                    }
                    break;
                    
                // Id 10 reads the same slot as 4, so it reports true while any dialog kept in
                // mSSOAlertDialog is showing, not only the rating prompt.
                case 10:
                	
                	 if (mSSOAlertDialog != null) {
                         return mSSOAlertDialog.isShowing();
                     }
         	    break;
         	    
         	   
                default:
                    break;
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
        }
        return showing;
    }
}
