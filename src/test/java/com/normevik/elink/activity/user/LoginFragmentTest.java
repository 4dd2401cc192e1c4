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
import android.view.View;

import com.google.gson.Gson;
import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.StandIns;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.ListFamilyBean;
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
 * Logging in from the login form of SelectLoginRegisteredActivity, and switching between its two forms.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // startApp has to run before register, because register posts through the app's HTTP
        // helper to the server that startApp starts.
        Accounts.startApp();
        Accounts.register("mum@example.com", "secret1");
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /**
     * Builds a new activity through its whole setup lifecycle and returns the window's decor view,
     * so findViewById reaches every widget on the screen. The login form is the one shown first.
     */
    private View openLoginForm() {
        return Robolectric.buildActivity(SelectLoginRegisteredActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void theTextButtonSwitchesBetweenLoginAndRegister() {
        View root = openLoginForm();
        // isShown also takes parent visibility into account, so these checks tell which of the two
        // forms is on screen.
        assertTrue(root.findViewById(R.id.tv_login).isShown());
        assertFalse(root.findViewById(R.id.tv_registered).isShown());
        click(root, R.id.selectlogin_registered);
        assertTrue(root.findViewById(R.id.tv_registered).isShown());
        assertFalse(root.findViewById(R.id.tv_login).isShown());
        // A second click shows the login form again, so the button toggles between the forms
        // rather than only opening register.
        click(root, R.id.selectlogin_registered);
        assertTrue(root.findViewById(R.id.tv_login).isShown());
    }

    @Test
    public void loginStoresTheAccountAndOpensHome() throws Exception {
        // The sub-user is added on the server before logging in, so the login answer already
        // carries it, and the returned id is later used to look it up in the database.
        long lily = StandInServer.addSubUser("mum@example.com", "Lily");
        View root = openLoginForm();
        type(root, R.id.et_login_name, "Mum@Example.com ");
        type(root, R.id.et_login_pwd, "secret1");
        click(root, R.id.tv_login);

        // nextScreen waits until an activity start is queued and then takes it off the queue.
        Intent next = Accounts.nextScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SP.getInstance().getAppUserId() > 0);
        assertFalse(SP.getInstance().getToken().isEmpty());
        assertEquals("mum@example.com", SP.getInstance().getString(UserConfig.USER_EMAIL));
        assertEquals("mum@example.com", DBHelper.getInstance().findUserMain().getNickname());
        assertEquals("Lily", DBHelper.getInstance().findUserId(lily).getNickname());
        assertTrue(SP.getInstance().getSelectedHomeId() > 0);
    }

    @Test
    public void aFamilyListWithoutFamiliesOrRoomsIsSavedAndTheLoginGoesOn() {
        // Calls LoginDataUtils directly, with no server involved, so family lists can be fed in by
        // hand.
        LoginDataUtils loginData = new LoginDataUtils();
        // The counter is a one-element array because the lambda can only capture an effectively
        // final local.
        int[] done = new int[1];
        loginData.setListener(() -> done[0]++);
        // This body has a code and no data at all, and the listener must still fire so that the
        // login goes on.
        loginData.saveFamily(new Gson().fromJson("{\"code\":200}", ListFamilyBean.class));
        loginData.saveFamily(new Gson().fromJson("{\"code\":200,\"data\":[{\"homeId\":5,\"homeName\":\"Home\"}]}", ListFamilyBean.class));
        // A count of 2 means each of the two saveFamily calls reached the listener once, and the
        // one family in the second body, homeId 5, becomes the selected home.
        assertEquals(2, done[0]);
        assertEquals(5, SP.getInstance().getSelectedHomeId());
    }

    @Test
    public void refusalsAreShownAndNothingIsStored() throws Exception {
        View root = openLoginForm();
        type(root, R.id.et_login_name, "mum@example.com");
        // The right account with the wrong password gets the password-wrong toast from the server.
        type(root, R.id.et_login_pwd, "secret2");
        click(root, R.id.tv_login);
        Accounts.assertToast(com.normevik.modulebase.R.string.basecore_http_password_wrong);

        // Only the account changes here; the password field still holds secret2.
        type(root, R.id.et_login_name, "dad@example.com");
        click(root, R.id.tv_login);
        Accounts.assertToast(com.normevik.modulebase.R.string.basecore_http_account_not_found);

        // An address with no dot after the @ is turned away with the fill-in tip. That toast is
        // read at once, without waiting, so it is shown during the click itself.
        type(root, R.id.et_login_name, "dad@example");
        click(root, R.id.tv_login);
        assertEquals(app.getString(R.string.frame_login_fill_in_account_tips), ShadowToast.getTextOfLatestToast());

        // None of the three attempts started a screen, left a token or stored a main user.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", SP.getInstance().getToken());
        assertNull(DBHelper.getInstance().findUserMain());
    }
}
