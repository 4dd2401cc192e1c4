package com.normevik.elink.tools;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.normevik.elink.MyApplication;
import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.elink.utils.RoomNameUtils;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.RegisteredBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.app.user.RegisteredHttpUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.stubserver.StandInServer;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * For the account tests: the app started as after the privacy agreement, accounts made on the stand-in
 * server through the app's own HTTP helpers, and typing and clicking on a screen.
 */
public final class Accounts {

    private Accounts() {
    }

    /** The stand-in server running and the app initialised as after the privacy agreement. */
    public static void startApp() throws Exception {
        StandIns.start();
        SP.getInstance().putAgreePolicy(true);
        MyApplication.getInstance().init();
    }

    public static void register(String account, String pwd) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final boolean[] answered = new boolean[1];
        new RegisteredHttpUtils(context).postRegisteredUser(account, EncryptUtils.getMD5(pwd), RoomNameUtils.getRoomList(context),
                new RegisteredHttpUtils.OnRegisteredListener() {
                    @Override
                    public void onSuccess(RegisteredBean bean) {
                        answered[0] = true;
                    }

                    @Override
                    public void onFailed() {
                        answered[0] = true;
                    }
                });
        await(() -> answered[0]);
    }

    /** The server's answer to a login (null when it did not answer). */
    public static LoginBean login(String account, String pwd) throws Exception {
        final LoginBean[] answer = new LoginBean[1];
        new LoginHttpUtils().postLoginUser(account, EncryptUtils.getMD5(pwd), "", "", new LoginHttpUtils.OnLoginListener() {
            @Override
            public void onSuccess(LoginBean bean) {
                answer[0] = bean;
            }

            @Override
            public void onFailed() {
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** Logs in and stores the login as the app does (SP, users, families, rooms, devices). */
    public static LoginBean loggedIn(String account, String pwd) throws Exception {
        LoginBean bean = login(account, pwd);
        LoginDataUtils loginData = new LoginDataUtils();
        final boolean[] saved = new boolean[1];
        loginData.setListener(() -> saved[0] = true);
        loginData.saveLoginData(bean);
        await(() -> saved[0]);
        return bean;
    }

    /** Lets the stand-in's answers arrive until the condition holds (at most about 15 seconds). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 15 && !condition.getAsBoolean(); i++) {
            StartApp.settle();
        }
        return condition.getAsBoolean();
    }

    /** The next screen the app starts, waiting for the stand-in's answers; null when none starts. */
    public static Intent nextScreen() throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the stand-in's answer and checks that the screen showed this toast. */
    public static void assertToast(int resId) throws InterruptedException {
        String expected = RuntimeEnvironment.getApplication().getString(resId);
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        Assert.assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** The verification code the stand-in server sent to this account, once it has one. */
    public static String sentCode(String account) throws InterruptedException {
        await(() -> StandInServer.lastCode(account) != null);
        return StandInServer.lastCode(account);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
