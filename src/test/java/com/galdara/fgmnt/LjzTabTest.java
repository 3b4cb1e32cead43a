package com.galdara.fgmnt;

import static com.galdara.TestUtil.row;
import static com.galdara.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.galdara.TestUtil;
import com.galdara.activity.HomeActivity;
import com.galdara.activity.LoadedActivity;
import com.galdara.activity.R;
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

/** Tab 1: the four paged lists, their detail pages and the position page, against the portal data. */
@RunWith(RobolectricTestRunner.class)
public class LjzTabTest {
	static {
		PortalServer.start();
	}

	private HomeActivity a;

	/** HomeActivity on tab 1, as a guest or signed in with a seeded member. */
	private void home(boolean signedIn) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		if (signedIn) {
			Usr usr = ComTool.submitLoginIn("13800138000", "123456");
			assertNotNull(usr);
			intent.putExtra("usr", usr);
		}
		a = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		a.mTabHost.getTabWidget().getChildAt(0).performClick();
		TestUtil.waitFor(() -> true);
	}

	private Fragment shown() {
		TestUtil.waitFor(() -> true);
		return a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Taps a menu button and waits for the list's first page. */
	private ListView open(int button, int list) {
		a.findViewById(button).performClick();
		TestUtil.waitFor(() -> a.findViewById(list) != null && ((ListView) a.findViewById(list)).getCount() > 0);
		return (ListView) a.findViewById(list);
	}

	/** Scrolls to the last row and lets the list come to rest, as a user's fling does. */
	private static void scrollToEnd(ListView lv) {
		TestUtil.stopAtEnd(lv, 1);
		TestUtil.waitFor(() -> true);
	}

	private void tapRow(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, i);
		TestUtil.waitFor(() -> true);
	}

	private void tapRowAndWait(ListView lv, int i) {
		tapRow(lv, i);
		TestUtil.waitFor(() -> a.findViewById(R.id.sv_container) != null
				&& a.findViewById(R.id.sv_container).getVisibility() == View.VISIBLE);
	}

	private void back() {
		a.onBackPressed();
		TestUtil.waitFor(() -> true);
	}

	private String str(int id) {
		return a.getString(id);
	}

	private String shownText(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void intrList_pagesToTheEnd_guestTapAsksToLogIn() {
		home(false);
		ListView lv = open(R.id.ljz_inr_id, R.id.ljz_intr_id);
		assertTrue(shown() instanceof FgmntIntr);
		// 第一页：10条，最新的在前
		assertEquals(10, lv.getCount());
		View r = row(lv, 0);
		assertEquals("陆家嘴社区事务受理服务中心", text(r, R.id.intr_name_id));
		assertEquals("浦东新区东昌路568号", text(r, R.id.intr_add_id));
		assertEquals("021-58781001", text(r, R.id.intr_tel_id));

		scrollToEnd(lv);
		TestUtil.waitFor(() -> lv.getCount() == 12);
		assertEquals("陆家嘴社区文化活动中心", text(row(lv, 11), R.id.intr_name_id));
		scrollToEnd(lv);
		assertEquals(str(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		assertEquals(12, lv.getCount());

		tapRow(lv, 0);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(str(R.string.notice), shadowOf(d).getTitle());
		assertEquals(str(R.string.login_to_use), shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.waitFor(() -> true);
		assertEquals(LoadedActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void otherListsShowTheirRows_pageToTheEnd() {
		home(false);
		int[][] lists = { { R.id.adm_public_id, R.id.ljz_adpuc_id, R.id.adpuc_title_id, R.id.adpuc_addr_id, R.id.adpuc_tel_id, 10, 11 },
				{ R.id.building_id, R.id.ljz_intr_id, R.id.bldg_title_id, R.id.bldg_addr_id, R.id.bldg_tel_id, 5, 5 },
				{ R.id.vltr_id, R.id.ljz_intr_id, R.id.vltr_title_id, R.id.vltr_addr_id, R.id.vltr_tel_id, 4, 4 } };
		String[][] first = { { "滨江大道灯光秀周末开放", "浦东新区滨江大道", "021-58782001" },
				{ "上海中心大厦", "浦东新区银城中路501号", "021-58785001" },
				{ "滨江大道导览志愿者", "浦东新区滨江大道", "021-58785101" } };
		for (int i = 0; i < lists.length; i++) {
			int[] l = lists[i];
			ListView lv = open(l[0], l[1]);
			assertEquals(l[5], lv.getCount());
			View r = row(lv, 0);
			assertEquals(first[i][0], text(r, l[2]));
			assertEquals(first[i][1], text(r, l[3]));
			assertEquals(first[i][2], text(r, l[4]));
			ShadowToast.reset();
			scrollToEnd(lv);
			if (l[6] > l[5]) {
				// 广告第二页：总数来自第一条的total
				TestUtil.waitFor(() -> lv.getCount() == l[6]);
				scrollToEnd(lv);
			}
			assertEquals(str(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
			assertEquals(l[6], lv.getCount());
			back();
			assertTrue(shown() instanceof FgmntOne);
		}
	}

	@Test
	public void intrDetail_fieldsCallAndPositionPage() {
		home(true);
		ListView lv = open(R.id.ljz_inr_id, R.id.ljz_intr_id);
		tapRowAndWait(lv, 0);
		assertTrue(shown() instanceof FgmntIntrDetl);
		assertEquals("陆家嘴社区事务受理服务中心", shownText(R.id.name_detl_id));
		assertEquals("浦东新区东昌路568号", shownText(R.id.addr_detl_id));
		assertEquals("021-58781001", shownText(R.id.tel_detl_id));
		// 描述是HTML，显示为文字
		String desc = shownText(R.id.mgfnc_detl_id);
		assertTrue(desc, desc.startsWith("一门式受理社区事务。") && desc.contains("办公时间") && !desc.contains("<p>"));

		a.findViewById(R.id.ib_phone).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-58781001", call.getDataString());

		a.findViewById(R.id.ib_navigate).performClick();
		assertPosition("浦东新区东昌路568号", 31.2333, 121.5052);

		// 返回列表：空电话隐藏拨号，没有坐标隐藏导航
		back();
		back();
		ListView intrList = (ListView) a.findViewById(R.id.ljz_intr_id);
		scrollToEnd(intrList);
		TestUtil.waitFor(() -> intrList.getCount() == 12);
		tapRowAndWait(intrList, 9);
		assertEquals("陆家嘴市场监管所", shownText(R.id.name_detl_id));
		assertEquals(View.GONE, a.findViewById(R.id.ll_phone_container).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ib_phone).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_navigate).getVisibility());
		back();
		tapRowAndWait((ListView) a.findViewById(R.id.ljz_intr_id), 11);
		assertEquals("陆家嘴社区文化活动中心", shownText(R.id.name_detl_id));
		assertEquals(View.GONE, a.findViewById(R.id.ib_navigate).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_phone).getVisibility());
	}

	/** The position page shows the address and a marker for it at the coordinates given. */
	private void assertPosition(String address, double lat, double lng) {
		assertTrue(shown() instanceof FrgmtTficPstionDtl);
		assertEquals(address, shownText(R.id.tv_title));
		AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		Marker m = map.getMarkers().get(0);
		assertEquals(address, m.getTitle());
		assertEquals(lat, m.getPosition().latitude, 1e-9);
		assertEquals(lng, m.getPosition().longitude, 1e-9);
	}

	@Test
	public void adPucAndBldgDetails_navigateUsesYindexAsLatitude() {
		home(true);
		tapRowAndWait(open(R.id.adm_public_id, R.id.ljz_adpuc_id), 0);
		assertTrue(shown() instanceof FgmntAdPucDetl);
		assertEquals("滨江大道灯光秀周末开放", shownText(R.id.name_detl_id));
		assertEquals("021-58782001", shownText(R.id.tel_detl_id));
		assertEquals("周末夜间灯光秀。", shownText(R.id.mgfnc_detl_id).trim());
		a.findViewById(R.id.ib_phone).performClick();
		assertEquals("tel:021-58782001", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.ib_navigate).performClick();
		assertPosition("浦东新区滨江大道", 31.2355, 121.5172);
		back();
		back();
		back();
		assertTrue(shown() instanceof FgmntOne);

		tapRowAndWait(open(R.id.building_id, R.id.ljz_intr_id), 0);
		assertTrue(shown() instanceof FgmntBldgDetl);
		assertEquals("上海中心大厦", shownText(R.id.name_detl_id));
		assertEquals("浦东新区银城中路501号", shownText(R.id.addr_detl_id));
		assertEquals("办公、酒店、观光一体。", shownText(R.id.mgfnc_detl_id).trim());
		a.findViewById(R.id.ib_phone).performClick();
		assertEquals("tel:021-58785001", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.ib_navigate).performClick();
		assertPosition("浦东新区银城中路501号", 31.2311, 121.5196);
	}

	@Test
	public void vltrDetail_showsPostingAndCalls() {
		home(true);
		tapRowAndWait(open(R.id.vltr_id, R.id.ljz_intr_id), 0);
		assertTrue(shown() instanceof FgmntVltrDetl);
		assertEquals("滨江大道导览志愿者", shownText(R.id.name_detl_id));
		assertEquals("浦东新区滨江大道", shownText(R.id.addr_detl_id));
		assertEquals("陆家嘴志愿者服务站组织社区志愿服务。", shownText(R.id.cmydesc_detl_id).trim());
		assertEquals("王老师", shownText(R.id.contact_detl_id));
		assertEquals("周末为游客指路、讲解", shownText(R.id.jobdesc_detl_id));
		assertEquals("年满18周岁，普通话流利", shownText(R.id.jobreq_detl_id));
		a.findViewById(R.id.ib_phone).performClick();
		assertEquals("tel:021-58785101", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void detailOfMissingItemToastsLoadFailure() {
		home(true);
		FgmntPc detl = new FgmntIntrDetl();
		Bundle args = new Bundle();
		args.putString("id", "999999");
		detl.setArguments(args);
		a.pushFragments("ljz", detl, true, true);
		TestUtil.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.sv_container).getVisibility());
	}
}
