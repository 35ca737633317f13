package com.lanletix.qianxun.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletix.qianxun.AppDriver;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private Activity screen;

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String submit() {
        ShadowToast.reset();
        AppDriver.click(screen.findViewById(R.id.btn_register_submit));
        AppDriver.idleUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills the form as a person does: the phone, its SMS code, the passwords, the inviter, the nick. */
    private void fill(String phone) throws Exception {
        screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(R.id.input_register_phone, phone);
        AppDriver.click(screen.findViewById(R.id.tv_register_get_authcode));
        TextView countdown = screen.findViewById(R.id.tv_register_get_authcode);
        assertTrue(AppDriver.idleUntil(10000, () -> countdown.getText().toString().endsWith("秒")));
        assertFalse(countdown.isEnabled());
        type(R.id.input_register_code, Servers.smsCode(phone));
        type(R.id.input_register_password, "pw1234");
        type(R.id.input_register_repassword, "pw1234");
        type(R.id.input_register_invite_phone, "13800000000");
        type(R.id.input_register_nick, "小明");
        ((CheckBox) screen.findViewById(R.id.cb_protocol)).setChecked(true);
    }

    @Test
    public void registeredPhoneAndPasswordLogIn() throws Exception {
        String phone = Servers.newPhone();
        fill(phone);
        assertEquals("注册成功", submit());
        assertTrue(screen.isFinishing());
        Servers.device(phone, "pw1234").disconnect();
    }

    @Test
    public void eachCheckStopsWithItsMessageInOrder() throws Exception {
        String phone = Servers.register("secret1");
        fill(phone);
        type(R.id.input_register_repassword, "other");
        assertEquals("两次输入的密码不一致", submit());
        type(R.id.input_register_repassword, "pw1234");
        type(R.id.input_register_code, "x");
        assertEquals("验证码不正确，请重新获取", submit());
        type(R.id.input_register_code, Servers.smsCode(phone));
        type(R.id.input_register_invite_phone, "");
        assertEquals("请输入邀请人电话", submit());
        type(R.id.input_register_invite_phone, "13800000000");
        type(R.id.input_register_nick, "");
        assertEquals("请为你自己取一个昵称", submit());
        type(R.id.input_register_nick, "小明");
        ((CheckBox) screen.findViewById(R.id.cb_protocol)).setChecked(false);
        assertEquals("请同意牵群寻用户服务协议", submit());
        ((CheckBox) screen.findViewById(R.id.cb_protocol)).setChecked(true);
        assertEquals("该手机号已注册", submit());
        assertFalse(screen.isFinishing());
        type(R.id.input_register_phone, "");
        assertEquals("请输入手机号", submit());
    }
}
