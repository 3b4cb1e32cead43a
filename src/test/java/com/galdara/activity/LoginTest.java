/*
 * Drives the login screen, LoadedActivity, under Robolectric against the stub portal started once
 * when the class loads. open builds a fresh screen, type and text write and read an EditText by
 * id, and login fills both fields, taps the login button and blocks until a toast appears, because
 * the answer arrives asynchronously. RegiTest and UpdateCheckTest reuse these helpers. The tests
 * check three outcomes: a good login, a wrong password, and entry as a guest.
 */
package com.galdara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galdara.TestUtil;
import com.galdara.entity.Usr;
import com.galdara.stub.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 登录页：登录、保存的账号、游客体验 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	static {
		// The stub must be running before any test sends a request, so it is started from the
		// static initializer rather than per test.
		PortalServer.start();
	}

	static final String MOBILE = "13900139000";
	static final String PSS = "654321";

	static LoadedActivity open() {
		// setup() runs create, start and resume, so whatever the screen reads on creation, such as
		// a saved account, is already in its fields when this returns.
		return Robolectric.buildActivity(LoadedActivity.class).setup().get();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** 输入账号密码点登录，等到出现提示 */
	static void login(LoadedActivity a, String mobile, String pss) {
		type(a, R.id.login_acc_id, mobile);
		type(a, R.id.login_pss_id, pss);
		a.findViewById(R.id.loaded_login_id).performClick();
		// Any toast ends the wait, so a toast left over from earlier in the same test would end it
		// at once; RegiTest resets toasts before calling this.
		TestUtil.waitFor(() -> ShadowToast.shownToastCount() > 0);
	}

	@Test
	public void loginOpensHomeWithUserAndTheAccountIsFilledNextTime() {
		LoadedActivity a = open();
		// Each test starts with empty preferences, so the account field is blank until a login has
		// saved it.
		assertEquals("", text(a, R.id.login_acc_id));
		login(a, MOBILE, PSS);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The logged-in user travels to HomeActivity as the serializable extra "usr", carrying the
		// typed mobile and password.
		Usr usr = (Usr) next.getSerializableExtra("usr");
		assertEquals(MOBILE, usr.getMobile());
		assertEquals(PSS, usr.getPasswd());
		assertTrue(a.isFinishing());

		// A second screen built in the same test must read the saved account and password back
		// into both fields.
		LoadedActivity again = open();
		assertEquals(MOBILE, text(again, R.id.login_acc_id));
		assertEquals(PSS, text(again, R.id.login_pss_id));
	}

	@Test
	public void wrongPasswordToastsAndStays() {
		LoadedActivity a = open();
		login(a, MOBILE, "654320");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		// The "usr" preferences must still hold no mobile after the rejected login; the default ""
		// covers a missing key too.
		assertEquals("", a.getSharedPreferences("usr", 0).getString("mobile", ""));
	}

	@Test
	public void guestEntersHomeWithoutUser() {
		LoadedActivity a = open();
		a.findViewById(R.id.loaded_exp_id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// A guest reaches HomeActivity with no "usr" extra at all.
		assertNull(next.getSerializableExtra("usr"));
		assertTrue(a.isFinishing());
	}
}
