/*
 * Exercises the map tab, FgmntThr, that HomeActivity opens on: layer buttons, marker info windows,
 * the content list, bus lines, the toggle buttons and the weather display, all against the stub
 * portal. Every helper looks up the fragment currently in realtabcontent, so after navigation v,
 * map and click act on the new page. Markers belong to a layer by their snippet, and a button's
 * state is read from the resource its background drawable was created from. Two tests swap the
 * stub's private state by reflection and put it back in finally, so later tests see the usual
 * data.
 */
package com.galdara.fgmnt;

import static com.galdara.TestUtil.row;
import static com.galdara.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.galdara.TestUtil;
import com.galdara.activity.HomeActivity;
import com.galdara.activity.R;
import com.galdara.stub.PortalServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Tab 3 (FgmntThr, the tab HomeActivity opens on): layers, info windows, lists, bus lines, toggles, weather. */
@RunWith(RobolectricTestRunner.class)
public class FgmntThrTest {
	static {
		PortalServer.start();
	}

	private ActivityController<HomeActivity> ctl;
	private HomeActivity a;

	@Before
	public void setUp() throws Exception {
		ctl = Robolectric.buildActivity(HomeActivity.class).setup();
		a = ctl.get();
		// The tab's fragment is attached after setup returns, so views are reached only once
		// FgmntThr is shown.
		TestUtil.waitFor(() -> shown() instanceof FgmntThr);
	}

	@After
	public void tearDown() {
		if (a != null && !a.isDestroyed()) {
			// Tears down only what a test left alive, so an activity already destroyed is not
			// driven through the lifecycle again.
			ctl.pause().stop().destroy();
		}
	}

