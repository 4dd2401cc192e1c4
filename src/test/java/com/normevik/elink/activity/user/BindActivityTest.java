/*
 * Tests BindActivity, which attaches an e-mail address to an account registered with a phone
 * number. The success test types a mixed-case address, reads the code the server issued for the
 * lowercase form, and expects that form to be stored and to log in with the account's password.
 * The refusal test checks an address that is already registered and a wrong code, and checks that
 * neither binds the address.
 */
package com.normevik.elink.activity.user;

import static com.normevik.elink.tools.Accounts.click;
import static com.normevik.elink.tools.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.StandIns;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.SP;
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
 * Binding an e-mail to the account that is logged in (a phone account), started by an Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
        // The account is registered and logged in with a phone number, so the e-mail bound later
        // is new to it.
        Accounts.register("13800138000", "secret1");
        Accounts.loggedIn("13800138000", "secret1");
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void theCheckedCodeBindsTheEmail() throws Exception {
        Activity activity = Robolectric.buildActivity(BindActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The address is typed in mixed case while the code is fetched for the lowercase form, so
        // the screen must lowercase it before sending.
        type(root, R.id.et_name, "Mum@Example.com");
        click(root, R.id.tv_send_code);
        // Accounts.sentCode reads back the code that the server issued for that address.
        type(root, R.id.et_code, Accounts.sentCode("mum@example.com"));
        click(root, R.id.tv_bing_ok);

        // Accounts.await waits on the condition instead of a single settle, because finishing
        // follows the server reply.
        assertTrue(Accounts.await(activity::isFinishing));
        assertEquals(app.getString(R.string.successfully_txt), ShadowToast.getTextOfLatestToast());
        assertEquals("mum@example.com", SP.getInstance().getString(UserConfig.USER_EMAIL));
        // Logging in with the new address and the phone account's password succeeds, so the
        // address now reaches the same account.
        assertEquals(StandInServer.OK, Accounts.login("mum@example.com", "secret1").getCode());
    }

    @Test
    public void aTakenEmailOrAWrongCodeIsRefused() throws Exception {
        Accounts.register("dad@example.com", "secret1");
        Activity activity = Robolectric.buildActivity(BindActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        TextView send = root.findViewById(R.id.tv_send_code);
        // The send button's label is kept so the test can show that no countdown started after the
        // refusal.
        String sendText = send.getText().toString();
        type(root, R.id.et_name, "dad@example.com");
        click(root, R.id.tv_send_code);
        Accounts.assertToast(com.normevik.modulebase.R.string.basecore_http_account_exists);
        assertEquals(sendText, send.getText().toString());

        type(root, R.id.et_name, "mum@example.com");
        click(root, R.id.tv_send_code);
        String code = Accounts.sentCode("mum@example.com");
        // The code typed is always different from the one sent: 111111 when the real code is
        // 000000, otherwise 000000.
        type(root, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(root, R.id.tv_bing_ok);
        Accounts.assertToast(com.normevik.modulebase.R.string.basecore_http_verification_wrong);
        assertFalse(activity.isFinishing());
        // The address was not bound, so logging in with it finds no account.
        assertEquals(StandInServer.ACCOUNT_NOT_FOUND, Accounts.login("mum@example.com", "secret1").getCode());
    }
}
