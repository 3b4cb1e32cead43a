/*
 * Checks that ActPgActivity opens with its submit and resend-code buttons showing their texts. It
 * also checks that clicking both with nothing filled in neither finishes the activity nor starts
 * another.
 */
package com.galdara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActPgActivityTest {

	@Test
	public void opensWithItsTwoButtons() {
		ActPgActivity a = Robolectric.buildActivity(ActPgActivity.class).setup().get();
		Button submit = a.findViewById(R.id.pssath_submt_id);
		Button again = a.findViewById(R.id.regt_pssath_id);
		assertEquals("提交", submit.getText().toString());
		assertEquals("重新获取验证码", again.getText().toString());
		submit.performClick();
		again.performClick();
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
