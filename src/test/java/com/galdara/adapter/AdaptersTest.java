/*
 * Checks three list adapters by building their row views against a bare Activity and reading the
 * images and texts in them. The scene and gallery adapters must show a decoded bitmap in both
 * image cells of each row. The park adapter must tag a new row with a holder and, when given a row
 * to recycle, return that same view with the same holder and the texts of the new position.
 */
package com.galdara.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdara.TestUtil;
import com.galdara.activity.R;
import com.galdara.entity.ParkLots;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * JUnit makes a new test instance per test, so each test gets its own freshly set-up activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Both image cells of a listview_allscene row show the placeholder picture. */
	private static void assertSceneRow(View row) {
		for (int id : new int[] { R.id.imgView_allscene_listunit_1, R.id.imgView_allscene_listunit_2 }) {
			ImageView iv = (ImageView) row.findViewById(id);
			assertTrue(iv.getDrawable() instanceof BitmapDrawable);
			// Each cell must hold a decoded bitmap of this width, which is how the test tells that
			// the expected picture was loaded.
			assertEquals(48, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void allSceneRowsShowTheirImages() {
		AllSceneListAdapter sample = new AllSceneListAdapter(activity);
		// The activity-only constructor supplies ten rows of its own, so index 9 is its last row;
		// it is inflated here with a real parent.
		assertEquals(10, sample.getCount());
		assertSceneRow(sample.getView(9, null, new LinearLayout(activity)));

		ArrayList<AllSceneListAdapter.ScenePic2> list = new ArrayList<AllSceneListAdapter.ScenePic2>();
		AllSceneListAdapter adapter = new AllSceneListAdapter(activity, list);
		// ScenePic2 is an inner class, so an instance needs an enclosing adapter.
		AllSceneListAdapter.ScenePic2 pic = adapter.new ScenePic2();
		pic.setImgId1(R.drawable.img_scene_test);
		pic.setImgId2(R.drawable.img_scene_test);
		list.add(pic);
		// The pic was added after the adapter was built, so the adapter must read the list it was
		// given as it stands now.
		assertEquals(1, adapter.getCount());
		assertSceneRow(adapter.getView(0, null, null));
	}

	@Test
	public void galleryRowsShowTheirImages() {
		GalleryAdapter adapter = new GalleryAdapter(activity);
		// The gallery adapter has eleven rows, and the first and last (index 10) are both checked.
		assertEquals(11, adapter.getCount());
		assertSceneRow(adapter.getView(0, null, null));
		assertSceneRow(adapter.getView(10, null, null));
	}

	private static ParkLots park(String title, String address) {
		ParkLots p = new ParkLots();
		p.setTitle(title);
		p.setAddress(address);
		return p;
	}

	@Test
	public void parkRowsShowTheirLotAndRecycle() {
		ParkAdapter adapter = new ParkAdapter(activity,
				Arrays.asList(park("北站停车场", "站前路1号"), park("广场停车场", "中心街8号")));
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, null);
		// A fresh row is tagged with a holder object on creation.
		assertNotNull(row.getTag());
		assertEquals("北站停车场", TestUtil.text(row, R.id.tv_name));
		assertEquals("站前路1号", TestUtil.text(row, R.id.tv_addr));
		// a recycled row comes back with its holder kept and the new lot's texts
		Object holder = row.getTag();
		// Passing the old row as convertView must reuse it: same view, same holder, with the texts
		// rewritten for position 1.
		assertSame(row, adapter.getView(1, row, null));
		assertSame(holder, row.getTag());
		assertEquals("广场停车场", TestUtil.text(row, R.id.tv_name));
		assertEquals("中心街8号", TestUtil.text(row, R.id.tv_addr));
	}
}