	private Fragment shown() {
		return a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private AMap map() {
		// The map belongs to a SupportMapFragment nested in the tab page under fl_amap, found
		// through the page's child manager.
		return ((SupportMapFragment) shown().getChildFragmentManager().findFragmentById(R.id.fl_amap)).getMap();
	}

	private View v(int id) {
		return shown().getView().findViewById(id);
	}

	private void click(int id) {
		v(id).performClick();
		TestUtil.waitFor(() -> true);
	}

	private List<Marker> markers(String layer) {
		List<Marker> l = new ArrayList<Marker>();
		for (Marker m : map().getMarkers()) {
			// The snippet is the layer name ("bus", "texi", "park", "other"), so this selects one
			// layer from all markers on the map.
			if (layer.equals(m.getSnippet())) {
				l.add(m);
			}
		}
		return l;
	}

	private Marker marker(String layer, String title) {
		for (Marker m : markers(layer)) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		// A missing station fails the test with its title instead of returning null.
		throw new AssertionError("no marker " + title);
	}

	private int bg(int id) {
		return shadowOf(v(id).getBackground()).getCreatedFromResId();
	}

	private void clickRow(ListView list, int position) {
		// Clicks a row through the list so its item-click listener runs, using the position as the
		// item id too.
		list.performItemClick(row(list, position), position, position);
		TestUtil.waitFor(() -> true);
	}

	@Test
	public void layerButtonsLoadOnceThenToggleTheirMarkers() throws Exception {
		// Each row holds the button id, the layer snippet, its marker count, the background when
		// off and the background when on.
		Object[][] layers = { { R.id.img_btn_bus, "bus", 5, R.drawable.bus_bg, R.drawable.bus_bg_on },
				{ R.id.img_btn_texi, "texi", 3, R.drawable.texi_bg, R.drawable.texi_bg_on },
				{ R.id.img_btn_park, "park", 4, R.drawable.parklot_bg, R.drawable.parklot_bg_on },
				{ R.id.img_btn_others, "other", 4, R.drawable.others_bg, R.drawable.others_bg_on } };
		int onMap = 0;
		for (Object[] l : layers) {
			int id = (Integer) l[0];
			String layer = (String) l[1];
			int n = (Integer) l[2];
			click(id);
			TestUtil.waitFor(() -> markers(layer).size() == n);
			assertEquals(l[4], bg(id));
			onMap += n;
			// onMap is a running total, so earlier layers must stay on the map: after bus and texi
			// it expects 5 + 3 = 8 markers.
			assertEquals("other layers stay", onMap, map().getMarkers().size());

			click(id);
			assertEquals(0, markers(layer).size());
			assertEquals(l[3], bg(id));

			// Back at once from the kept options, and no second load adds them again.
			v(id).performClick();
			assertEquals(n, markers(layer).size());
			TestUtil.pause();
			assertEquals(n, markers(layer).size());
			assertEquals(l[4], bg(id));
		}
		// Subway stations get the subway icon, the rest of the "other" layer the ferry icon.
		assertEquals(R.drawable.sub_sta_bg, marker("other", "陆家嘴地铁站(2号线)").getIcon().getResourceId());
		assertEquals(R.drawable.ferry_sta_bg, marker("other", "东昌路轮渡站").getIcon().getResourceId());
		assertEquals(R.drawable.bus_sta_bg, marker("bus", "世纪大道站").getIcon().getResourceId());
	}

	@Test
	public void aLayerTurnedOffBeforeItsDataArrivesStaysOff() throws Exception {
		Object[][] layers = { { R.id.img_btn_bus, "bus", 5 }, { R.id.img_btn_texi, "texi", 3 },
				{ R.id.img_btn_park, "park", 4 }, { R.id.img_btn_others, "other", 4 } };
		for (Object[] l : layers) {
			int id = (Integer) l[0];
			// On and off again before the load can answer; the pause lets the reply arrive, and
			// the layer must still show no markers.
			v(id).performClick();
			v(id).performClick();
			TestUtil.pause();
			assertEquals(0, markers((String) l[1]).size());
			click(id);
			// The next tap must show each station exactly once, n and not 2n, though a reply for
			// the cancelled tap has already come.
			assertEquals("each station once", l[2], markers((String) l[1]).size());
		}
	}

	@Test
	public void comingBackToTheTabStartsWithItsLayersOff() {
		click(R.id.img_btn_bus);
		TestUtil.waitFor(() -> markers("bus").size() == 5);
		click(R.id.img_btn_status);
		Fragment left = shown();
		// Leaving for the first tab and coming back must produce a new FgmntThr instance, which
		// the wait tells apart from left by identity.
		a.mTabHost.getTabWidget().getChildAt(0).performClick();
		a.mTabHost.getTabWidget().getChildAt(2).performClick();
		TestUtil.waitFor(() -> shown() instanceof FgmntThr && shown() != left);
		// The new page starts with the bus button off, though bus was on when the tab was left.
		assertEquals(R.drawable.bus_bg, bg(R.id.img_btn_bus));

		click(R.id.img_btn_bus);
		TestUtil.waitFor(() -> markers("bus").size() == 5);
		assertEquals(R.drawable.bus_bg_on, bg(R.id.img_btn_bus));
		click(R.id.img_btn_bus);
		assertEquals(0, markers("bus").size());
		click(R.id.img_btn_bus);
		assertEquals("each station once", 5, markers("bus").size());

		click(R.id.img_btn_status);
		// One tap turns traffic on on the new page, so traffic also started off although it was on
		// before leaving.
		assertTrue(map().isTrafficEnabled());
	}

	@Test
	public void failedLoadToastsAndTheNextTapRetries() throws Exception {
		// The portal stops answering: its server drops the app's context (requests get 404), and
		// gets it back below.
		Field f = PortalServer.class.getDeclaredField("server");
		f.setAccessible(true);
		HttpServer server = (HttpServer) f.get(null);
		Method handle = PortalServer.class.getDeclaredMethod("handle", HttpExchange.class);
		handle.setAccessible(true);
		// The stub's static server and handler are private, so reflection reaches them; without
		// the "/" context every request gets a 404.
		server.removeContext("/");
		try {
			int toasts = ShadowToast.shownToastCount();
			click(R.id.img_btn_texi);
			// Counted from the toasts already shown, so each failed tap must add exactly one
			// toast.
			TestUtil.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
			assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
			assertEquals(0, markers("texi").size());
			// A failed load leaves the layer unloaded, so this second tap asks again and fails
			// again.
			click(R.id.img_btn_texi);
			TestUtil.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
			assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restores the context by forwarding to the private handler; it is in finally so later
			// tests get a working portal even if an assertion fails, and reflective errors are
			// wrapped because the handler lambda may throw only IOException.
			server.createContext("/", ex -> {
				try {
					handle.invoke(null, ex);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			});
		}
		click(R.id.img_btn_texi);
		// With the portal back, the same button loads the three taxi markers and turns on.
		TestUtil.waitFor(() -> markers("texi").size() == 3);
		assertEquals(R.drawable.texi_bg_on, bg(R.id.img_btn_texi));
	}

	@Test
	public void infoWindowsShowTheStationAndTheirTapListsItFirst() {
		click(R.id.img_btn_texi);
		click(R.id.img_btn_park);
		click(R.id.img_btn_others);
		TestUtil.waitFor(() -> markers("texi").size() == 3 && markers("park").size() == 4 && markers("other").size() == 4);
		String[][] cases = { // layer, station (the last of its list), address, price, id of the name in a row
				{ "texi", "国金中心出租车候车点", "浦东新区世纪大道8号", "起步价15元，加4元每公里", "" + R.id.tv_name },
				{ "park", "东昌路公共停车场", "浦东新区东昌路300号", "8元/小时", "" + R.id.parklot_name },
				{ "other", "外滩观光隧道", "浦东新区滨江大道2789号", "50元", "" + R.id.tv_total_name } };
		ListView list = (ListView) v(R.id.lv_content);
		for (String[] c : cases) {
			Marker m = marker(c[0], c[1]);
			// The marker listener must report the tap as handled, and it fills the info window
			// with the station's title, address and price.
			assertTrue(map().getOnMarkerClickListener().onMarkerClick(m));
			View w = map().getInfoWindowView();
			assertEquals(c[1], text(w, R.id.tv_title));
			assertEquals(c[2], text(w, R.id.tv_addr));
			assertEquals(c[3], text(w, R.id.tv_price));

			// Tapping the window shows the content list with this station as its first row; the
			// name sits under a different id for each layer's row layout.
			map().getOnInfoWindowClickListener().onInfoWindowClick(m);
			TestUtil.waitFor(() -> true);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(c[1], text(row(list, 0), Integer.parseInt(c[4])));

			map().getOnMarkerClickListener().onMarkerClick(m);
			// A second tap on the same marker closes the window.
			assertNull("a second tap hides the window", map().getInfoWindowView());
		}
		// After the last case the list holds the four items of the "other" layer.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("其他", text(row(list, 0), R.id.tv_name));
		assertEquals("50元", text(row(list, 0), R.id.tv_price));

		// A row opens the position page at the item's place.
		clickRow(list, 0);
		TestUtil.waitFor(() -> shown() instanceof FrgmtTficPstionDtl);
		assertEquals("浦东新区滨江大道2789号", text(shown().getView(), R.id.tv_title));
		// The position page gets the item's coordinates as the "latitude" and "longitude"
		// arguments.
		assertEquals(31.2377, shown().getArguments().getDouble("latitude"), 1e-9);
		assertEquals(121.516, shown().getArguments().getDouble("longitude"), 1e-9);
	}

	@Test
	public void busInfoWindowOpensItsLinesAndALineOpensItsMap() {
		click(R.id.img_btn_bus);
		TestUtil.waitFor(() -> markers("bus").size() == 5);
		Marker m = marker("bus", "东昌路浦东南路站");
		map().getOnMarkerClickListener().onMarkerClick(m);
		View w = map().getInfoWindowView();
		assertEquals("东昌路浦东南路站", text(w, R.id.tv_station_name));
		// A bus stop's window lists its lines joined by a comma.
		assertEquals("49路,71路", text(w, R.id.tv_buses));

		map().getOnInfoWindowClickListener().onInfoWindowClick(m);
		TestUtil.waitFor(() -> shown() instanceof FgmntBus);
		assertEquals("东昌路浦东南路站", text(shown().getView(), R.id.tv_station_title));
		ListView lines = (ListView) shown().getView().findViewById(R.id.bus_lines_list);
		// The stop's lines load after FgmntBus opens, so the test waits for both rows.
		TestUtil.waitFor(() -> lines.getAdapter().getCount() == 2);
		View r = row(lines, 0);
		assertEquals("49路", text(r, R.id.tv_line_name));
		assertEquals("49路(东昌路码头--世纪大道)", text(r, R.id.tv_complete_name));
		assertEquals("05:30", text(r, R.id.tv_start));
		assertEquals("23:00", text(r, R.id.tv_end));
		assertEquals("2.0", text(r, R.id.tv_price));
		assertEquals("71路(陆家嘴--张杨路)", text(row(lines, 1), R.id.tv_complete_name));

		clickRow(lines, 0);
		TestUtil.waitFor(() -> shown() instanceof FragmtTrficDtl);
		assertEquals("49路公交", text(shown().getView(), R.id.tv_title));
		AMap lineMap = ((com.amap.api.maps.MapView) shown().getView().findViewById(R.id.map)).getMap();
		List<String> stations = new ArrayList<String>();
		for (Marker s : lineMap.getMarkers()) {
			stations.add(s.getTitle());
		}
		assertEquals(List.of("东昌路码头", "浦东南路东昌路", "世纪大道"), stations);

		// The page opened before the first fix; a later fix still reaches its map.
		Location fix = new Location("lbs");
		fix.setLatitude(31.2397);
		// The fix is handed to HomeActivity, which must pass it on to the line map already open.
		a.onLocationChanged(new AMapLocation(fix));
		assertEquals(31.2397, lineMap.getMyLocation().getLatitude(), 1e-9);
	}

	@Test
	public void listSwitchShowsTheBusLinesAndBack() {
		click(R.id.img_btn_bus);
		TestUtil.waitFor(() -> markers("bus").size() == 5);
		ListView list = (ListView) v(R.id.lv_content);
		click(R.id.imgbtnlstmapswitch);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The switch shows the list in place of the left-hand map buttons and its background turns
		// into the map icon.
		assertEquals(View.GONE, v(R.id.left_map_btns_lay).getVisibility());
		assertEquals(R.drawable.map_view, bg(R.id.imgbtnlstmapswitch));
		// The lines of all five stations, once each and without 路, each with its search result.
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 6);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			names.add(text(row(list, i), R.id.tv_line_name));
		}
		// The order is not numeric, since "135" comes before "49"; it matches comparing the names
		// as strings.
		assertEquals(List.of("135", "49", "71", "85", "961", "983"), names);
		assertEquals("49路(东昌路码头--世纪大道)", text(row(list, 1), R.id.tv_complete_name));

		click(R.id.imgbtnlstmapswitch);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, v(R.id.left_map_btns_lay).getVisibility());
		assertEquals(R.drawable.listview, bg(R.id.imgbtnlstmapswitch));

