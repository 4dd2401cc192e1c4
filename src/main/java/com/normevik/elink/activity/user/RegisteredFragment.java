/*
 * Drives a sign-up screen where the user registers with a phone number or an email address, a
 * verification code and a password. Sending a code disables the send button and starts a
 * one-second countdown on a Handler. Tapping register checks the account and password locally,
 * then asks the server to confirm the code, then registers with an MD5 hash of the password, then
 * logs in and saves the login data before opening FirstLoginActivity. The fields userName, pwd and
 * isphone carry state across these asynchronous callbacks. Registration only starts when the
 * agreement toggle is on and the register button's tag, kept current by the text watcher, is true.
 */
package com.normevik.elink.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

import com.normevik.elink.R;
import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.elink.utils.RoomNameUtils;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.RegisteredBean;
import com.normevik.httplib.app.user.CodeHttpUtils;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.app.user.RegisteredHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AppUtils;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * <p>注册</p>
 */
public class RegisteredFragment extends Fragment implements View.OnClickListener {
    private EditText mEdRegName;
    private EditText mEdRegPwd;
    private EditText mEdRegCode;
    private TextView mTvRegistered;
    private ImageView iv_clause_all;

    private ImageView iv_phone,iv_delete;
    private TextView tv_phone, tv_email;
    private Button btn_sendcode;
    private RegisteredHttpUtils mRegisteredHttpUtils;
    private LoginHttpUtils mLoginHttpUtils;
    private LoginDataUtils mLoginDataUtils;
    private LoadingIosDialogFragment mDialogFragment;
    /**
     * True in phone mode and false in email mode. It picks the validator in checkCode and
     * registered, and sets the type sent with the code request (2 for phone, 1 for email).
     */
    private boolean isphone = true;

