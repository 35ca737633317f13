/*
 * Drives the two-step password reset against the live servers. A freshly registered phone requests
 * a code on step one. setPassword then opens step two from the intent that step one launched for a
 * result, and submits a new password there. A wrong code is tried first and must leave the old
 * password working. The real code, read back for the phone, must then make the new password log in
 * and the old one fail. setPassword runs twice on the same step-one activity, so each call
 * consumes the next launch that step one made.
 */
package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;

import org.jivesoftware.smack.sasl.SASLErrorException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPWStepOneActivityTest {

    /** Next on step one, then the new password on step two; returns step two once it has closed. */
    private static Activity setPassword(Activity one, String password) {
        AppDriver.click(one.findViewById(R.id.btn_forget_pw_next));
        // Step one starts step two for a result, and the shadow hands back that pending launch.
        // Each call pops one launch, so the second call gets the second start of step two.
        Activity two = AppDriver.start(shadowOf(one).getNextStartedActivityForResult().intent);
        ((EditText) two.findViewById(R.id.input_forget_pw_new)).setText(password);
        ((EditText) two.findViewById(R.id.input_forget_pw_ensure)).setText(password);
        AppDriver.click(two.findViewById(R.id.btn_forget_pw_submit));
        // Submitting is asynchronous, so the test waits up to ten seconds for step two to finish.
        // Callers read its result code only after this returns.
        assertTrue(AppDriver.idleUntil(10000, two::isFinishing));
        return two;
    }

    @Test
    public void codeThenNewPasswordReplacesTheOldOne() throws Exception {
        String phone = Servers.register("old123");
        Activity one = Robolectric.buildActivity(ForgetPWStepOneActivity.class).setup().get();
        ((EditText) one.findViewById(R.id.input_forget_pw_phone)).setText(phone);
        AppDriver.click(one.findViewById(R.id.tv_forget_pw_authcode));
        TextView countdown = one.findViewById(R.id.tv_forget_pw_authcode);
        // The request is accepted once the code button's text turns into the countdown. Waiting
        // for it ensures a code exists before smsCode looks it up.
        assertTrue(AppDriver.idleUntil(10000, () -> countdown.getText().toString().endsWith("秒后可以重发")));

        // the server checks the code when the new password is set: a wrong one changes nothing
        EditText code = one.findViewById(R.id.input_forget_pw_code);
        // A one-character code still opens step two. Any refusal therefore has to come from the
        // password request, not from step one.
        code.setText("x");
        Activity two = setPassword(one, "bad789");
        assertEquals("密码设置失败,请重新获取验证码！", ShadowToast.getTextOfLatestToast());
        // A canceled result leaves step one open for the second try.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(two).getResultCode());
        // Logging in with the old password shows the failed attempt changed nothing. The
        // connection is closed at once.
        Servers.device(phone, "old123").disconnect();

        // The code really sent to this phone is fetched from the server.
        code.setText(Servers.smsCode(phone));
        two = setPassword(one, "new456");
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());
        Intent toTwo = two.getIntent();
        // The shadow does not route step two's result back by itself, so it is delivered by hand.
        // Step one must finish on RESULT_OK.
        shadowOf(one).receiveResult(toTwo, Activity.RESULT_OK, null);
        assertTrue(one.isFinishing());

        Servers.device(phone, "new456").disconnect();
        // A refused device login throws SASLErrorException. The old password must now reach that
        // catch, not the fail call.
        try {
            Servers.device(phone, "old123");
            fail("the old password still logs in");
        } catch (SASLErrorException expected) {
            // refused
        }
    }
}
