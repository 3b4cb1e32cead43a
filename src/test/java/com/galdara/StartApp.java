/*
 * Launches the app for a look rather than a check. A static block starts PortalServer, and start
 * then resolves the manifest's launcher activity, builds it through setup and waits for the
 * background task it starts. It then renders the decor view to a PNG and walks the view tree,
 * printing the texts it finds. Nothing is asserted, so the run fails only on an exception or a
 * timeout in TestUtil.waitFor.
 */
package com.galdara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdara.stub.PortalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the portal replacement on 127.0.0.1, then the manifest's launcher activity under
 * Robolectric; saves the screen to target/screen.png and prints the texts on it.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	static {
		// Runs once when the class loads, so the server is up before the activity makes its first
		// request. The value start returns is printed.
		System.out.println("portal: " + PortalServer.start());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent names the activity class, which is loaded by name.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// let the background work started on launch (the update check) finish
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The completed-task count is read before launch. Waiting for it to rise means at least
		// one task on the shared pool has finished.
		long done = pool.getCompletedTaskCount();
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		TestUtil.waitFor(() -> pool.getCompletedTaskCount() > done);
		// A final idle delivers that task's onPostExecute and anything it posted.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size after setup.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(cls.getSimpleName() + " screen saved to " + png.getAbsolutePath());
		print(decor);
	}

	/**
	 * A depth-first walk that skips invisible views together with their children. Empty fields
	 * print their hint, and buttons are tagged.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			System.out.println("[field] " + (e.length() > 0 ? e.getText() : e.getHint()));
		} else if (v instanceof TextView && ((TextView) v).length() > 0) {
			System.out.println((v instanceof android.widget.Button ? "[button] " : "") + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