    private MHandler mHandler;
    private String userName;
    /**
     * Seconds still shown on the send-code button. sendCode sets it to 120 before the first tick.
     */
    private int countdown = 60;
    private String pwd;
    private String code;
    /**
     * State of the agreement toggle. It starts false, so register only shows a warning until the
     * user taps iv_clause_all.
     */
    private boolean isAgree=false;
    private TextView tv_reg_all;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is not attached to the container here, because the fragment manager attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.activity_registered,container,false);
        mEdRegName = view.findViewById(R.id.et_reg_name);
        mEdRegPwd = view.findViewById(R.id.et_reg_pwd);
        mEdRegCode = view.findViewById(R.id.et_reg_code);
        tv_reg_all = view.findViewById(R.id.tv_reg_all);
        tv_phone = view.findViewById(R.id.tv_reg_mb);
        tv_email = view.findViewById(R.id.tv_reg_em);
        mTvRegistered = view.findViewById(R.id.tv_registered);
        iv_phone = view.findViewById(R.id.iv_phone);
        btn_sendcode = view.findViewById(R.id.btn_send_code);
        iv_delete=view.findViewById(R.id.iv_delete);
        iv_clause_all = view.findViewById(R.id.iv_clause_all);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after the views exist, because its ticks write to btn_sendcode. The no-argument
        // Handler binds to the looper of the calling thread, which is the main thread in this
        // lifecycle callback.
        mHandler= new WeakReference<MHandler>(new MHandler()).get();
        initData();
        initListener();
    }
    /**
     * <p>初始化数据</p>
     */
    protected void initData() {

        /**  获取语言ID   */
        int languageID = SP.getInstance().getLanguageId();
        /**  设置语言 */
        Context context = LanguageUtils.setDefaultLanguage(getContext(), languageID);
        // Locale string of the context with the stored language applied, for example "zh_CN".
        String language = context.getResources().getConfiguration().locale.toString();

        // The field survives view recreation, so a fragment that was already agreed shows the
        // checked icon again.
        if (isAgree==true) {
            iv_clause_all.setImageResource(R.drawable.log_in_agree_user_agreement_on);
        }
        // Phone registration is used only for a Chinese locale when the appid resource is not "2".
        // For example, zh_CN with appid "1" gives phone mode, and en_US or appid "2" gives email
        // mode.
        if (language.startsWith(Locale.CHINESE.toString()) && !getResources().getString(R.string.appid).equals("2") ) {
            showPhoneRegistration();
        } else {
            showEmailRegistration();
        }
        // The helpers are created once and kept if the view is rebuilt.
        if (mRegisteredHttpUtils == null) {
            mRegisteredHttpUtils = new RegisteredHttpUtils(getContext());
        }
        if (mLoginDataUtils == null) {
            mLoginDataUtils = new LoginDataUtils();
        }
        initPrivacy();
    }

    private boolean isEmailOnly;

    /**
     * 中文环境：使用手机号注册
     */
    private void showPhoneRegistration() {
        isEmailOnly = false;
        iv_phone.setImageResource(R.drawable.registered_mb_ic);
        tv_phone.setVisibility(View.VISIBLE);
        tv_phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_border_bottom_blue);
        tv_phone.setTextColor(getResources().getColor(R.color.blackTextColor));
        isphone = true;
        mEdRegName.setHint(getResources().getString(R.string.frame_registered_fill_in_phone_tips));
        mEdRegName.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * 其他语言环境：使用邮箱注册
     */
    private void showEmailRegistration() {
        // The phone tab is hidden, so email stays the only choice in this locale.
        isEmailOnly = true;
        iv_phone.setImageResource(R.drawable.registered_email_ic);
        tv_phone.setVisibility(View.GONE);
        tv_email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_border_bottom_blue);
        tv_email.setTextColor(getResources().getColor(R.color.blackTextColor));
        isphone = false;
        mEdRegName.setHint(getResources().getString(R.string.enter_email_txt));
        mEdRegName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * <p>控件点击的公共处理</p>
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                userName = mEdRegName.getText().toString().toLowerCase(Locale.US).trim();

                if (!userName.isEmpty()) {
                    sendCode(userName);
                } else {
                    T.show(getContext(), getResources().getString(R.string.frame_login_fill_in_account_tips), 0);
                }
                break;
            case R.id.iv_clause_all:
                if (isAgree){
                    iv_clause_all.setImageResource(R.drawable.log_in_agree_user_agreement_off);
                    isAgree=false;
                }else {
                    iv_clause_all.setImageResource(R.drawable.log_in_agree_user_agreement_on);
                    isAgree=true;
                }
                break;
            case R.id.iv_delete:
                // Clearing the text also fires the text watcher, which hides the clear icon and
                // greys out the register button.
                mEdRegName.setText("");
                iv_delete.setVisibility(View.GONE);
                break;
            case R.id.tv_reg_em:
                iv_phone.setImageResource(R.drawable.registered_email_ic);
                tv_email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_border_bottom_blue);
                tv_phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_phone.setTextColor(getResources().getColor(R.color.grayTextColor));
                tv_email.setTextColor(getResources().getColor(R.color.blackTextColor));
                // The account and code are cleared on every tab switch, so a value typed for one
                // mode is never sent as the other.
                mEdRegName.setText("");
                mEdRegName.setHint(getResources().getString(R.string.enter_email_txt));
                mEdRegCode.setText("");
                isphone = false;
                mEdRegName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case R.id.tv_reg_mb:
                iv_phone.setImageResource(R.drawable.registered_mb_ic);
                tv_phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_border_bottom_blue);
                tv_email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_phone.setTextColor(getResources().getColor(R.color.blackTextColor));
                tv_email.setTextColor(getResources().getColor(R.color.grayTextColor));
                mEdRegName.setText("");
                mEdRegName.setHint(getResources().getString(R.string.frame_registered_fill_in_phone_tips));
                mEdRegCode.setText("");
                isphone = true;
                mEdRegName.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case R.id.tv_registered:
                if (isAgree) {

                    // The tag is set by showBtn, which initListener calls before any click can
                    // happen, so the unboxing cast always finds a Boolean.
                    boolean flag = (boolean) mTvRegistered.getTag();
                    if (flag) {
                        // Kept in fields because registeredListener reads userName and pwd later,
                        // when it logs in after registration.
                        userName = mEdRegName.getText().toString().toLowerCase(Locale.US).trim();
                        pwd = mEdRegPwd.getText().toString().trim();
                        code = mEdRegCode.getText().toString().trim();
                        // 手机号和邮箱注册都先校验验证码
                        checkCode(userName, code, pwd);
                    }
                } else {
                    MyToast.makeText(getContext(), getString(R.string.approved_clause_txt_tip), 0);
                }
                break;
        }
    }

    /**
     * <p>初始化控件的点击事件等事件监听</p>
     */
    protected void initListener() {
        btn_sendcode.setOnClickListener(this);
        mTvRegistered.setOnClickListener(this);
        tv_email.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_clause_all.setOnClickListener(this);
        //输入内容监听
        mEdRegName.addTextChangedListener(mTextWatcher);
        mEdRegPwd.addTextChangedListener(mTextWatcher);
        // The keyboard's Done action behaves like tapping register. A hardware Enter key event is
        // consumed without registering.
        mEdRegPwd.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId==EditorInfo.IME_ACTION_DONE){
                mTvRegistered.callOnClick();
                return true;
            }
            if(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
                return true;
            }
            return false;
        });
        // Sets the initial colour and tag of the register button before the user types anything.
        showBtn(mEdRegName.getText().toString().trim(), mEdRegPwd.getText().toString().trim());
    }

    /**
     * 复位 发送验证码
     */
    private void initbtnView() {
        // Used after a failed send: it drops the pending tick, makes the button tappable again and
        // restores its label.
        mHandler.removeMessages(1);
        btn_sendcode.setClickable(true);
        btn_sendcode.setText(getResources().getString(R.string.frame_registered_send_code_bt));
        countdown = 120;
    }


    private CodeHttpUtils codeHttpUtils;

    /**
     * <p>发送验证码</p>
     */
    private void sendCode(String userName) {
        if (codeHttpUtils == null) {
            codeHttpUtils = new CodeHttpUtils();
        }
        // The countdown starts before the server replies. The undelayed message 1 shows "120s" at
        // once.
        btn_sendcode.setClickable(false);
        countdown = 120;
        mHandler.sendEmptyMessage(1);
        // The type argument follows isphone, and the language comes from the stored language id.
        codeHttpUtils.sendCode(userName, 1, isphone? 2 :1, LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()), new CodeHttpUtils.OnCodeListener() {
            @Override
            public void onSuccess(BaseHttpBean bean) {
                // A non-200 reply resets the button so the user can retry, then forwards the code
                // to the shared handler.
                if (bean.getCode() != 200) {
                    initbtnView();
                    httpDataProcess(bean.getCode());
                } else {
                    MyToast.makeText(getContext(), R.string.sent_verification_successfully_tips, 0);
                }
            }

            @Override
            public void onFailed() {
                initbtnView();
                // A network failure is reported to the shared handler as code 400.
                httpDataProcess(400);
            }
        });
    }

    /**
     * Shared by checkCode and registered, and overwritten by each of them.
     */
    boolean isValid = false;

    /**
     * <p>验证验证码和密码</p>
     *
     * @param userName
     * @param code
     * @param pwd
     */
    private void checkCode(String userName, String code, String pwd) {
        // The account is validated locally before any request, using the rule for the current
        // mode.
        if (isphone) {
            isValid = VerificationNamePwdUtils.isMobilePhone(userName);
        } else {
            isValid = VerificationNamePwdUtils.isEmailOk(userName);
        }
        boolean isPwdValid = VerificationNamePwdUtils.isPwdOk(pwd);
        if (isValid && isPwdValid) {
            if (codeHttpUtils == null) {
                codeHttpUtils = new CodeHttpUtils();
            }
            // Only a 200 reply moves on to registered. Any other code dismisses the loading dialog
            // and goes to httpDataProcess.
            codeHttpUtils.checkCode(userName, 1, code, new CodeHttpUtils.OnCodeListener() {
                @Override
                public void onSuccess(BaseHttpBean bean) {
                    if (bean.getCode() != 200) {
                        dismissLoading();
                        httpDataProcess(bean.getCode());
                    } else {
                        registered(userName, pwd);
                    }
                }

                @Override
                public void onFailed() {
                    httpDataProcess(400);
                }
            });
        } else if (!isValid) {
            if (isphone) {
                MyToast.makeText(getContext(), getContext().getString(R.string.mobile_invalid_tips), Toast.LENGTH_SHORT);
            } else {
                MyToast.makeText(getContext(), getContext().getString(R.string.email_invalid_tips), Toast.LENGTH_SHORT);
            }
        } else {
            MyToast.makeText(getContext(), getContext().getString(R.string.frame_register_password_bottom_alert_title1), Toast.LENGTH_SHORT);
        }
    }

    /**
     * <p>注册</p>
     *
     * @param userName 用户名
     * @param pwd      密码
     */
    private void registered(String userName, String pwd) {
        // Validates the account and password again with the same rules as checkCode before the
        // request is sent.
        if (isphone) {
            isValid = VerificationNamePwdUtils.isMobilePhone(userName);
        } else {
            isValid = VerificationNamePwdUtils.isEmailOk(userName);
        }
        boolean isPwdValid = VerificationNamePwdUtils.isPwdOk(pwd);
        if (isValid && isPwdValid) {
            if (mRegisteredHttpUtils != null) {
                // The string from RoomNameUtils.getRoomList is passed as the third registration
                // argument.
                String language = RoomNameUtils.getRoomList(getContext().getApplicationContext());
                // The loading dialog stays up through registration and login. It is dismissed on
                // an error, or once the login data is saved.
                showLoading();
                // The password is sent as the MD5 hash of the trimmed text, the same hash that
                // goLogin sends.
                mRegisteredHttpUtils.postRegisteredUser(userName, EncryptUtils.getMD5(pwd), language, new registeredListener());
            }
        } else if (!isValid) {
            if (isphone) {
                MyToast.makeText(getContext(), getContext().getString(R.string.mobile_invalid_tips), Toast.LENGTH_SHORT);
            } else {
                MyToast.makeText(getContext(), getContext().getString(R.string.email_invalid_tips), Toast.LENGTH_SHORT);
            }
        } else {
            MyToast.makeText(getContext(), getContext().getString(R.string.frame_register_password_bottom_alert_title1), Toast.LENGTH_SHORT);
        }
    }

    

    /**
     * <p>请求登录</p>
     *
     * @param userName 用户名
     * @param pwd      密码
     */
    private void goLogin(String userName, String pwd) {
        if (mLoginHttpUtils == null) {
            mLoginHttpUtils = new LoginHttpUtils();
        }
        // Login is skipped when either value is null or empty.
        if (userName != null && !userName.equals("") && pwd != null && !pwd.equals("")) {
            // The alias is stored under HttpConfig.PUSHPREFIX before login and is also sent with
            // the login request.
            String pushPre = mLoginHttpUtils.getALIAS();
            SP.getInstance().put(HttpConfig.PUSHPREFIX, pushPre);
            mLoginHttpUtils.postLoginUser(userName, EncryptUtils.getMD5(pwd), AppUtils.getPhoneInfo(), pushPre,new LoginHttpUtils.OnLoginListener() {
                @Override
                public void onSuccess(LoginBean bean) {
                    int code = bean.getCode();
                    L.write(bean.toString());
                    if (code != 200) {
                        dismissLoading();
                        httpDataProcess(code);
                    } else {
                        saveLoginData(bean);
                    }
                }

                @Override
                public void onFailed() {
                    dismissLoading();
                    httpDataProcess(400);
                }
            });
        }
    }

    private void saveLoginData(LoginBean loginBean) {
        if (mLoginDataUtils != null) {
            mLoginDataUtils.saveLoginData(loginBean);
            // When the save completes, the loading dialog is dismissed, the activities tracked by
            // ExitActivityManageUtil are closed and FirstLoginActivity opens with the sub-user id.
            mLoginDataUtils.setListener(new LoginDataUtils.LoginListener() {
                @Override
                public void OnSuccess() {
                    dismissLoading();
                    // Stays -1 when mLoginDataUtils has become null.
                    long subUserId = -1;
                    if (mLoginDataUtils != null) {
                        subUserId = mLoginDataUtils.getSubUserMain(loginBean);
                    }
                    ExitActivityManageUtil.getInstance().exitActivity();
                    Intent intent = new Intent(getContext(), FirstLoginActivity.class);
                    intent.putExtra("subUserId",subUserId);
                    startActivity(intent);

                }
            });
        }
    }

    /**
     * Every non-200 code and every failure (sent as 400) goes through the single HttpCodeIm
     * instance.
     */
    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    private void showLoading() {
        // One dialog instance is reused for every show and dismiss.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }

    }

    /**
     * 判断注册按钮是否可以点击
     */
    private void showBtn(String account, String password) {
        // Lengths are counted after trimming. For example, account "1234" (4) with password
        // "abcdef" (6) turns the button blue with tag true, while account "123" keeps it grey with
        // tag false.
        if (password.length() >= 6 && account.length() >= 4) {
            mTvRegistered.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            mTvRegistered.setTag(true);
        } else {
            mTvRegistered.setTag(false);
            mTvRegistered.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        }
    }


    /**
     * 用户名输入改变时的事件监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Attached to both the account and password fields. Each edit shows the clear icon
            // only while the account is non-empty, then recomputes the register button.
            if(!mEdRegName.getText().toString().isEmpty()){
                iv_delete.setVisibility(View.VISIBLE);
            }else {
                iv_delete.setVisibility(View.GONE);
            }
            showBtn(mEdRegName.getText().toString().trim(), mEdRegPwd.getText().toString().trim());
        }
    };

    /**
     * Handles the registration reply. A 200 logs in with the userName and pwd fields, and anything
     * else dismisses the loading dialog and reports the code.
     */
    private class registeredListener implements RegisteredHttpUtils.OnRegisteredListener {

        @Override
        public void onSuccess(RegisteredBean bean) {
            int code = bean.getCode();
            L.write(bean.toString());
            if (code != 200) {
                dismissLoading();
                httpDataProcess(code);
            } else {
                goLogin(userName, pwd);
            }
        }


        @Override
        public void onFailed() {
            dismissLoading();
            httpDataProcess(400);
        }
    }

    /**
     * <p>时间处理</p>
     */
    private class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is one tick of the countdown. Each tick shows the remaining seconds and
            // posts the next tick 1000 ms later. At 0 it restores the label and makes the button
            // tappable. Starting from 120, it shows "120s" down to "1s" and resets on the 121st
            // tick.
            if (msg.what == 1) {
                if (countdown == 0) {
                    mHandler.removeMessages(1);
                    btn_sendcode.setText(getContext().getString(R.string.frame_registered_send_code_bt));
                    btn_sendcode.setClickable(true);
                } else {
                    // The post-decrement shows the value before it is lowered, so 120 displays as
                    // "120s" and leaves 119.
                    btn_sendcode.setText(String.format("%1ss", countdown--));
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    /**
     * Builds the agreement line as Registration + ServiceAgreement + And + PrivacyPolicy, then
     * colours the two document names and makes them open their pages.
     */
    private void initPrivacy() {

        String mRegistration = getContext().getString(R.string.Registration_txt);
        int len_Registration = mRegistration.length();

        String mServiceAgreement = getContext().getString(R.string.service_agreemen);
        int len_ServiceAgreement = mServiceAgreement.length();

        String mPrivacyPolicy = getContext().getString(R.string.privacy_policy);
        int len_PrivacyPolicy = mPrivacyPolicy.length();

        String mAnd = getContext().getString(R.string.and_txt);
        int len_And = mAnd.length();

        // End offsets of the two names. For example, lengths 10, 4, 1 and 6 give the service span
        // [10,14) and the privacy span [15,21).
        int first_len = len_Registration + len_ServiceAgreement;
        int two_len = len_PrivacyPolicy + first_len + len_And;

        SpannableStringBuilder s = new SpannableStringBuilder(mRegistration + mServiceAgreement + mAnd + mPrivacyPolicy);
        ForegroundColorSpan sp = new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary));
        s.setSpan(sp, len_Registration, first_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A separate span instance is needed here, because setting the same span object again
        // would move it instead of adding a second range.
        s.setSpan(new ForegroundColorSpan(sp.getForegroundColor()), first_len + len_And, two_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) { //设置文本的点击事件
                // Opens the service agreement as an in-app web page, titled with its own string.
                AppStart.startWebPrivacy(getContext(), getContext().getString(R.string.service_agreemen), "https://res.app.vendor.example/agreement/service_agreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from super but drops the underline.
                ds.setUnderlineText(false);  //去掉下划线
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) { //设置文本的点击事件
                AppStart.startWebPrivacy(getContext(), getContext().getString(R.string.privacy_policy), "https://res.app.vendor.example/agreement/PrivacyPolicy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //去掉下划线
            }
        };
        // The click ranges match the coloured ranges, so only the two names respond to taps.
        s.setSpan(clickableSpan, len_Registration, first_len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(clickableSpanPrivacy, first_len + len_And, two_len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字点击事件
        tv_reg_all.setMovementMethod(LinkMovementMethod.getInstance());
        //展示内容
        tv_reg_all.setText(s);
    }

    /**
     * <p>用户离开该界面后关闭handler</p>
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the countdown does not keep running after the fragment is
        // destroyed.
        mHandler.removeMessages(1);
    }
}
