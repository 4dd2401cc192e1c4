/*
 * Launch screen that decides whether the user may enter the app and where they go next. The base
 * onCreate runs initView, then initData, then initListener. initData checks the policy flag in SP:
 * if the policy was already accepted, the panel is hidden and startNext runs at once. Otherwise
 * the panel is shown with tappable links to the two agreements. The agree button stores the flag,
 * runs the application init when there is no token, and continues to startNext. The disagree
 * button only closes the screen. startNext routes on whether a token is stored.
 */
package com.normevik.elink.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.normevik.elink.MyApplication;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.SelectLoginRegisteredActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.modulebase.utils.SP;

/**
 * 启动页: 未同意隐私政策时先请用户同意, 然后按是否已登录进入登录注册或首页
 */
public class StartActivity extends AppBaseActivity implements View.OnClickListener {
    private View layout_start_policy;
    private TextView tv_start_policy, tv_start_agree, tv_start_disagree;

    /**
     * Set in the constructor because AppBaseActivity.initWindows reads mStatusBarColor inside
     * onCreate, before any subclass hook runs. Assigning it any later would not change the status
     * bar.
     */
    public StartActivity() {
        mStatusBarColor = R.color.public_white;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        layout_start_policy = findViewById(R.id.layout_start_policy);
        tv_start_policy = findViewById(R.id.tv_start_policy);
        tv_start_agree = findViewById(R.id.tv_start_agree);
        tv_start_disagree = findViewById(R.id.tv_start_disagree);
    }

    @Override
    protected void initData() {
        // On this path the activity leaves at once. initListener still runs after initData, but
        // its buttons sit inside the hidden panel.
        if (SP.getInstance().isAgreePolicy()) {
            layout_start_policy.setVisibility(View.GONE);
            startNext();
            return;
        }
        layout_start_policy.setVisibility(View.VISIBLE);
        initPolicyText();
    }

    @Override
    protected void initListener() {
        tv_start_agree.setOnClickListener(this);
        tv_start_disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start_agree) {
            // Stored first so that on the next launch initData takes the shortcut branch and skips
            // the panel.
            SP.getInstance().putAgreePolicy(true);
            // 已有 token 时 MyApplication.onCreate 已经初始化过
            if (SP.getInstance().getToken().isEmpty()) {
                MyApplication.getInstance().init();
            }
            startNext();
        } else if (v.getId() == R.id.tv_start_disagree) {
            finish();
        }
    }

    /**
     * 没有 token 去登录注册, 否则进首页
     */
    private void startNext() {
        Intent intent;
        if (SP.getInstance().getToken().isEmpty()) {
            intent = new Intent(mContext, SelectLoginRegisteredActivity.class);
        } else {
            intent = new Intent(mContext, MainActivity.class);
        }
        startActivity(intent);
        // Finishing removes the launch screen from the back stack, so pressing back on the next
        // screen does not return here.
        finish();
    }

    /**
     * 提示文字中的"服务协议"和"隐私政策"可点击打开网页
     */
    private void initPolicyText() {
        String tips = getString(R.string.start_policy_tips);
        String service = getString(R.string.service_agreemen);
        String and = getString(R.string.and_txt);
        String privacy = getString(R.string.privacy_policy);
        SpannableStringBuilder s = new SpannableStringBuilder(tips + service + and + privacy);
        // The four strings are joined in order tips + service + and + privacy, so each link's
        // offsets follow from the lengths before it. For example, with tips of 10 characters,
        // service of 4 and and of 1, the service link covers [10, 14) and the privacy link starts
        // at 15.
        int serviceStart = tips.length();
        int privacyStart = serviceStart + service.length() + and.length();
        s.setSpan(new LinkSpan(service, "https://res.app.vendor.example/agreement/service_agreement.html"),
                serviceStart, serviceStart + service.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new LinkSpan(privacy, "https://res.app.vendor.example/agreement/PrivacyPolicy.html"),
                privacyStart, privacyStart + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans are drawn but taps on them are not
        // delivered to onClick.
        tv_start_policy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_start_policy.setText(s);
    }

    /**
     * A non-static inner class so that onClick and updateDrawState can use the activity's mContext
     * and getResources.
     */
    private class LinkSpan extends ClickableSpan {
        private final String title, url;

        LinkSpan(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            AppStart.startWebPrivacy(mContext, title, url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Overrides the default link style: the link takes the primary colour and has no
            // underline.
            ds.setColor(getResources().getColor(R.color.colorPrimary));
            ds.setUnderlineText(false);
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
