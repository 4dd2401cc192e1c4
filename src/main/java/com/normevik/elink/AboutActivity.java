/*
 * Builds the about screen: a version line, a tappable registration line that opens its web address
 * through a view intent, and one text view holding two tappable colored phrases for the service
 * agreement and privacy policy. The base activity calls initView to look up the views before
 * initData fills them, since initData writes to the fields initView assigns. A helper posts a
 * default-priority reminder notification, and on Android 8.0 and later it creates a channel first
 * because notifications there must name one.
 */
package com.normevik.elink;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.modulebase.utils.AppUtils;

public class AboutActivity extends AppBaseActivity {
    private TextView tv_about_version, tv_about_all;

    @Override
    protected void initView() {
        tv_about_version = findViewById(R.id.tv_about_version);
        tv_about_all = findViewById(R.id.tv_about_all);
        TextView tv_app_icp = findViewById(R.id.tv_app_icp);
        // The text comes from AppConfig.APP_ICP and the link from AppConfig.APP_ICP_URL.
        tv_app_icp.setText(AppConfig.APP_ICP);
        // A plain view intent lets the system pick an app for the address; the text itself carries
        // no link, so the whole view is the tap target.
        tv_app_icp.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(AppConfig.APP_ICP_URL);
            intent.setData(content_url);
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(mContext.getString(R.string.about_us_txt));
        }
        // With a version label of "Version" and a package version name of 1.2.3 this shows
        // "Version:V1.2.3".
        tv_about_version.setText(mContext.getString(R.string.version) + ":V" + AppUtils.getVersionName(mContext));
        String service = mContext.getString(R.string.service_agreemen);
        int serviceLength = service.length();
        String privacy = mContext.getString(R.string.privacy_policy);
        int privacyLength = privacy.length();

        String and = mContext.getString(R.string.and_txt);
        int andLength = and.length();
        // Offsets of the two phrases in service + and + privacy: with lengths 4, 1 and 4 the
        // service phrase covers [0,4) and the privacy phrase covers [5,9), where 9 is this total.
        int all = serviceLength + privacyLength + andLength;
        String allStr = service + and + privacy;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allStr);
        // Two span objects are needed because setting the same span instance again moves it rather
        // than adding a second range.
        ForegroundColorSpan violetColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan violetColorSpan1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
        spannableString.setSpan(violetColorSpan, 0, serviceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(violetColorSpan1, serviceLength + andLength, all, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the agreement page through AppStart, using the phrase itself as the page
                // title.
                AppStart.startWebPrivacy(mContext, mContext.getString(R.string.service_agreemen), "https://res.app.vendor.example/agreement/service_agreement.html");

            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // The parent sets link color and underline; clearing the underline keeps the
                // phrase as plain colored text that is still clickable.
                textPaint.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AppStart.startWebPrivacy(mContext, mContext.getString(R.string.privacy_policy), "https://res.app.vendor.example/agreement/PrivacyPolicy.html");
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
            }
        };
        // The click spans use the same ranges as the color spans, so each colored phrase is
        // exactly its tap area and the joining word does nothing when tapped.
        spannableString.setSpan(clickableSpan, 0, serviceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan1, serviceLength + andLength, all, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpans, so taps
        // would do nothing.
        tv_about_all.setMovementMethod(LinkMovementMethod.getInstance());
        tv_about_all.setText(spannableString);
    }
    /**
     * 显示提醒通知
     */
    private void showNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // One string, the alarm title formatted with the app name, serves as ticker, body and
        // title.
        String title = context.getString(R.string.body_fat_scale_alarm_title, context.getString(R.string.app_name));
        // Channels exist only from API 26; older versions use the builder without a channel id,
        // and the priority set below governs how the notification shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "remind";
            String channelName = "Ailink提醒";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose id already exists does not add a second one, so this runs
            // on every call without piling up channels.
            createNotificationChannel(notificationManager, channelId, channelName, importance);

            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setPriority(Notification.PRIORITY_DEFAULT)
                .setSmallIcon(R.mipmap.ic_launcher)//设置通知小图标
                .setTicker(context.getString(R.string.body_fat_scale_alarm_title, context.getString(R.string.app_name)))
                .setAutoCancel(true)
                .setContentText(title)
                .setContentTitle(title);
        Notification notification = builder.build();

        // These fields are assigned after build, so they overwrite what the builder set, including
        // its auto-cancel flag, which is why FLAG_AUTO_CANCEL is set again here.
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL;
        if (notificationManager != null) {
            // The id is fixed at 0, so a later call replaces the notification already shown
            // instead of adding another.
            notificationManager.notify(0, notification);
        }
    }

    /**
     * 创建通知渠道
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager notificationManager, String channelId, String channelName, int importance) {
        // Marked for API 26 and reached only from the branch guarded by that version check.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

}
