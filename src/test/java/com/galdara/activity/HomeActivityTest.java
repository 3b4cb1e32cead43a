/*
 * Each test builds HomeActivity through home(), which runs setup and one looper idle, and tearDown
 * destroys it. The helpers act on the real tab widget, views and latest dialog. tab and click each
 * idle the looper afterwards, so fragment transactions have completed before shown reads the
 * fragment in realtabcontent. The static block starts PortalServer before any activity makes a
 * request.
 */
package com.galdara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galdara.TestUtil;
import com.galdara.fgmnt.FgmntBldg;
import com.galdara.fgmnt.FgmntFiv;
import com.galdara.fgmnt.FgmntFour;
import com.galdara.fgmnt.FgmntIntr;
import com.galdara.fgmnt.FgmntOne;
import com.galdara.fgmnt.FgmntThr;
import com.galdara.fgmnt.FgmntTwo;
import com.galdara.stub.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** HomeActivity: tabs with their stacks, back, leave dialog, hide button, tab 1/2 menus, location. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	static {
		PortalServer.start();
	}

	/**
	 * Kept so that tearDown and recreate can drive the activity's lifecycle.
	 */
	private ActivityController<HomeActivity> ctl;
	private HomeActivity a;

	private void home() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		ctl = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		a = ctl.get();
		// Idles once so work posted during setup runs.
		TestUtil.waitFor(() -> true);
	}

	@After
	public void tearDown() {
		// HomeActivity.onDestroy releases the location proxy, so the next test's activity gets a fresh one.
		if (ctl != null && !a.isDestroyed()) {
			ctl.pause().stop().destroy();
		}
	}

	private Fragment shown() {
		// The fragment currently shown in the tab content container.
		return a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private void tab(int i) {
		// Clicks the indicator view inside the tab widget, as a user tap would.
		a.mTabHost.getTabWidget().getChildAt(i).performClick();
		TestUtil.waitFor(() -> true);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		TestUtil.waitFor(() -> true);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static CharSequence title(AlertDialog d) {
		return shadowOf(d).getTitle();
	}

	@Test
	public void opensOnTrafficTab_tabsShowTheirWordsAndPages() {
		home();
		// The traffic tab, at index 2, is current at start.
		assertEquals(AppConstants.TAB_THR, a.mTabHost.getCurrentTabTag());
		assertTrue(shown() instanceof FgmntThr);
		String[] words = { "首页", "周边", "交通", "随手拍", "我的" };
		for (int i = 0; i < 5; i++) {
			View t = a.mTabHost.getTabWidget().getChildAt(i);
			assertEquals(words[i], ((TextView) t).getText().toString());
			assertEquals(i == 2, t.isSelected());
		}
		Class<?>[] pages = { FgmntOne.class, FgmntTwo.class, FgmntThr.class, FgmntFour.class, FgmntFiv.class };
		// Visits every other tab and ends back on tab 2, checking each page class and which
		// indicator is selected.
		for (int i : new int[] { 0, 1, 3, 4, 2 }) {
			tab(i);
			assertTrue(pages[i].isInstance(shown()));
			assertTrue(a.mTabHost.getTabWidget().getChildAt(i).isSelected());
		}
	}

	@Test
	public void menuPushesOnTabStack_backPops_rootAsksToLeave() {
		home();
		tab(0);
		// Opening the place list from tab 0 pushes it onto that tab's stack, and back pops it
		// again.
		click(R.id.ljz_inr_id);
		assertTrue(shown() instanceof FgmntIntr);
		a.onBackPressed();
		TestUtil.waitFor(() -> true);
		assertTrue(shown() instanceof FgmntOne);

		click(R.id.building_id);
		assertTrue(shown() instanceof FgmntBldg);
		// The on-screen back button also pops to the root.
		click(R.id.re_tag_btn_id);
		assertTrue(shown() instanceof FgmntOne);

		// 根页面：返回键和返回按钮都询问是否离开
		click(R.id.re_tag_btn_id);
		AlertDialog d = dialog();
		assertEquals("确定要离开吗?", title(d));
		// The negative button keeps the app open and the root page in place.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestUtil.waitFor(() -> true);
		assertFalse(a.isFinishing());
		assertTrue(shown() instanceof FgmntOne);

		a.onBackPressed();
		d = dialog();
		assertEquals("确定要离开吗?", title(d));
		// The positive button finishes the activity.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.waitFor(() -> true);
		assertTrue(a.isFinishing());
	}

	@Test
	public void recreationStartsEachTabAgainFromItsRoot() {
		home();
		tab(0);
		click(R.id.ljz_inr_id);
		// After recreation the stacks start over. The start tab shows again, tab 0 shows its root,
		// and back asks to leave rather than popping.
		ctl.recreate();
		a = ctl.get();
		TestUtil.waitFor(() -> true);
		assertTrue(shown() instanceof FgmntThr);
		tab(0);
		assertTrue(shown() instanceof FgmntOne);
		a.onBackPressed();
		assertEquals("确定要离开吗?", title(dialog()));
	}

	@Test
	public void hideButtonAndOverlayHideTheTabPanel() {
		home();
		View panel = a.findViewById(R.id.tabhideid);
		View gray = a.findViewById(R.id.grayid);
		View btn = a.findViewById(R.id.tabhidebtnid);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.VISIBLE, gray.getVisibility());

		// Hiding rotates the button by 180° and hides both panel and overlay. A second click
		// restores both and sets the rotation back to 0.
		click(R.id.tabhidebtnid);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.GONE, gray.getVisibility());
		assertEquals(180f, btn.getRotation(), 0f);

		click(R.id.tabhidebtnid);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.VISIBLE, gray.getVisibility());
		assertEquals(0f, btn.getRotation(), 0f);

		long t = SystemClock.uptimeMillis();
		// A touch on the gray overlay hides the panel as well.
		gray.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.GONE, gray.getVisibility());
	}

	@Test
	public void emergencyCallAsksThenDials_servicesHaveNoData() {
		home();
		tab(0);
		click(R.id.emerg_call_id);
		AlertDialog d = dialog();
		assertEquals("是否拨打电话", title(d));
		// Confirming starts an ACTION_CALL intent for the fixed number.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.waitFor(() -> true);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000000", call.getDataString());

		tab(1);
		click(R.id.trlr_serv_id);
		// The service menu on tab 1 shows a no-data message.
		assertEquals("暂无数据！", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void locationFixReachesHomeActivity() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is turned on before home(), so it is already enabled when the
		// activity starts.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		home();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2397);
		fix.setLongitude(121.4998);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// latitude stays 0.0 until the fix is delivered, so this polls until it changes.
		TestUtil.waitFor(() -> a.latitude != 0.0);
		assertEquals(31.2397, a.latitude, 1e-9);
		assertEquals(121.4998, a.longitude, 1e-9);
		assertEquals(31.2397, a.aLocation.getLatitude(), 1e-9);
	}
}
