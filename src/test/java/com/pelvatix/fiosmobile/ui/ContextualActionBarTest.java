/*
 * Starts a support action mode with ContextualActionBar on a plain AppCompatActivity. It checks
 * that the bar's single item calls handleDeleteAction and that finishing the mode then calls
 * hideActionBar, in that order.
 */
package com.pelvatix.fiosmobile.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

import com.pelvatix.fiosmobile.utils.ui.ContextualActionBarListner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The DVR multi-delete bar: its item deletes the selection and closing it ends the selection.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextualActionBarTest {

	@Test
	public void deleteItemAndCloseReachTheAdapter() {
		// Records each listener call in order, so the final string also checks their sequence.
		final StringBuilder calls = new StringBuilder();
		ContextualActionBarListner listener = new ContextualActionBarListner() {
			@Override
			public void handleDeleteAction() {
				calls.append("delete;");
			}

			@Override
			public void hideActionBar() {
				calls.append("hide;");
			}
		};
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		ContextualActionBar bar = new ContextualActionBar(listener);
		ActionMode mode = activity.startSupportActionMode(bar);

		assertEquals(1, mode.getMenu().size());
		bar.onActionItemClicked(mode, mode.getMenu().getItem(0));
		// Finishing the mode is expected to reach hideActionBar after the delete.
		mode.finish();

		assertEquals("delete;hide;", calls.toString());
	}
}
