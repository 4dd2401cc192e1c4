/*
 * Drives the watch module's screens under Robolectric with a bound watch answered by WatchStub,
 * and checks both what reaches the watch, read back with watch.setting, and what the screens show
 * when opened again. Most tests call watch(true) to bind and connect the watch, open a screen
 * through screen() with the MAC in the deviceMac extra, and work its dialogs through dialog().
 * dialog() settles the app and returns the added fragment's view. StartApp.settle() follows each
 * group of actions, so pending work is done before settings are read. Picker dialogs are also
 * tested on their own over a WatchCityActivity host, and CityGeocoder replaces the geocoder for
 * the weather test.
 */
package com.solretro.modulehsdwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.Devices;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.stubble.StubBleDevice;
import com.normevik.stubble.WatchStub;
import com.solretro.modulehsdwatch.activity.EditWatchAlarmActivity;
import com.solretro.modulehsdwatch.activity.WatchCityActivity;
import com.solretro.modulehsdwatch.activity.WatchHealthMonitoringActivity;
import com.solretro.modulehsdwatch.activity.WatchNotificationActivity;
import com.solretro.modulehsdwatch.activity.WatchPeopleInfoActivity;
import com.solretro.modulehsdwatch.activity.WatchSettingActivity;
import com.solretro.modulehsdwatch.activity.WatchWeatherActivity;
import com.solretro.modulehsdwatch.bean.AppInfoBean;
import com.solretro.modulehsdwatch.bean.WatchAlarmBean;
import com.solretro.modulehsdwatch.dialog.SetHeightDialogFragment;
import com.solretro.modulehsdwatch.dialog.SetWeightDialogFragment;
import com.solretro.modulehsdwatch.dialog.WatchSelectDataDialogFragment;
import com.solretro.modulehsdwatch.dialog.WatchSetGoalDialogFragment;
import com.solretro.modulehsdwatch.dialog.WatchSetRemindDialogFragment;
import com.solretro.modulehsdwatch.dialog.WatchSynDialDialogFragment;
import com.solretro.modulehsdwatch.utils.PackNameUtils;
import com.solretro.modulehsdwatch.utils.SPWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The watch's screens, started by an Intent with the bound watch's MAC, the stand-in watch in range.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchScreensTest {
    /**
     * The binding, the in-range device and the deviceMac extra all use this MAC, so all three
     * refer to the same watch.
     */
    private static final String MAC = "C0:FF:EE:00:00:29";
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /** The watch bound at home and in range; connected as its main screen (not in this source) would leave it. */
    private WatchStub watch(boolean connect) throws Exception {
        // Binds the watch to an account first; the numbers passed here match those given to
        // StubBleDevice below.
        Devices.bound("watch@example.com", 29, 1, 2, MAC, "Watch");
        // Its reply string holds the city and the numbers that the first weather test later reads
        // back from the watch's weather setting.
        WatchStub watch = new WatchStub("Shenzhen,18,26,22,101");
        StubBleDevice device = Devices.inRange(new StubBleDevice(MAC, "Watch", 29, 1, 2).setReply(watch));
        // Connecting is optional, so screensNeedTheConnectedWatch can open screens with the watch
        // bound and in range but not connected.
        if (connect) {
            Devices.connect(MAC);
            assertTrue(device.isConnected());
        }
        return watch;
    }

    private <T extends Activity> T open(Class<T> cls) throws Exception {
        return screen(cls).get();
    }

    private <T extends Activity> ActivityController<T> screen(Class<T> cls) throws Exception {
        // Every screen gets the MAC in the deviceMac extra, and settle lets the work started while
        // the activity is set up finish before the test acts.
        ActivityController<T> screen = Robolectric.buildActivity(cls, new Intent(mApp, cls).putExtra("deviceMac", MAC)).setup();
        StartApp.settle();
        return screen;
    }

    private static View dialog(Activity activity, Class<? extends DialogFragment> cls) throws Exception {
        // Settles first so a dialog shown by a click has been committed, then returns the view of
        // the first added fragment of that class, or fails with the class name.
        StartApp.settle();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && fragment.isAdded()) {
                return fragment.requireView();
            }
        }
        throw new AssertionError(cls.getName());
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // MyTextHintImage is a compound row with its own getText; any other id is read as a plain
        // TextView.
        return view instanceof MyTextHintImage ? ((MyTextHintImage) view).getText() : ((TextView) view).getText().toString();
    }

    /**
     * Sets the switch in code; setChecked fires the same change listener a tap would.
     */
    private static void check(Activity activity, int id, boolean on) {
        ((SwitchCompat) activity.findViewById(id)).setChecked(on);
    }

    @Test
    public void alarmEditedIsReturned() throws Exception {
        WatchAlarmBean alarm = new WatchAlarmBean();
        // The alarm starts at 7:30, stored as minutes since midnight: 7 × 60 + 30 = 450.
        alarm.setMinuteAll(7 * 60 + 30);
        alarm.setMonday(true);
        Activity activity = Robolectric.buildActivity(EditWatchAlarmActivity.class,
                new Intent(mApp, EditWatchAlarmActivity.class).putExtra("data", alarm)).setup().get();
        ((WheelView) activity.findViewById(R.id.wv_watch_alarm_select_hour)).setCurrentItem(21);
        ((WheelView) activity.findViewById(R.id.wv_watch_alarm_select_min)).setCurrentItem(5);
        // Monday was on, so this click turns it off; Sunday was off and turns on.
        activity.findViewById(R.id.tv_watch_alarm_monday).performClick();
        activity.findViewById(R.id.tv_watch_alarm_sunday).performClick();
        activity.findViewById(R.id.tv_watch_alarm_ok).performClick();
        // The edited alarm comes back as the activity result, in the same data extra it arrived
        // in.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        WatchAlarmBean edited = (WatchAlarmBean) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        // Hour wheel 21 and minute wheel 5 give 21 × 60 + 5 = 1265 minutes.
        assertEquals(21 * 60 + 5, edited.getMinuteAll());
        assertFalse(edited.isMonday());
        assertTrue(edited.isSunday());
    }

    @Test
    public void healthSettingsReachTheWatchAndAreKept() throws Exception {
        WatchStub watch = watch(true);
        Activity activity = open(WatchHealthMonitoringActivity.class);
        check(activity, R.id.sw_watch_heart_measurement, true);
        activity.findViewById(R.id.cl_watch_sedentary).performClick();
        // The sedentary row opens the remind dialog; only the start time changes, so the end keeps
        // the value the screen already had.
        View remind = dialog(activity, WatchSetRemindDialogFragment.class);
        ((SwitchCompat) remind.findViewById(R.id.sw_watch_remind)).setChecked(true);
        TimePicker start = remind.findViewById(R.id.tp_watch_remind_start);
        start.setHour(9);
        start.setMinute(30);
        remind.findViewById(R.id.tv_watch_remind_ok).performClick();
        activity.findViewById(R.id.cl_watch_wear).performClick();
        // Second option of the wear dialog; the watch receives it as hand 0, and the screen shows
        // it as Right hand.
        dialog(activity, WatchSelectDataDialogFragment.class).findViewById(R.id.ll_watch_select_2).performClick();
        StartApp.settle();
        assertEquals("1", watch.setting("heartRate"));
        // A start of 9:30 is 570 minutes and an end of 1200 minutes is 20:00, which is why the
        // reopened screen shows 09:30-20:00.
        assertEquals("on 570-1200", watch.setting("sedentary"));
        assertEquals("0", watch.setting("hand"));
        // opened again: as stored
        activity = open(WatchHealthMonitoringActivity.class);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.sw_watch_heart_measurement)).isChecked());
        assertEquals("09:30-20:00", text(activity, R.id.tv_watch_sedentary_time));
        assertEquals("On", text(activity, R.id.tv_watch_sedentary_status));
        assertEquals("Right hand", text(activity, R.id.tv_watch_wear_status));
    }

    @Test
    public void notificationSwitchesReachTheWatchAndAreSaved() throws Exception {
        WatchStub watch = watch(true);
        // A package under the PackNameUtils.WECHAT name is installed so the app list has a row to
        // show.
        PackageInfo weChat = new PackageInfo();
        weChat.applicationInfo = new ApplicationInfo();
        weChat.packageName = weChat.applicationInfo.packageName = PackNameUtils.WECHAT;
        weChat.applicationInfo.nonLocalizedLabel = "WeChat";
        shadowOf(mApp.getPackageManager()).installPackage(weChat);
        SPWatch.init(mApp);
        // Stored list: call and SMS on, the third entry off; its number 3 matches the
        // notification3 key checked later.
        SPWatch.getInstance().setWatchNotificationData(Arrays.asList(new AppInfoBean(true, PackNameUtils.CALL, 0),
                new AppInfoBean(true, PackNameUtils.SMS, 1), new AppInfoBean(false, PackNameUtils.WECHAT, 3)));
        // without notification access the screen asks for it; cancelling closes it
        Activity activity = open(WatchNotificationActivity.class);
        dialog(activity, HintDataDialogFragment.class).findViewById(R.id.tv_hint_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Listing the app's own package in enabled_notification_listeners lets the second open go
        // past the access hint.
        Settings.Secure.putString(mApp.getContentResolver(), "enabled_notification_listeners",
                mApp.getPackageName() + "/.Listener");
        ActivityController<?> screen = screen(WatchNotificationActivity.class);
        activity = screen.get();
        check(activity, R.id.sw_notification_all, true);
        RecyclerView list = activity.findViewById(R.id.rv_notification_app_list);
        // The list is measured and laid out by hand so the RecyclerView binds its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Only the installed app gets a row; the call and SMS entries are not listed.
        assertEquals(1, list.getChildCount());
        assertEquals("WeChat", ((TextView) list.getChildAt(0).findViewById(R.id.tv_watch_app_name)).getText().toString());
        ((SwitchCompat) list.getChildAt(0).findViewById(R.id.sw_watch_app)).setChecked(true);
        StartApp.settle();
        assertEquals("on", watch.setting("notification3"));
        // Once the screen is destroyed the list is saved: three entries in their order, the third
        // now on, and the all switch stored as 1.
        screen.pause().stop().destroy();
        List<AppInfoBean> saved = SPWatch.getInstance().getWatchNotificationData();
        assertEquals(3, saved.size());
        assertEquals(PackNameUtils.CALL, saved.get(0).getPackageNames());
        assertTrue(saved.get(2).isStatus());
        assertEquals(1, SPWatch.getInstance().getWatchNotificationAll());
    }

    @Test
    public void emailNotificationsHaveTheirWristbandCode() {
        // getWristbandNotification turns a package name into the number sent to the watch, and for
        // email this test fixes that number at 17.
        assertEquals(17, PackNameUtils.getWristbandNotification(PackNameUtils.EMAIL));
    }

    @Test
    public void settingsReachTheWatchAndShowTheUser() throws Exception {
        WatchStub watch = watch(true);
        Activity activity = open(WatchSettingActivity.class);
        activity.findViewById(R.id.ll_watch_set_goal).performClick();
        View goal = dialog(activity, WatchSetGoalDialogFragment.class);
        ((NumberPicker) goal.findViewById(R.id.np_watch_goal)).setValue(7);
        goal.findViewById(R.id.tv_watch_goal_ok).performClick();
        activity.findViewById(R.id.ll_watch_set_unit).performClick();
        // Second unit option, sent as distanceUnit 1 and shown as Imperial (mile).
        dialog(activity, WatchSelectDataDialogFragment.class).findViewById(R.id.ll_watch_select_2).performClick();
        check(activity, R.id.sw_watch_set_raise_your_wrist, true);
        StartApp.settle();
        assertEquals("8000", watch.setting("stepGoal"));
        assertEquals("1", watch.setting("distanceUnit"));
        assertEquals("1", watch.setting("raiseToWake"));
        activity = open(WatchSettingActivity.class);
        // Reopened, the rows show the stored goal, unit and wrist switch.
        assertEquals("8000", text(activity, R.id.ll_watch_set_goal));
        assertEquals("Imperial (mile)", text(activity, R.id.ll_watch_set_unit));
        assertTrue(((SwitchCompat) activity.findViewById(R.id.sw_watch_set_raise_your_wrist)).isChecked());
        StringBuilder shown = new StringBuilder();
        // All visible text of the window is gathered, so the main user's nickname can be found
        // anywhere on the screen.
        StartApp.visibleText(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString().contains(DBHelper.getInstance().findUserMain().getNickname()));
        // The user row opens WatchPeopleInfoActivity; only the Intent it starts is checked.
        activity.findViewById(R.id.ll_watch_set_user_info).performClick();
        assertEquals(WatchPeopleInfoActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void weatherOfTheLocationOrStoredCityReachesTheWatch() throws Exception {
        WatchStub watch = watch(true);
        // A network fix at 22.5, 114.0, which the CityGeocoder shadow turns into Shenzhen.
        Location position = new Location(LocationManager.NETWORK_PROVIDER);
        position.setLatitude(22.5);
        position.setLongitude(114.0);
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);
        Activity activity = open(WatchWeatherActivity.class);
        // Idles a second of main-looper time so the location request and the geocoding run, then
        // waits until the weather reaches the watch.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Accounts.await(() -> watch.setting("weather") != null);
        StartApp.settle();
        // The city is stored with its coordinates, separated by semicolons.
        assertEquals("Shenzhen;22.5;114.0", SPWatch.getInstance().getCityInfo());
        assertEquals("101 18/26 22", watch.setting("weather"));
        // The screen shows the pair as high/low, 26/18, while the watch setting holds 18/26.
        assertEquals("26/18", text(activity, R.id.tv_watch_weather_value));
        assertEquals("Shenzhen·Cloudy", text(activity, R.id.tv_watch_weather_address));
        activity.findViewById(R.id.ll_watch_weather_f).performClick();
        StartApp.settle();
        assertEquals("1", watch.setting("temperatureUnit"));
        // In °F, 26 × 1.8 + 32 = 78.8 and 18 × 1.8 + 32 = 64.4, shown without decimals as 78/64.
        assertEquals("78/64", text(activity, R.id.tv_watch_weather_value));
        // the stored city, with the weather changed since
        com.normevik.stubserver.StandInServer.weather("Shenzhen", -3, 2, 0, 400, "");
        activity = open(WatchWeatherActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Accounts.await(() -> "400 -3/2 0".equals(watch.setting("weather")));
        StartApp.settle();
        // The °F choice is kept: high 2 gives 35.6 and low -3 gives 26.6, shown as 35/26.
        assertEquals("35/26", text(activity, R.id.tv_watch_weather_value));
        assertEquals("Shenzhen·Snow", text(activity, R.id.tv_watch_weather_address));
    }

    @Test
    public void weatherPageExplainsAndOpensTheManualCity() throws Exception {
        watch(true);
        Activity activity = open(WatchWeatherActivity.class);
        TextView explanation = activity.findViewById(R.id.tv_watch_weather_explanation);
        // The explanation is the default text followed by the manual-select text.
        assertEquals(mApp.getString(R.string.watch_weather_default_explanation)
                + mApp.getString(R.string.watch_weather_manual_select_address), explanation.getText().toString());
        ((Spanned) explanation.getText()).getSpans(0, explanation.length(), ClickableSpan.class)[0].onClick(explanation);
        // Clicking the first clickable span opens WatchCityActivity for a result.
        assertEquals(WatchCityActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A height picker in feet over a plain watch screen. */
    private static View heightInFeet(FragmentActivity host, float height, SetHeightDialogFragment.OnChangeListener listener) throws Exception {
        // The height and the feet unit are given before show, so the picker's view is built from
        // them.
        SetHeightDialogFragment.newInstance().setHeight(height, "feet").setOnChangeListener(listener)
                .show(host.getSupportFragmentManager());
        return dialog(host, SetHeightDialogFragment.class);
    }

    @Test
    public void heightInFeetOpensAndIsReportedInFeet() throws Exception {
        // WatchCityActivity only serves as a FragmentActivity host here.
        FragmentActivity host = Robolectric.buildActivity(WatchCityActivity.class).setup().get();
        String[] unit = {null};
        // Confirming without a change must report the unit as feet.
        heightInFeet(host, 5.06f, (height, u) -> unit[0] = u).findViewById(R.id.btn_pop_query).performClick();
        assertEquals("feet", unit[0]);
    }

    @Test
    public void heightOfTenInchesIsReadBackAsTen() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(WatchCityActivity.class).setup().get();
        float[] chosen = {0};
        View view = heightInFeet(host, 5.06f, (height, unit) -> chosen[0] = height);
        ((WheelView) view.findViewById(R.id.wv_change_select_two)).setCurrentItem(10);
        // The second wheel is set to 10 before confirming, and the listener keeps the reported
        // height in chosen.
        view.findViewById(R.id.btn_pop_query).performClick();
        // A new picker fed that height must select 10 again, so the conversion from wheel to
        // height and back gives the same position.
        view = heightInFeet(host, chosen[0], null);
        assertEquals(10, ((WheelView) view.findViewById(R.id.wv_change_select_two)).getCurrentItem());
    }

    @Test
    public void weightPickerShowsTheTextsSetBeforeItOpens() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(WatchCityActivity.class).setup().get();
        // Title and button texts are set before show, while the fragment has no view yet.
        SetWeightDialogFragment.newInstance().setTitle("Weight").setCancel("Back", 0).setOk("Save", 0)
                .show(host.getSupportFragmentManager());
        View view = dialog(host, SetWeightDialogFragment.class);
        assertEquals("Weight", ((TextView) view.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("Back", ((TextView) view.findViewById(R.id.btn_pop_cancel)).getText().toString());
        assertEquals("Save", ((TextView) view.findViewById(R.id.btn_pop_query)).getText().toString());
    }

    @Test
    public void dialSyncDialogClosesWhileTheAppIsInTheBackground() throws Exception {
        ActivityController<WatchCityActivity> screen = Robolectric.buildActivity(WatchCityActivity.class).setup();
        WatchSynDialDialogFragment dial = WatchSynDialDialogFragment.newInstance();
        dial.show(screen.get().getSupportFragmentManager());
        dialog(screen.get(), WatchSynDialDialogFragment.class);
        // At progress 100 the activity goes to the background, and two seconds of idle time must
        // see the dialog removed.
        dial.refreshDialProgress(100);
        screen.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(dial.isAdded());
    }

    @Test
    public void screensNeedTheConnectedWatch() throws Exception {
        watch(false);
        // With the watch bound and in range but not connected, both screens finish.
        assertTrue(open(WatchHealthMonitoringActivity.class).isFinishing());
        assertTrue(open(WatchSettingActivity.class).isFinishing());
        // Without the deviceMac extra, the settings screen finishes too.
        assertTrue(Robolectric.buildActivity(WatchSettingActivity.class).setup().get().isFinishing());
    }

    /** The phone's geocoder: any position is in Shenzhen. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Ignores the coordinates and maxResults, and returns one address with locality Shenzhen.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Shenzhen");
            return Collections.singletonList(address);
        }
    }
}
