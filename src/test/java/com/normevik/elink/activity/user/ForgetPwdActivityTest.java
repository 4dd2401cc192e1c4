/*
 * Tests ForgetPwdActivity as opened from the login form's forgotten-password link, built from the
 * Intent that the link starts. The success path sends a code, types it with a new password, and
 * then checks that the old password is refused and the new one accepted. The refusal path covers
 * an unknown account, which gets no countdown, and a wrong code for a known account, after which
 * the old password still works.
 */
package com.normevik.elink.activity.user;

import static com.normevik.elink.tools.Accounts.click;
import static com.normevik.elink.tools.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.StandIns;
import com.normevik.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Resetting a forgotten password, opened from the login form.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
        // Only this account is registered, so the second address used below is unknown to the
        // server.
        Accounts.register("mum@example.com", "secret1");
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /**
     * Asserts that the login link started ForgetPwdActivity and builds it from that same Intent,
     * so any extras it carries are kept.
     */
    private Activity openFromLogin() {
        View login = Robolectric.buildActivity(SelectLoginRegisteredActivity.class).setup().get().getWindow().getDecorView();
        click(login, R.id.tv_login_forget_pwd);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
    }

    @Test
    public void theSentCodeSetsANewPassword() throws Exception {
        Activity activity = openFromLogin();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_forget_pwd_name, "mum@example.com");
        click(root, R.id.tv_forget_pwd_send_code);
        type(root, R.id.et_forget_pwd_code, Accounts.sentCode("mum@example.com"));
        type(root, R.id.et_forget_pwd_new_pwd, "newpass1");
        click(root, R.id.tv_forget_pwd);

        assertTrue(Accounts.await(activity::isFinishing));
        assertEquals(app.getString(R.string.password_reset_succeeded_tips), ShadowToast.getTextOfLatestToast());
        // The old password is now refused, proving the reset changed it and did not just accept
        // the request.
        assertEquals(StandInServer.PASSWORD_WRONG, Accounts.login("mum@example.com", "secret1").getCode());
        assertEquals(StandInServer.OK, Accounts.login("mum@example.com", "newpass1").getCode());
    }

    @Test
    public void aWrongCodeOrUnknownAccountIsRefused() throws Exception {
        Activity activity = openFromLogin();
        View root = activity.getWindow().getDecorView();
        TextView send = root.findViewById(R.id.tv_forget_pwd_send_code);
        String sendText = send.getText().toString();
        type(root, R.id.et_forget_pwd_name, "dad@example.com");
        click(root, R.id.tv_forget_pwd_send_code);
        Accounts.assertToast(com.normevik.modulebase.R.string.basecore_http_account_not_found);
        // An unchanged, still clickable send button shows that the refused request did not start
        // the countdown.
        assertEquals(sendText, send.getText().toString());
        assertTrue(send.isClickable());

        type(root, R.id.et_forget_pwd_name, "mum@example.com");
        click(root, R.id.tv_forget_pwd_send_code);
        // Right after a code is sent, the button reads 119S and stays unclickable while it counts
        // down.
        assertEquals("119S", send.getText().toString());
        assertFalse(send.isClickable());
        String code = Accounts.sentCode("mum@example.com");
        // The code typed is always different from the one sent: 111111 when the real code is
        // 000000, otherwise 000000.
        type(root, R.id.et_forget_pwd_code, code.equals("000000") ? "111111" : "000000");
        type(root, R.id.et_forget_pwd_new_pwd, "newpass1");
        click(root, R.id.tv_forget_pwd);
        Accounts.assertToast(com.normevik.modulebase.R.string.basecore_http_verification_wrong);
        assertFalse(activity.isFinishing());
        // The old password still logs in, so the wrong code changed nothing.
        assertEquals(StandInServer.OK, Accounts.login("mum@example.com", "secret1").getCode());
    }
}
