/*
 * Tests UserDataActivity, the profile editor that is opened with a subUserId and a userFlag extra.
 * setUp registers the mum account, adds the sub-user Lily on StandInServer and stores the login as
 * the app does, so the database holds both users before any screen opens. Edits are made through
 * the screen's dialog, popups, photo-pick result and options menu. Each edit is then checked in
 * three places: the screen's text, the server's JSON record from StandInServer.user, and DBHelper.
 * Refusals such as an unknown user or a replaced token must leave all three unchanged.
 */
package com.normevik.elink.activity.user;

import static com.normevik.elink.tools.Accounts.click;
import static com.normevik.elink.tools.Accounts.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normevik.elink.R;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Editing a user's profile (UserDataActivity, started by an Intent with subUserId and userFlag).
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lily's sub-user id as the server assigned it in setUp.
     */
    private long lily;

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
        Accounts.register("mum@example.com", "secret1");
        lily = StandInServer.addSubUser("mum@example.com", "Lily");
        // loggedIn saves users, families and rooms as the app does after a login, so the editor
        // can find Lily locally.
        Accounts.loggedIn("mum@example.com", "secret1");
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /**
     * Tests pass a userFlag of 0 for a family member and 1 only for the main user.
     */
    private Activity open(long subUserId, int userFlag) {
        Intent intent = new Intent(app, UserDataActivity.class).putExtra("subUserId", subUserId).putExtra("userFlag", userFlag);
        return Robolectric.buildActivity(UserDataActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((MyTextHintImage) activity.findViewById(id)).getText();
    }

    /**
     * StandInServer.user returns the user as a JSON string, and null once the user has been
     * deleted.
     */
    private JsonObject serverUser(long subUserId) {
        return JsonParser.parseString(StandInServer.user(subUserId)).getAsJsonObject();
    }

    @Test
    public void nicknameBirthdayAndSexAreSavedOnTheServerAndInTheDatabase() throws Exception {
        Activity activity = open(lily, 0);
        assertEquals("Lily", text(activity, R.id.ll_user_info_name));
        // Birthday and sex are unset on a new sub-user, so both rows show the not-filled tip.
        assertEquals(app.getString(R.string.personal_information_not_fill_tips), text(activity, R.id.ll_user_info_birthday));
        assertEquals(app.getString(R.string.personal_information_not_fill_tips), text(activity, R.id.ll_user_info_sex));

        click(activity.getWindow().getDecorView(), R.id.ll_user_info_name);
        // The nickname is edited in a dialog, taken here as the latest one shown.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(dialog, R.id.et_move_data, "Lilian");
        click(dialog, R.id.tv_move_ok);
        // Waits until the screen shows the new name, which means the server's answer has arrived.
        Accounts.await(() -> "Lilian".equals(text(activity, R.id.ll_user_info_name)));

        click(activity.getWindow().getDecorView(), R.id.ll_user_info_birthday);
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((DatePicker) pop.findViewById(R.id.date_picker_birth)).updateDate(2018, 4, 20);
        // DatePicker months start at zero, so month 4 on day 20 of 2018 is stored and shown as
        // 2018-05-20.
        click(pop, R.id.tv_pop_ok);
        Accounts.await(() -> serverUser(lily).has("birthday"));

        click(activity.getWindow().getDecorView(), R.id.ll_user_info_sex);
        pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((RadioGroup) pop.findViewById(R.id.rg_sex)).check(R.id.rb_male);
        // Choosing rb_male is stored as sex 1 on the server and in the database.
        click(pop, R.id.tv_pop_ok);
        Accounts.await(() -> serverUser(lily).has("sex"));
        // Lets the last answers be handled before all three places are checked.
        StartApp.settle();

        assertEquals("Lilian", text(activity, R.id.ll_user_info_name));
        assertEquals("2018-05-20", text(activity, R.id.ll_user_info_birthday));
        assertEquals(app.getString(R.string.male), text(activity, R.id.ll_user_info_sex));
        JsonObject server = serverUser(lily);
        assertEquals("Lilian", server.get("nickname").getAsString());
        assertEquals("2018-05-20", server.get("birthday").getAsString());
        assertEquals(1, server.get("sex").getAsInt());
        assertEquals("Lilian", DBHelper.getInstance().findUserId(lily).getNickname());
        assertEquals("2018-05-20", DBHelper.getInstance().findUserId(lily).getBirthday());
        assertEquals(1, DBHelper.getInstance().findUserId(lily).getSex());
    }

    @Test
    public void aPickedPhotoIsUploadedAndBecomesTheUsersPhoto() throws Exception {
        Activity activity = open(lily, 0);
        File picture = new File(app.getCacheDir(), "lily.jpg");
        // A short fixed byte array whose exact bytes must come back when the uploaded photo is
        // read.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        Files.write(picture.toPath(), bytes);

        click(activity.getWindow().getDecorView(), R.id.img_first_login_avatar);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_open_photo);
        ShadowActivity shadow = shadowOf(activity);
        // Choosing a photo starts an ACTION_PICK for a result. receiveResult hands back the file's
        // Uri as if the user had picked it.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(Accounts.await(() -> serverUser(lily).has("photo")));
        StartApp.settle();

        String photo = serverUser(lily).get("photo").getAsString();
        // The photo URL on the server must point into the upload path, and the same URL is saved
        // on the local user.
        assertTrue(photo, photo.startsWith("http://127.0.0.1:18080/oss/"));
        assertEquals(photo, DBHelper.getInstance().findUserId(lily).getPhoto());
        // Reading the URL returns the original bytes, so the upload kept the content unchanged.
        try (InputStream in = new URL(photo).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void aFamilyMemberIsDeletedAfterTheConfirmation() throws Exception {
        Activity activity = open(lily, 0);
        // Deleting starts from the options menu item.
        shadowOf(activity).clickMenuItem(R.id.img_public_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button has the id tv_hint_cancel; its label is checked to be the OK text
        // before it is clicked.
        TextView ok = dialog.findViewById(R.id.tv_hint_cancel);
        assertEquals(app.getString(R.string.ok_bt), ok.getText().toString());
        ok.performClick();

        // The activity finishes once the deletion succeeds, and by then Lily is gone from both the
        // database and the server.
        assertTrue(Accounts.await(activity::isFinishing));
        assertNull(DBHelper.getInstance().findUserId(lily));
        assertNull(StandInServer.user(lily));
    }

    @Test
    public void aUserNotStoredHereOpensNoEditor() {
        // This id is not stored locally, so tapping the sex row opens no popup.
        Activity activity = open(lily + 500, 0);
        click(activity.getWindow().getDecorView(), R.id.ll_user_info_sex);
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void theMainUserShowsTheAccountIdAndCannotBeDeleted() {
        long main = DBHelper.getInstance().findUserMain().getSubUserId();
        // The main user is opened with userFlag 1; its id line ends with a colon and the account's
        // appUserId, and its menu has no delete item.
        Activity activity = open(main, 1);
        TextView userId = activity.findViewById(R.id.tv_first_login_userId);
        assertTrue(userId.getText().toString(), userId.getText().toString().endsWith(":" + DBHelper.getInstance().findUserMain().getAppUserId()));
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.img_public_right));
    }

    @Test
    public void aRefusedChangeIsShownAndNotStored() throws Exception {
        Activity activity = open(lily, 0);
        // a login elsewhere replaces the token this app holds
        Accounts.login("mum@example.com", "secret1");
        // The token was replaced by the login just before, so this change is sent with a stale
        // token and is refused.
        click(activity.getWindow().getDecorView(), R.id.ll_user_info_name);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(dialog, R.id.et_move_data, "Lilian");
        click(dialog, R.id.tv_move_ok);
        Accounts.assertToast(com.normevik.modulebase.R.string.basecore_http_token_invalid);
        // After the refusal the screen and the database keep the old name, and the editor stays
        // open.
        assertEquals("Lily", text(activity, R.id.ll_user_info_name));
        assertEquals("Lily", DBHelper.getInstance().findUserId(lily).getNickname());
        assertFalse(activity.isFinishing());
    }
}
