package com.pelvatix.fiosmobile.ui;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.ui.ContextualActionBarListner;

/**
 * Action mode callback for the DVR multi-delete bar. Its one item deletes the selected
 * recordings, and closing the bar ends the selection, both through the listener.
 */
public class ContextualActionBar implements ActionMode.Callback {

	private static final int MENU_DELETE = 1;

	private final ContextualActionBarListner mListener;

	public ContextualActionBar(ContextualActionBarListner listener) {
		mListener = listener;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuItem deleteItem = menu.add(Menu.NONE, MENU_DELETE, Menu.NONE,
				FiosTVApplication.getAppContext().getString(R.string.delete_recording));
		deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == MENU_DELETE) {
			mListener.handleDeleteAction();
			return true;
		}
		return false;
	}

	/**
	 * Runs for the bar's own close button as well as for finish().
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		mListener.hideActionBar();
	}
}
