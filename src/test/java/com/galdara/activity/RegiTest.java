/*
 * Walks the registration and password-recovery screens, both reached from the login screen,
 * against the stub portal. follow taps a button, waits until the activity has recorded a started
 * intent, checks its target class and builds that activity from the same intent, so the new screen
 * sees its extras. toasted waits for a toast, checks its text and resets the toast record, so each
 * later check needs a toast of its own. Registration is traced through to the returned login
 * screen, which then logs in with the new account.
 */
package com.galdara.activity;

import static com.galdara.activity.LoginTest.open;
import static com.galdara.activity.LoginTest.text;
import static com.galdara.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galdara.TestUtil;
import com.galdara.stub.PortalServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 注册（手机号、密码、短信验证码）和找回密码，都从登录页进入 */
@RunWith(RobolectricTestRunner.class)
public class RegiTest {
	static {
		PortalServer.start();
	}

	/** 在 from 上点按钮，打开它启动的界面 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, int button, Class<T> cls) {
		from.findViewById(button).performClick();
		// peek leaves the intent in place so that the get on the next line can consume it; the
		// wait is needed because some buttons start the next screen only after a server reply.
		TestUtil.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static void toasted(String text) {
		TestUtil.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		// Without this reset the next waitFor would pass at once on this toast and compare the
		// wrong text.
		ShadowToast.reset();
	}

	@Test
	public void registerFormRefusesBadMobileAndPasswordLength() {
		RegiActivity r = follow(open(), R.id.loaded_regi_id, RegiActivity.class);
		// Each row is a mobile, a password and the expected refusal: a 10-digit mobile, a
		// 5-character password, then a 17-character password of the letters a to q.
		String[][] cases = { { "1357000001", "abcdef", "手机号输入错误" },
				{ "13570000011", "abcde", "密码小于6位，请重新输入" },
				{ "13570000011", "abcdefghijklmnopq", "密码大于16位，请重新输入" } };
		for (String[] c : cases) {
			type(r, R.id.regi_mobile_id, c[0]);
			type(r, R.id.regi_pss_id, c[1]);
			r.findViewById(R.id.regi_btn_id).performClick();
			toasted(c[2]);
		}
		assertNull(shadowOf(r).getNextStartedActivity());
		// None of the refused forms may reach the server, so the stub has recorded no SMS even for
		// the well-formed mobile.
		assertNull(PortalServer.lastSms("13570000011"));
	}

	@Test
	public void codeFromTheSmsRegistersAndTheNewAccountLogsIn() {
		String mobile = "13570000022", pss = "qwerty12";
		RegiActivity r = follow(open(), R.id.loaded_regi_id, RegiActivity.class);
		type(r, R.id.regi_mobile_id, mobile);
		type(r, R.id.regi_pss_id, pss);
		// A valid form moves on to PssAuthActivity, which shows the mobile the code was sent to.
		PssAuthActivity p = follow(r, R.id.regi_btn_id, PssAuthActivity.class);
		assertEquals(mobile, ((TextView) p.findViewById(R.id.tv_reg_tel)).getText().toString());
		// The code is the first run of six digits in the last SMS the stub recorded for this
		// mobile.
		Matcher m = Pattern.compile("\\d{6}").matcher(PortalServer.lastSms(mobile));
		assertTrue(m.find());
		String code = m.group();

		// On this page the code field also has the id regi_mobile_id; five digits fail the length
		// check before anything is sent.
		type(p, R.id.regi_mobile_id, "12345");
		p.findViewById(R.id.pssath_submt_id).performClick();
		toasted("请输入6位验证码");
		// Picks a six-digit code certain to differ from the real one, so the refusal comes from
		// the server and not from the length check.
		type(p, R.id.regi_mobile_id, code.equals("000000") ? "111111" : "000000");
		p.findViewById(R.id.pssath_submt_id).performClick();
		toasted("注册失败");
		assertNull(shadowOf(p).getNextStartedActivity());

		type(p, R.id.regi_mobile_id, code);
		// The right code returns to the login screen, which has already shown its success toast.
		LoadedActivity back = follow(p, R.id.pssath_submt_id, LoadedActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// 登录页读到注册时保存的账号和密码
		assertEquals(mobile, text(back, R.id.login_acc_id));
		assertEquals(pss, text(back, R.id.login_pss_id));
		// Cleared so that login waits for its own toast, not the registration one.
		ShadowToast.reset();
		LoginTest.login(back, mobile, pss);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgottenPasswordSendsToKnownMobileOnly() {
		FgpssActivity f = follow(open(), R.id.loaded_pss_id, FgpssActivity.class);
		// An unknown mobile gets a failure toast, while a mobile the stub knows closes the screen.
		type(f, R.id.regi_mobile_id, "13570000033");
		f.findViewById(R.id.mobile_submit_id).performClick();
		toasted("发送失败");
		type(f, R.id.regi_mobile_id, "13800138000");
		f.findViewById(R.id.mobile_submit_id).performClick();
		TestUtil.waitFor(f::isFinishing);
	}
}