		click(R.id.imgbtnlstmapswitch);
		// Switching back to the list again reuses the six rows without a new search.
		assertEquals("kept rows, no new search", 6, list.getAdapter().getCount());
		clickRow(list, 1);
		TestUtil.waitFor(() -> shown() instanceof FragmtTrficDtl);
		assertEquals("49路公交", text(shown().getView(), R.id.tv_title));
	}

	@Test
	public void trafficDirectionAndMapButtonsToggle() {
		click(R.id.img_btn_status);
		assertTrue(map().isTrafficEnabled());
		assertEquals(R.drawable.traffs_bg_on, bg(R.id.img_btn_status));
		click(R.id.img_btn_status);
		assertFalse(map().isTrafficEnabled());
		assertEquals(R.drawable.traffs_bg, bg(R.id.img_btn_status));

		click(R.id.img_btn_direction);
		assertEquals(R.drawable.direction_bg_on, bg(R.id.img_btn_direction));
		click(R.id.img_btn_direction);
		assertEquals(R.drawable.direction_bg, bg(R.id.img_btn_direction));

		click(R.id.img_btn_map);
		// The map button hides the button container as INVISIBLE, so it keeps its space, and a
		// second tap shows it again.
		assertEquals(View.INVISIBLE, v(R.id.btns_container).getVisibility());
		click(R.id.img_btn_map);
		assertEquals(View.VISIBLE, v(R.id.btns_container).getVisibility());
	}

	@Test
	public void aShortForecastShowsTheDaysItHas() throws Exception {
		Field f = PortalServer.class.getDeclaredField("weather");
		f.setAccessible(true);
		JSONObject weather = (JSONObject) f.get(null);
		JSONArray all = weather.getJSONArray("上海市");
		// Keeps only the first two entries of the stub's forecast for the city; the original array
		// is put back in finally.
		weather.put("上海市", new JSONArray().put(all.get(0)).put(all.get(1)));
		try {
			Fragment left = shown();
			a.mTabHost.getTabWidget().getChildAt(0).performClick();
			a.mTabHost.getTabWidget().getChildAt(2).performClick();
			// Today's weather is loaded when the page is made, so the tab is left and reopened to
			// build a page that reads the shortened data.
			TestUtil.waitFor(() -> shown() instanceof FgmntThr && shown() != left);
			TextView forecast = (TextView) v(R.id.text_forecast);
			TestUtil.waitFor(() -> forecast.getText().length() > 0);
			// With only two days the display must still show today's range.
			assertEquals("28 ~ 21℃", forecast.getText().toString());
		} finally {
			weather.put("上海市", all);
		}
	}

	@Test
	public void weatherShowsTodayAndItsPopupTheNextThreeDays() {
		TextView forecast = (TextView) v(R.id.text_forecast);
		TestUtil.waitFor(() -> forecast.getText().length() > 0);
		assertEquals("28 ~ 21℃", forecast.getText().toString());
		// Today's picture is the left compound drawable of the forecast text.
		BitmapDrawable pic = (BitmapDrawable) forecast.getCompoundDrawables()[0];
		assertNotNull("today's picture", pic.getBitmap());

		forecast.performClick();
		TestUtil.waitFor(() -> true);
		View popup = null;
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			View root = g.getRootView(name);
			// The popup has its own window, so it is found by scanning every window root for a
			// shown view containing the tracks container.
			if (root.findViewById(R.id.tracks) != null && root.isShown()) {
				popup = root;
			}
		}
		assertNotNull("the popup is open", popup);
		assertEquals("28 ~ 21℃", text(popup, R.id.tv_temperature_today));
		assertEquals("多云", text(popup, R.id.tv_weather_today));
		assertEquals("白天", text(popup, R.id.tv_day_or_night));
		assertNotNull(((BitmapDrawable) ((ImageView) popup.findViewById(R.id.iv_weather)).getDrawable()).getBitmap());
		assertEquals("最后更新于周二 05月20日", text(popup, R.id.update_time));
		android.view.ViewGroup days = (android.view.ViewGroup) popup.findViewById(R.id.tracks);
		// The popup lists the next three days as children of tracks, each with a weekday, a
		// temperature range and an icon.
		assertEquals(3, days.getChildCount());
		String[][] expected = { { "周三", "30 ~ 22℃" }, { "周四", "25 ~ 19℃" }, { "周五", "27 ~ 20℃" } };
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i][0], text(days.getChildAt(i), R.id.tv_title));
			assertEquals(expected[i][1], text(days.getChildAt(i), R.id.tv_temperature));
			assertNotNull(((ImageView) days.getChildAt(i).findViewById(R.id.iv_icon)).getDrawable());
		}
	}
}
