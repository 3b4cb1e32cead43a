/*
 * Helpers for Robolectric tests. waitFor alternates running queued main-looper work with polling a
 * condition in real time, which lets onPostExecute callbacks from background threads land. pause
 * and stopAtEnd are built on the same idea. stopAtEnd lays a list out at its last row and fires
 * the scroll-idle event directly, which is the event FgmntIntr's pager reacts to.
 */
package com.galdara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.util.ReflectionHelpers;

/**
 * Shared test helpers: waiting for the app's AsyncTasks on the main looper, list rows and texts,
 * pauses, lists brought to rest at their end.
 */
public class TestUtil {

	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 15 seconds of wall-clock time with an AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// The condition is checked after idling, so waitFor(() -> true) runs the queued
			// main-thread work once and returns.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				// Sleeps 20 ms between polls so background threads can make progress.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The row the list shows at this position. */
	public static View row(ListView list, int position) {
		// Builds a new row on each call, since convertView is null.
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Runs the main looper for about 300 ms of real time, so background tasks can finish. */
	public static void pause() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			// Each round runs the queued work once, then sleeps.
			waitFor(() -> true);
			Thread.sleep(20);
		}
	}

	/** The list comes to rest at its last row this many times before the next page arrives. */
	public static void stopAtEnd(ListView lv, int stops) {
		lv.setSelection(lv.getCount() - 1);
		// Measured and laid out at 480×800 so that getLastVisiblePosition reflects the selection.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
		// The listener is read from ListView's private field. The idle state is then reported
		// stops times without any real scrolling.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		for (int i = 0; i < stops; i++) {
			l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}
}
