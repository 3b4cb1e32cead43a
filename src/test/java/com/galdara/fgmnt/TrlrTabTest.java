package com.galdara.fgmnt;

import static com.galdara.TestUtil.row;
import static com.galdara.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdara.TestUtil;
import com.galdara.activity.HomeActivity;
import com.galdara.activity.LoadedActivity;
import com.galdara.activity.R;
import com.galdara.entity.LjzRestItem;
import com.galdara.entity.Usr;
import com.galdara.stub.PortalServer;
import com.galdara.tool.ComTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Tab 2 (trlr): the five lists, their search and suggestions, and the detail pages. */
@RunWith(RobolectricTestRunner.class)
public class TrlrTabTest {

	static {
		PortalServer.start();
	}

	private HomeActivity act;

	// ---- the way a user gets there ----

	private void openHome(boolean signedIn) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		if (signedIn) {
			Usr usr = ComTool.submitLoginIn("13800138000", "123456");
			assertNotNull("seeded member logs in", usr);
			it.putExtra("usr", usr);
		}
		act = Robolectric.buildActivity(HomeActivity.class, it).setup().get();
		TabHost host = (TabHost) act.findViewById(android.R.id.tabhost);
		host.getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		assertEquals("trlr", host.getCurrentTabTag());
	}

	private void giveHostFix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		idle();
		assertNotNull("the host fix reached HomeActivity", act.aLocation);
		assertEquals(lat, act.latitude, 1e-9);
	}

	/** Taps a FgmntTwo button and waits for the list's first page. */
	private ListView openList(int buttonId) {
		act.findViewById(buttonId).performClick();
		idle();
		ListView lv = (ListView) act.findViewById(R.id.ljz_adpuc_id);
		TestUtil.waitFor(() -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	private void tapRow(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, pos);
		idle();
	}

	private TextView detail(int id) {
		return (TextView) act.findViewById(id);
	}

	private void waitDetail() {
		TestUtil.waitFor(() -> detail(R.id.tv_dtl_name) != null && detail(R.id.tv_dtl_name).length() > 0);
	}

	private SearchView search(int id) {
		return (SearchView) act.findViewById(id);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its end and lets the scroll come to rest. */
	private static void scrollToEnd(ListView lv) {
		lv.smoothScrollToPosition(lv.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	// ---- jobs ----

	@Test
	public void eachListShowsItsFirstPageAndItsDetail() {
		openHome(true);
		int[] buttons = { R.id.trlr_view_id, R.id.trlr_vist_id, R.id.trlr_rest_id, R.id.trlr_shp_id, R.id.trlr_ldge_id };
		int[] counts = { 10, 5, 6, 5, 5 };
		String[] first = { "东方明珠广播电视塔", "浦东图书馆", "老上海本帮菜馆", "正大广场", "浦东香格里拉大酒店" };
		String[] titles = { "景点", "观光", "餐饮", "购物", "住宿" };
		for (int i = 0; i < buttons.length; i++) {
			ListView lv = openList(buttons[i]);
			assertEquals(first[i], counts[i], lv.getAdapter().getCount());
			assertEquals(first[i], text(row(lv, 0), R.id.item_title_id));
			tapRow(lv, 0);
			waitDetail();
			assertEquals(first[i], detail(R.id.tv_dtl_name).getText().toString());
			assertEquals(titles[i], detail(R.id.tv_dtl_title).getText().toString());
			act.onBackPressed();
			idle();
			act.onBackPressed();
			idle();
		}
	}

	@Test
	public void viewListPagesOnScrollThenSaysNoMoreData() {
		openHome(false);
		ListView lv = openList(R.id.trlr_view_id);
		assertEquals(10, lv.getAdapter().getCount());
		scrollToEnd(lv);
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 12);
		assertEquals("东昌滨江绿地", text(row(lv, 11), R.id.item_title_id));
		ShadowToast.reset();
		scrollToEnd(lv);
		assertEquals(act.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		assertEquals(12, lv.getAdapter().getCount());
	}

	@Test
	public void viewListAddsEachPageOnceAndDropsThePageOfAnOldKey() throws Exception {
		openHome(false);
		ListView lv = openList(R.id.trlr_view_id);
		TestUtil.stopAtEnd(lv, 2);
		TestUtil.pause();
		assertEquals(12, lv.getAdapter().getCount());

		SearchView sv = search(R.id.sv_view);
		sv.setQuery("明珠", true);
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 1);
		sv.setQuery("", false);
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 10);
		// page 2 of the whole list is still on its way when the next search starts
		TestUtil.stopAtEnd(lv, 1);
		sv.setQuery("明珠", true);
		TestUtil.pause();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("东方明珠广播电视塔", text(row(lv, 0), R.id.item_title_id));
	}

	@Test
	public void shopSearchFiltersToastsOnNoMatchAndClearingReloads() {
		openHome(false);
		ListView lv = openList(R.id.trlr_shp_id);
		SearchView sv = search(R.id.sv_shp);
		sv.setQuery(" 广场 ", true);
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("正大广场", text(row(lv, 0), R.id.item_title_id));

		// A key with a space goes to the portal encoded, as the text searched for.
		ShadowToast.reset();
		sv.setQuery("火星 基地", true);
		TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有搜到，换个关键字试试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getAdapter().getCount());

		sv.setQuery("", false);
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 5);
		assertEquals("正大广场", text(row(lv, 0), R.id.item_title_id));
	}

	@Test
	public void visitSuggestionsHoldChannelKeysAndATapFillsTheBox() {
		openHome(false);
		openList(R.id.trlr_vist_id);
		SearchView sv = search(R.id.sv_visit);
		TestUtil.waitFor(() -> sv.getSuggestionsAdapter() != null);
		CursorAdapter adp = sv.getSuggestionsAdapter();
		String[] keys = { "图书馆", "美术馆", "艺术中心", "纪念馆" };
		assertEquals(keys.length, adp.getCount());
		for (int i = 0; i < keys.length; i++) {
			Cursor c = (Cursor) adp.getItem(i);
			assertEquals(keys[i], c.getString(c.getColumnIndexOrThrow("name")));
		}
		AutoCompleteTextView box = (AutoCompleteTextView) sv.findViewById(
				act.getResources().getIdentifier("android:id/search_src_text", null, null));
		box.getOnItemClickListener().onItemClick(null, null, 2, 2);
		idle();
		assertEquals("艺术中心", sv.getQuery().toString());
	}

	@Test
	public void restDetailShowsFieldsDistanceTrafficAndCalls() {
		openHome(true);
		// 老上海本帮菜馆 lies at 31.2267, 121.504; the host is 0.01 degree of latitude south.
		giveHostFix(31.2167, 121.504);
		ListView lv = openList(R.id.trlr_rest_id);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("120" + act.getString(R.string.yuan), ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("本帮菜", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
		assertEquals(4, ((RatingBar) row.findViewById(R.id.rb_dtl_rate)).getNumStars());
		assertEquals("1.1公里", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
		// The row, reused for a restaurant without coordinates, shows no distance.
		List<LjzRestItem> items = ReflectionHelpers.getField(act.getSupportFragmentManager().findFragmentByTag("trlr"), "mList");
		items.get(1).setLatitude(0);
		assertEquals("", text(lv.getAdapter().getView(1, row, lv), R.id.tv_distance));
		tapRow(lv, 0);
		waitDetail();
		assertEquals("老上海本帮菜馆", detail(R.id.tv_dtl_name).getText().toString());
		assertEquals("餐饮", detail(R.id.tv_dtl_type).getText().toString());
		assertEquals("浦东新区东昌路120号", detail(R.id.tv_dtl_addr).getText().toString());
		assertEquals("021-58789001", detail(R.id.tv_dtl_tel).getText().toString());
		assertEquals("120元", detail(R.id.tv_dtl_price).getText().toString());
		assertEquals(4, ((RatingBar) act.findViewById(R.id.rb_dtl_rate)).getNumStars());
		assertEquals("红烧肉、油爆虾。", detail(R.id.tv_dtl_descrip).getText().toString().trim());
		assertEquals("1.1公里", detail(R.id.tv_dtl_distance).getText().toString());

		detail(R.id.tv_dtl_tel).performClick();
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-58789001", call.getDataString());

		act.findViewById(R.id.ib_dtl_trfic).performClick();
		idle();
		Object top = act.getSupportFragmentManager().findFragmentByTag("trlr");
		assertTrue(top instanceof FrgmtTficPstionDtl);
		Bundle args = ((FrgmtTficPstionDtl) top).getArguments();
		assertEquals(31.2267, args.getDouble("latitude"), 1e-9);
		assertEquals(121.504, args.getDouble("longitude"), 1e-9);
		assertEquals("浦东新区东昌路120号", args.getString("address"));
	}

	@Test
	public void lodgeDetailWithoutAFixToastsOnTraffic() {
		openHome(true);
		ListView lv = openList(R.id.trlr_ldge_id);
		tapRow(lv, 0);
		waitDetail();
		assertEquals("", detail(R.id.tv_dtl_distance).getText().toString());
		act.findViewById(R.id.ib_dtl_trfic).performClick();
		idle();
		assertEquals("没有找到位置信息！", ShadowToast.getTextOfLatestToast());
		assertTrue(act.getSupportFragmentManager().findFragmentByTag("trlr") instanceof FgmntLdgeDetl);
	}

	@Test
	public void guestTapAsksForLoginAndEnsureOpensLogin() {
		openHome(false);
		ListView lv = openList(R.id.trlr_view_id);
		tapRow(lv, 0);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dlg);
		assertEquals(act.getString(R.string.login_to_use), shadowOf(dlg).getMessage().toString());
		assertTrue(act.getSupportFragmentManager().findFragmentByTag("trlr") instanceof FgmntView);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoadedActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void servicesButtonShowsNoDataNotice() {
		openHome(false);
		act.findViewById(R.id.trlr_serv_id).performClick();
		idle();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("暂无数据！", shadowOf(dlg).getMessage().toString());
	}
}
