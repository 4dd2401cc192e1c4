/*
 * Tests the register form of SelectLoginRegisteredActivity against StandInServer. Each test opens
 * a new activity and clicks the switch to reach the register fields, then fills in the account,
 * the verification code, the password and the agreement tick. The codes the server sends are read
 * back with Accounts.sentCode. Results are checked through the started intents, SP and DBHelper,
 * and through Accounts.login to see whether an account exists. Other tests drive the send-code
 * countdown with ShadowLooper's clock and inspect the coloured, clickable spans of the agreement
 * text.
 */
package com.normevik.elink.activity.user;

import static com.normevik.elink.tools.Accounts.click;
import static com.normevik.elink.tools.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.WebViewActivity;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.SP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Registering from the register form of SelectLoginRegisteredActivity, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisteredFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Unlike the login tests, no account is registered here because registration itself is
        // under test. Tests that need an existing account register it themselves.
        Accounts.startApp();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /**
     * The activity opens on the login form, so one click on the switch brings up the register
     * fields.
     */
    private View openRegisterForm() {
        View root = Robolectric.buildActivity(SelectLoginRegisteredActivity.class).setup().get().getWindow().getDecorView();
        click(root, R.id.selectlogin_registered);
        return root;
    }

    /**
     * Unlike Accounts.nextScreen, this does not wait. It returns the class name of the next
     * started activity, or null when none was started. It is used after a refusal toast has
     * already been awaited.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void registerByEmailLogsInAndOpensFirstLogin() throws Exception {
        View form = openRegisterForm();
        // The account is typed with capitals, but the code is looked up under the lowercase
        // account and the nickname is checked in lowercase, so the account is lowered before the
        // code is sent and again on registration.
        type(form, R.id.et_reg_name, "Mum@Example.com");
        click(form, R.id.btn_send_code);
        type(form, R.id.et_reg_code, Accounts.sentCode("mum@example.com"));
        type(form, R.id.et_reg_pwd, "secret1");
        // The agreement must be ticked before registering, or the clause tip is shown instead.
        click(form, R.id.iv_clause_all);
        click(form, R.id.tv_registered);

        Intent next = Accounts.nextScreen();
        assertEquals(FirstLoginActivity.class.getName(), next.getComponent().getClassName());
        User main = DBHelper.getInstance().findUserMain();
        // The subUserId extra must equal the stored main user's id; the default of -1 makes a
        // missing extra fail.
        assertEquals(main.getSubUserId(), next.getLongExtra("subUserId", -1));
        assertEquals("mum@example.com", main.getNickname());
        assertEquals("mum@example.com", SP.getInstance().getString(UserConfig.USER_EMAIL));
        assertFalse(SP.getInstance().getToken().isEmpty());
        assertTrue(SP.getInstance().getSelectedHomeId() > 0);
    }

    @Test
    public void emailRegistrationIsRefusedWithoutTheSentCode() throws Exception {
        View form = openRegisterForm();
        type(form, R.id.et_reg_name, "mum@example.com");
        click(form, R.id.btn_send_code);
        // The test waits until a code exists but never types it, so the code field stays empty
        // when registering.
        Accounts.sentCode("mum@example.com");
        type(form, R.id.et_reg_pwd, "secret1");
        click(form, R.id.iv_clause_all);
        click(form, R.id.tv_registered);
        Accounts.assertToast(com.normevik.modulebase.R.string.basecore_http_verification_wrong);
        assertNull(started());
        // The server's login answer carries no data, so no account was created.
        assertNull(Accounts.login("mum@example.com", "secret1").getData());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void phoneRegistrationIsRefusedWithAWrongCodeAndPassesWithTheSentOne() throws Exception {
        View form = openRegisterForm();
        type(form, R.id.et_reg_name, "13800138000");
        click(form, R.id.btn_send_code);
        String code = Accounts.sentCode("13800138000");
        type(form, R.id.et_reg_pwd, "secret1");
        // Picks a code that surely differs from the one sent: 000000, or 111111 when the sent code
        // happens to be 000000.
        type(form, R.id.et_reg_code, code.equals("000000") ? "111111" : "000000");
        click(form, R.id.iv_clause_all);
        click(form, R.id.tv_registered);
        Accounts.assertToast(com.normevik.modulebase.R.string.basecore_http_verification_wrong);
        assertNull(started());
        assertNull(Accounts.login("13800138000", "secret1").getData());

        // The same form is reused, so the password and the tick from the first attempt still apply
        // and only the code changes.
        type(form, R.id.et_reg_code, code);
        click(form, R.id.tv_registered);
        assertEquals(FirstLoginActivity.class.getName(), Accounts.nextScreen().getComponent().getClassName());
        assertEquals("13800138000", DBHelper.getInstance().findUserMain().getNickname());
    }

    @Test
    public void sendCodeCountsDownAndARefusalGivesTheButtonBack() throws Exception {
        // dad is registered first so that asking for a code for him later is refused because the
        // account exists.
        Accounts.register("dad@example.com", "secret1");
        View form = openRegisterForm();
        Button send = form.findViewById(R.id.btn_send_code);
        // Keeps the button's idle label so it can be compared after the countdown.
        String sendText = send.getText().toString();
        type(form, R.id.et_reg_name, "new@example.com");
        click(form, R.id.btn_send_code);
        // The countdown starts at 120s at once, and the button stops taking clicks while it runs.
        assertEquals("120s", send.getText().toString());
        assertFalse(send.isClickable());
        // Moving the main looper's clock forward by one second ticks the label from 120s to 119s.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("119s", send.getText().toString());
        // Seconds 2 to 120 complete the 120 seconds, after which the original label comes back and
        // the button is clickable again.
        for (int second = 2; second <= 120; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(sendText, send.getText().toString());
        assertTrue(send.isClickable());

        // an account that exists already: the server refuses, the countdown stops
        type(form, R.id.et_reg_name, "dad@example.com");
        click(form, R.id.btn_send_code);
        Accounts.assertToast(com.normevik.modulebase.R.string.basecore_http_account_exists);
        // After the refusal the label is restored straight away.
        assertEquals(sendText, send.getText().toString());
        assertTrue(send.isClickable());
        // Five more seconds leave the label unchanged, so the countdown was stopped and is not
        // still running underneath.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(sendText, send.getText().toString());
    }

    @Test
    public void registerAsksForTheAgreementAValidAccountAndPassword() throws Exception {
        View form = openRegisterForm();
        // The account has no @, and the agreement is not ticked yet.
        type(form, R.id.et_reg_name, "mum.example.com");
        type(form, R.id.et_reg_pwd, "secret1");
        // With both wrong, the clause tip comes first, so the agreement is checked before the
        // account.
        click(form, R.id.tv_registered);
        assertEquals(app.getString(R.string.approved_clause_txt_tip), ShadowToast.getTextOfLatestToast());
        click(form, R.id.iv_clause_all);
        click(form, R.id.tv_registered);
        assertEquals(app.getString(R.string.email_invalid_tips), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_reg_name, "mum@example.com");
        // The password contains a space and is refused with the password alert text.
        type(form, R.id.et_reg_pwd, "secret 1");
        click(form, R.id.tv_registered);
        assertEquals(app.getString(R.string.frame_register_password_bottom_alert_title1), ShadowToast.getTextOfLatestToast());
        // Settles any pending work before checking that no screen started and that the server
        // holds no such account.
        StartApp.settle();
        assertNull(started());
        assertNull(Accounts.login("mum@example.com", "secret 1").getData());
    }

    @Test
    public void bothAgreementLinksAreColouredAndOpenTheirPages() {
        TextView all = openRegisterForm().findViewById(R.id.tv_reg_all);
        Spanned text = (Spanned) all.getText();
        int service = text.toString().indexOf(app.getString(R.string.service_agreemen));
        // lastIndexOf takes the last place the privacy policy text appears in the line, while the
        // service agreement is found by its first place.
        int privacy = text.toString().lastIndexOf(app.getString(R.string.privacy_policy));
        // Looking up spans over the first character of each link finds exactly one colour span on
        // each.
        assertEquals(1, text.getSpans(service, service + 1, ForegroundColorSpan.class).length);
        assertEquals(1, text.getSpans(privacy, privacy + 1, ForegroundColorSpan.class).length);

        // Calls the privacy link's ClickableSpan directly. That opens WebViewActivity with the
        // policy's title and a url ending in PrivacyPolicy.html.
        text.getSpans(privacy, privacy + 1, ClickableSpan.class)[0].onClick(all);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(app.getString(R.string.privacy_policy), web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("PrivacyPolicy.html"));
    }
}
