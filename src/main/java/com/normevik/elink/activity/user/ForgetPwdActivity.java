/*
 * Runs the password-reset screen: the user enters an account (email or phone), a new password and
 * a verification code, and the new password is sent as an MD5 hash. A shared text watcher calls
 * showBtn, which tints the reset button and stores a Boolean tag on it; onClick reads that tag to
 * decide whether to submit. Requesting a code starts a countdown driven by handler messages, and a
 * failed request cancels it through initbtnView. sendCode also sets isphone, which later picks the
 * format check that forgetPwd applies to the account.
 */
package com.normevik.elink.activity.user;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.ForgetPwdBean;
import com.normevik.httplib.app.user.CodeHttpUtils;
import com.normevik.httplib.app.user.ForgetPwdHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.util.Locale;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

public class ForgetPwdActivity extends AppBaseActivity implements View.OnClickListener {


    /**
     * Message "what" value used for the one-second countdown ticks.
     */
    private static final int SEND_EMAIL_TIME = 1;
    private EditText mEtName;
    private EditText mEtNewPwd;
    private EditText mEtCode;
    private Button mTvSendCode;
    private TextView mTvForgetPwd;

    private ForgetPwdHttpUtils mForgetPwdHttpUtils;
    private LoadingIosDialogFragment mDialogFragment;
    private CodeHttpUtils codeHttpUtils;//验证码工具
    private boolean isValid;
    /**
     * Seconds left on the send-code countdown; it is 0 until the first request.
     */
    private int sendEmailTime = 0;
    private int sendTime = 120;
    private String email;
    /**
     * Stays false until a code has been requested, so a reset without a prior send always
     * validates the account as an email.
     */
    private boolean isphone;

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Each tick decrements and reposts itself one second later. Starting at 120, the label
        // shows 119S down to 0S, and the next tick, at 0, restores the button, so the countdown
        // lasts about 121 seconds.
        if (msg.what == SEND_EMAIL_TIME) {//发送邮件计时
            if (sendEmailTime > 0) {
                sendEmailTime--;
                mTvSendCode.setText(sendEmailTime + "S");
                mHandler.sendEmptyMessageDelayed(SEND_EMAIL_TIME, 1000);
            } else {
                initbtnView();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initData() {
        if (mForgetPwdHttpUtils == null) {
            mForgetPwdHttpUtils = new ForgetPwdHttpUtils();
        }
    }

    @Override
    protected void initView() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.drawable.find_back_password_back_bt);
        }
        mEtName = findViewById(R.id.et_forget_pwd_name);
        mEtNewPwd = findViewById(R.id.et_forget_pwd_new_pwd);
        mEtCode = findViewById(R.id.et_forget_pwd_code);
        mTvSendCode = findViewById(R.id.tv_forget_pwd_send_code);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);
    }

    @Override
    protected void initListener() {
        mTvSendCode.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mEtName.addTextChangedListener(mTextWatcher);
        mEtNewPwd.addTextChangedListener(mTextWatcher);
        mEtCode.addTextChangedListener(mTextWatcher);
        // Runs once before any edit so the button's tag is already set when onClick casts it to
        // boolean.
        showBtn(mEtName.getText().toString().trim(), mEtNewPwd.getText().toString().trim(), mEtCode.getText().toString().trim());
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves all three fields, so every edit re-checks all of them together.
            showBtn(mEtName.getText().toString().trim(), mEtNewPwd.getText().toString().trim(), mEtCode.getText().toString().trim());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                // The tag is true only when showBtn's length thresholds pass; otherwise the click
                // does nothing.
                if ((boolean) mTvForgetPwd.getTag()) {
                    // Lowercased with Locale.US and trimmed, the same way as in the send-code
                    // branch.
                    email = mEtName.getText().toString().toLowerCase(Locale.US).trim();
                    String pwd = mEtNewPwd.getText().toString().trim();
                    String code = mEtCode.getText().toString().trim();
                    forgetPwd(email, pwd, code);
                }
                break;
            case R.id.tv_forget_pwd_send_code://发送验证码
                email = mEtName.getText().toString().toLowerCase(Locale.US).trim();
                if (email.isEmpty()) {
                    T.show(this, getResources().getString(R.string.frame_login_fill_in_account_tips), 0);
                    return;
                }
                // Blocks repeat requests while one is in flight; only initbtnView makes the button
                // clickable again.
                v.setClickable(false);
                sendCode(email);
                break;
            default:
                break;
        }
    }

    /**
     * Stops pending ticks, re-enables the button, restores its label and resets the counter.
     */
    private void initbtnView() {
        mHandler.removeMessages(SEND_EMAIL_TIME);
        mTvSendCode.setClickable(true);
        mTvSendCode.setText(getResources().getString(R.string.frame_registered_send_code_bt));
        sendEmailTime = 120;
    }

    /**
     * 发送验证码
     */
    private void sendCode(String userName) {
        // Any account that fails the email check is treated as a phone number; this picks the
        // channel argument (2 for phone, 1 for email) and the later validation in forgetPwd.
        isphone = !VerificationNamePwdUtils.isEmailOk(userName);
        if (codeHttpUtils == null) {
            codeHttpUtils = new CodeHttpUtils();
        }
        // The countdown starts before the response arrives; a non-200 code or a failure cancels it
        // through initbtnView.
        sendEmailTime = 120;
        mHandler.sendEmptyMessage(SEND_EMAIL_TIME);//发送邮件计时
        codeHttpUtils.sendCode(userName, 2, isphone ? 2 : 1, LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()), new CodeHttpUtils.OnCodeListener() {
            @Override
            public void onSuccess(BaseHttpBean baseHttpBean) {
                int code = baseHttpBean.getCode();
                if (code != 200) {
                    initbtnView();
                    httpDataProcess(baseHttpBean.getCode());
                } else {
                    MyToast.makeText(mContext, R.string.sent_verification_successfully_tips, 0);
                }
            }

            @Override
            public void onFailed() {
                initbtnView();
                // A request that does not complete is reported as code 400 through the same code
                // handler as server errors.
                httpDataProcess(400);
            }
        });
    }

    /**
     * The password is sent only when both the account format and the password pass. Otherwise only
     * one message is shown, and an invalid account takes precedence over an invalid password.
     */
    private void forgetPwd(String userName, String newPwd, String code) {
        if (isphone) {
            isValid = VerificationNamePwdUtils.isMobilePhone(userName);
        } else {
            isValid = VerificationNamePwdUtils.isEmailOk(userName);
        }
        boolean isPwdOk = VerificationNamePwdUtils.isPwdOk(newPwd);
        if (isValid && isPwdOk) {
            if (mForgetPwdHttpUtils != null) {
                showLoading();
                mForgetPwdHttpUtils.postForgetPwd(userName, EncryptUtils.getMD5(newPwd), code, new ForgetPwdListener());
            }
        } else if (!isValid) {
            if (isphone) {
                MyToast.makeText(this, getResources().getString(R.string.mobile_invalid_tips), 0);
            } else {
                MyToast.makeText(this, getResources().getString(R.string.email_invalid_tips), 0);
            }
        } else if (!isPwdOk) {
            MyToast.makeText(mContext, mContext.getString(R.string.frame_register_password_bottom_alert_title1), 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks so the handler does not update views after the activity is destroyed.
        mHandler.removeMessages(SEND_EMAIL_TIME);
    }

    /**
     * 重置密码返回
     */
    private class ForgetPwdListener implements ForgetPwdHttpUtils.OnForgetListener {

        @Override
        public void onSuccess(ForgetPwdBean forgetBean) {
            dismissLoading();
            int code = forgetBean.getCode();
            if (code != 200) {
                httpDataProcess(code);
            } else {
                // Stops the countdown before the screen closes on success.
                mHandler.removeMessages(SEND_EMAIL_TIME);
                MyToast.makeText(mContext, R.string.password_reset_succeeded_tips, 0);
                finish();
            }
        }

        @Override
        public void onFailed() {
            // The loading dialog is dismissed on both the success and failure paths.
            dismissLoading();
            httpDataProcess(400);
        }
    }

    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    private void showLoading() {
        // Created lazily on first use and reused for later submits.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }

    }

    /**
     * 设置重置按钮样式
     */
    private void showBtn(String name, String pwd, String code) {

        // Name and password need at least 6 characters, and the code at least 4. For example,
        // "abc@de", "123456" and "1234" turn the button blue with tag true, while a code of "123"
        // leaves it gray with tag false.
        if (pwd.length() >= 6 && name.length() >= 6 && code.length() > 3) {
            mTvForgetPwd.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            mTvForgetPwd.setTag(true);
        } else {
            mTvForgetPwd.setTag(false);
            mTvForgetPwd.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        }
    }
}
