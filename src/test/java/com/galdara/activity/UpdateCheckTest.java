/*
 * Checks the version check that the login screen runs when it opens, against the stub's newest
 * versionCode of 1, below which the installed versionCode of -1 forces an update. launch writes
 * the installed versionCode into Robolectric's package manager before the screen opens, waits for
 * one more task to finish on the shared AsyncTask pool, then runs the main looper so the task's
 * result, such as a dialog, is handled. The tests cover a current version, an optional update
 * carried through download and install, and a refused forced update.
 */
package com.galdara.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.galdara.TestUtil;
import com.galdara.stub.PortalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 登录页启动时的版本检查（数据里最新 versionCode 1，versionCode 0 以下的版本必须更新） */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	static {
		PortalServer.start();
	}

	/** 以给定的 versionCode 打开登录页，等版本检查结束 */
	private LoadedActivity launch(int versionCode) {
		Application app = RuntimeEnvironment.getApplication();
		// Must be set before open(), because the check reads the package's versionCode while the
		// screen is being created.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// A snapshot rather than a fixed count, since the shared pool may have finished tasks in
		// earlier tests; any later rise means the check has run.
		long done = pool.getCompletedTaskCount();
		LoadedActivity a = LoginTest.open();
		TestUtil.waitFor(() -> pool.getCompletedTaskCount() > done);
		// The finished task's result is handled on the main thread, so the looper is idled before
		// the test looks for a dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void newestVersionShowsNothing() {
		LoadedActivity a = launch(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(a.isFinishing());
	}

	@Test
	public void olderVersionDownloadsIntoExternalStorageAndInstalls() throws Exception {
		LoadedActivity a = launch(0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("新版本", shadowOf(d).getTitle());
		assertEquals("检测到新版本，可以更新！\n是否更新？", shadowOf(d).getMessage());
		// The positive button starts the download; the install intent is started only after it
		// ends, so the test waits for that intent.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The progress dialog is the last one shown, after the update prompt.
		Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
		assertTrue(progress instanceof ProgressDialog);
		assertEquals("更新", shadowOf(progress).getTitle());
		Intent install = shadowOf(a).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "smartcity.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file in external storage must match the stub's apk resource byte for byte.
		assertArrayEquals(PortalServer.class.getResourceAsStream("/upload/app/galdara-1.0.apk").readAllBytes(),
				Files.readAllBytes(apk.toPath()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void requiredUpdateRefusedClosesTheLoginScreen() {
		LoadedActivity a = launch(-1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，必须更新才能继续使用！\n是否现在更新？", shadowOf(d).getMessage());
		// On the forced-update prompt the neutral button refuses, which must dismiss the dialog
		// and finish the login screen; idling lets both happen.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertTrue(a.isFinishing());
	}
}
