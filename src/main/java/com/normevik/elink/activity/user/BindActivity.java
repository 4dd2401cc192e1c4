/*
 * Screen for binding an email or phone account: the user types an account, requests a verification
 * code, then enters the code and confirms. The send button calls sendCode, which starts a
 * one-second countdown through mHandler and asks the server for a code. Text changes call showBtn,
 * which stores a Boolean tag on the confirm view that onClick reads. Confirm runs checkCode, which
 * checks the account format, verifies the code remotely and then calls postBindEmail. Non-200
 * replies and failures go to HttpCodeIm, with 400 standing in when the request itself fails.
 */
package com.normevik.elink.activity.user;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.BindEmailBean;
import com.normevik.httplib.app.user.BindEmailHttpUtils;
import com.normevik.httplib.app.user.CodeHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.util.Locale;

/**
 * @Description: 绑定邮箱
 */
public class BindActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText mEtName, mEtCode;
    private Button mTvSendCode;
    private TextView tv_bing_ok;
    /**
     * Seconds left on the send-code countdown; sendCode and initbtnView both set it to 120 before
     * use.
     */
    private int sendEmailTime = 60;
    private LoadingIosDialogFragment mDialogFragment;

    private CodeHttpUtils codeHttpUtils;
    private String email;
    /**
     * Set by the last sendCode call; it stays false if no code was requested, so checkCode then
     * checks the account as an email.
     */
    private boolean isphone;
    private boolean isValid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindaccount;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Each tick lowers the count by one and schedules the next. After sendCode sets
                // 120, the first tick shows "119S", and the button resets once the count reaches
                // 0.
                if (sendEmailTime > 0) {
                    sendEmailTime--;
                    mTvSendCode.setText(sendEmailTime + "S");
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    initbtnView();
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        mTvSendCode.setOnClickListener(this);
        tv_bing_ok.setOnClickListener(this);
        mEtName.addTextChangedListener(mTextWatcher);
        mEtCode.addTextChangedListener(mTextWatcher);
        // Sets the tag once before any typing, so the Boolean cast in onClick has a value to read.
        showBtn(mEtName.getText().toString().trim(), mEtCode.getText().toString().trim());
    }

    @Override
    protected void initView() {
        mEtName = findViewById(R.id.et_name);
        mEtCode = findViewById(R.id.et_code);
        tv_bing_ok = findViewById(R.id.tv_bing_ok);
        mTvSendCode = findViewById(R.id.tv_send_code);
        mEtName.setHint(getResources().getString(R.string.frame_login_fill_in_account_tips));
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            showBtn(mEtName.getText().toString().trim(), mEtCode.getText().toString().trim());
        }
    };

    private void showBtn(String number, String codeString) {
        if ((number.length() >= 6 && codeString.length() > 3)) {
            tv_bing_ok.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            tv_bing_ok.setTag(true);
        } else {
            tv_bing_ok.setTag(false);
            tv_bing_ok.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bing_ok:
                // The tag only ever holds the Boolean that showBtn stored.
                boolean tag = (boolean) tv_bing_ok.getTag();
                if (tag) {
                    // Locale.US keeps lowercasing the same on every device, so a locale such as
                    // Turkish does not change how "I" is mapped.
                    email = mEtName.getText().toString().toLowerCase(Locale.US).trim();
                    String codeString = mEtCode.getText().toString().trim();
                    checkCode(email, codeString, "");
                }
                break;
            case R.id.tv_send_code:
                email = mEtName.getText().toString().toLowerCase(Locale.US).trim();
                if (email.isEmpty()) {
                    cn.net.zalvotia.modulebodyfatscale.Util.T.show(this, getResources().getString(R.string.frame_login_fill_in_account_tips), 0);
                    return;
                }
                // Blocks repeated sends while a request or countdown is running; initbtnView turns
                // clicking back on.
                v.setClickable(false);
                sendCode(email);
                break;
        }
    }


    /**
     * 取消倒计时初始化按钮状态
     */
    private void initbtnView() {
        // Drops any pending tick, so an early reset on failure also stops the countdown.
        mHandler.removeMessages(1);
        mTvSendCode.setClickable(true);
        mTvSendCode.setText(getResources().getString(R.string.frame_registered_send_code_bt));
        sendEmailTime = 120;
    }

    /**
     * 发送验证码
     */
    private void sendCode(String userName) {
        // Any account that fails the email check is treated as a phone number. This choice also
        // sets the mode argument below, 2 for phone and 1 for email.
        isphone = !VerificationNamePwdUtils.isEmailOk(userName);
        if (codeHttpUtils == null) {
            codeHttpUtils = new CodeHttpUtils();
        }
        sendEmailTime = 120;
        // Sends the first tick straight away, so the countdown starts before the server replies.
        mHandler.sendEmptyMessage(1);
        codeHttpUtils.sendCode(userName, 1, isphone ? 2 : 1, LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()), new CodeHttpUtils.OnCodeListener() {
            @Override
            public void onSuccess(BaseHttpBean baseBean) {
                // Only code 200 counts as sent. Any other code stops the countdown and passes the
                // code to HttpCodeIm.
                if (baseBean.getCode() != 200) {
                    initbtnView();
                    httpDataProcess(baseBean.getCode());
                } else {
                    MyToast.makeText(mContext, R.string.sent_verification_successfully_tips, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed() {
                initbtnView();
                httpDataProcess(400);
            }
        });
    }

    private void checkCode(String userName, String code, String newPassword) {
        if (codeHttpUtils == null) {
            codeHttpUtils = new CodeHttpUtils();
        }
        // Validates the account with the rule that matches how the code was requested, phone or
        // email.
        if (isphone) {
            isValid = VerificationNamePwdUtils.isMobilePhone(userName);
        } else {
            isValid = VerificationNamePwdUtils.isEmailOk(userName);
        }
        if (isValid) {
            // The loading dialog stays open through both requests. It is closed on each error path
            // here, or by postBindEmail when the bind finishes.
            showLoading();
            codeHttpUtils.checkCode(userName, 1, code, new CodeHttpUtils.OnCodeListener() {
                @Override
                public void onSuccess(BaseHttpBean baseBean) {
                    if (baseBean.getCode() != 200) {
                        dismissLoading();
                        httpDataProcess(baseBean.getCode());
                    } else {
                        // The bind request is sent only after the server accepts the code.
                        postBindEmail(userName, code);
                    }
                }

                @Override
                public void onFailed() {
                    dismissLoading();
                    httpDataProcess(400);
                }
            });
        } else {
            if (isphone)
                MyToast.makeText(BindActivity.this, getResources().getString(R.string.mobile_invalid_tips), Toast.LENGTH_SHORT);
            else
                MyToast.makeText(BindActivity.this, getResources().getString(R.string.email_invalid_tips), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 网络数据码返回处理
     *
     * @param code
     */
    private void httpDataProcess(int code) {
        // Passes every server status code to the shared HttpCodeIm instance.
        HttpCodeIm.getInstance().onCode(code);
    }

    /**
     * 绑定邮箱
     *
     * @param account
     * @param code
     */
    private void postBindEmail(String account, String code) {
        BindEmailHttpUtils bindEmailHttpUtils = new BindEmailHttpUtils();
        // Sends the stored user id and token together with the account to attach it to the
        // logged-in user.
        bindEmailHttpUtils.postBindEmail(SP.getInstance().getAppUserId(), account, SP.getInstance().getToken(), new BindEmailHttpUtils.OnBindEmailListener() {
            @Override
            public void onSuccess(BindEmailBean bindEmailBean) {
                if (bindEmailBean.getCode() == 200) {
                    dismissLoading();
                    MyToast.makeText(BindActivity.this.mContext, R.string.successfully_txt, Toast.LENGTH_SHORT);
                    // Saves the email field, which the confirm click set to the same lowercased
                    // account, and then closes the screen.
                    SP.getInstance().putEmail(email);
                    finish();
                } else {
                    dismissLoading();
                    HttpCodeIm.getInstance().onCode(bindEmailBean.getCode());
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // Reuses one dialog fragment instead of creating a new one for each request.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 取消加载动画
     */
    private void dismissLoading() {
        // Safe to call even if showLoading never ran, because it checks for null first.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }
}
