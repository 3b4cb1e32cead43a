// Replacement for the AMap search SDK's BusLineSearch (which asks AMap's servers, not reachable here).
// A small working replacement: it searches the bus-line data kept in stubs/sdk-data
// (com/amap/api/services/busline/buslines.json on the class path). By name: the lines of the query's
// city whose short name is the query, with or without the trailing "路" ("49" and "49路" both find
// "49路"). By id: the line with that id in that city. The matches are paged by page size and number.
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BusLineSearch {

	private static final String DATA = "buslines.json";

	private final BusLineQuery mQuery;

	/**
	 * The context is ignored in this stub.
	 */
	public BusLineSearch(Context context, BusLineQuery query) {
		mQuery = query;
	}

	/**
	 * Runs at once on the local data and throws IllegalStateException when the data is missing or
	 * bad, where the SDK's searchBusLine asks AMap's servers and throws AMapException.
	 */
	public BusLineResult searchBusLine() {
		JSONArray lines = readLines();
		List<BusLineItem> matches = new ArrayList<BusLineItem>();
		try {
			for (int i = 0; i < lines.length(); i++) {
				JSONObject line = lines.getJSONObject(i);
				if (!line.getString("city").equals(mQuery.city))
					continue;
				if (matches(line))
					matches.add(toItem(line));
			}
		} catch (JSONException e) {
			throw new IllegalStateException("bad bus-line data " + DATA, e);
		}
		int from = mQuery.pageNumber * mQuery.pageSize;
		int to = Math.min(matches.size(), from + mQuery.pageSize);
		List<BusLineItem> page = new ArrayList<BusLineItem>();
		if (from >= 0 && from < to)
			page.addAll(matches.subList(from, to));
		return new BusLineResult(page);
	}

	private boolean matches(JSONObject line) throws JSONException {
		if (mQuery.query == null)
			return false;
		String q = mQuery.query.trim();
		if (mQuery.category == BusLineQuery.SearchType.BY_LINE_ID)
			return line.getString("id").equals(q);
		String name = line.getString("name");
		return name.equals(q) || name.equals(q + "路");
	}

	private static BusLineItem toItem(JSONObject line) throws JSONException {
		JSONArray sts = line.getJSONArray("stations");
		List<BusStationItem> stations = new ArrayList<BusStationItem>();
		for (int i = 0; i < sts.length(); i++) {
			JSONObject st = sts.getJSONObject(i);
			stations.add(new BusStationItem(st.getString("name"),
					new LatLonPoint(st.getDouble("latitude"), st.getDouble("longitude"))));
		}
		return new BusLineItem(line.getString("id"), line.getString("fullName"),
				time(line.getString("firstBusTime")), time(line.getString("lastBusTime")),
				(float) line.getDouble("price"), stations);
	}

	/** "05:30" as a Date on that clock time (default time zone). */
	private static Date time(String hhmm) throws JSONException {
		try {
			return new SimpleDateFormat("HH:mm", Locale.US).parse(hhmm);
		} catch (ParseException e) {
			throw new JSONException("bad time " + hhmm);
		}
	}

	private static JSONArray readLines() {
		InputStream in = BusLineSearch.class.getResourceAsStream(DATA);
		if (in == null)
			throw new IllegalStateException("bus-line data " + DATA + " not on the class path");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return new JSONObject(out.toString("UTF-8")).getJSONArray("lines");
		} catch (IOException e) {
			throw new IllegalStateException("cannot read bus-line data " + DATA, e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad bus-line data " + DATA, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
