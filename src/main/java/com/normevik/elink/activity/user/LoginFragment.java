/*
 * Signs a user in with an account and password. Edits to either field enable the login button once
 * the trimmed account has at least 4 characters and the password at least 6. A tap or the
 * keyboard's done action then runs login. login checks the account format and password, shows a
 * loading dialog, stores the push alias and posts the password's MD5 digest with phone info. A 200
 * reply hands the data to LoginDataUtils, whose listener opens MainActivity. Any other outcome
 * dismisses the dialog and passes a code to HttpCodeIm.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AppUtils;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.util.Locale;

/**
 * <p>账号密码登录</p>
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = LoginFragment.class.getName();
    private EditText mEtLoginName;
    private EditText mEtLoginPwd;
    private TextView mTvLogin;
    private TextView mTvForgetPwd;
    /**
     * Clears the account field. Visible only while the trimmed account is non-empty.
     */
    private ImageView iv_login_delete;

    private LoginHttpUtils mLoginHttpUtils;
    private LoginDataUtils mLoginDataUtils;
    private LoadingIosDialogFragment mDialogFragment;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mEtLoginName = view.findViewById(R.id.et_login_name);
        mEtLoginPwd = view.findViewById(R.id.et_login_pwd);
        mTvLogin = view.findViewById(R.id.tv_login);
        mTvForgetPwd = view.findViewById(R.id.tv_login_forget_pwd);
        iv_login_delete = view.findViewById(R.id.iv_login_delete);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginHttpUtils = new LoginHttpUtils();
        mLoginDataUtils = new LoginDataUtils();
        mTvLogin.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        iv_login_delete.setOnClickListener(this);
        mEtLoginName.addTextChangedListener(mTextWatcher);
        mEtLoginPwd.addTextChangedListener(mTextWatcher);
        // The done key on the password field goes through the same onClick path as a tap.
        // callOnClick runs even when the button looks gray, so the tag check still guards it.
        mEtLoginPwd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mTvLogin.callOnClick();
                return true;
            }
            return false;
        });
        // Runs once so the button's tag holds a Boolean before any click. onClick unboxes that
        // tag, which would fail on null.
        showBtn();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            // The tag set by showBtn records whether both length limits are met. A gray button
            // ignores taps.
            if ((boolean) mTvLogin.getTag()) {
                // The account is lower-cased with Locale.US, so case and device language do not
                // change the result, then trimmed. The password is only trimmed and keeps its
                // case.
                String userName = mEtLoginName.getText().toString().toLowerCase(Locale.US).trim();
                String pwd = mEtLoginPwd.getText().toString().trim();
                login(userName, pwd);
            }
        } else if (id == R.id.tv_login_forget_pwd) {
            startActivity(new Intent(getContext(), ForgetPwdActivity.class));
        } else if (id == R.id.iv_login_delete) {
            mEtLoginName.setText("");
        }
    }

    /**
     * <p>请求登录</p>
     */
    private void login(String userName, String pwd) {
        // The account passes if it is either an email or a mobile number. If both checks fail, a
        // hint is shown and no request is sent.
        if (!VerificationNamePwdUtils.isEmailOk(userName) && !VerificationNamePwdUtils.isMobilePhone(userName)) {
            MyToast.makeText(getContext(), getString(R.string.frame_login_fill_in_account_tips), Toast.LENGTH_SHORT);
            return;
        }
        if (!VerificationNamePwdUtils.isPwdOk(pwd)) {
            MyToast.makeText(getContext(), getString(R.string.frame_register_password_bottom_alert_title1), Toast.LENGTH_SHORT);
            return;
        }
        // Shown before the request. Every outcome dismisses it: a non-200 code, a network failure,
        // missing data, or completion of the save.
        showLoading();
        // The alias is stored in SP before the request, and the same value goes into the request.
        String pushPre = mLoginHttpUtils.getALIAS();
        SP.getInstance().put(HttpConfig.PUSHPREFIX, pushPre);
        // The password is sent as its MD5 digest, together with phone info and the push alias.
        mLoginHttpUtils.postLoginUser(userName, EncryptUtils.getMD5(pwd), AppUtils.getPhoneInfo(), pushPre, new LoginHttpUtils.OnLoginListener() {
            @Override
            public void onSuccess(LoginBean bean) {
                int code = bean.getCode();
                L.i(TAG, "登录返回:" + code);
                // Any code other than 200 is an error forwarded to HttpCodeIm. On 200 the dialog
                // stays open while the login data is saved.
                if (code != 200) {
                    dismissLoading();
                    HttpCodeIm.getInstance().onCode(code);
                } else {
                    saveLoginData(bean);
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                // A request failure is reported as code 400, the same code used for a reply
                // without data.
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }

    /**
     * 保存登录信息, 家庭数据保存完后进入首页
     */
    private void saveLoginData(LoginBean loginBean) {
        // A 200 reply with no data is handled like a failure: the dialog closes and code 400 is
        // reported.
        if (loginBean.getData() == null) {
            dismissLoading();
            HttpCodeIm.getInstance().onCode(400);
            return;
        }
        // The completion listener is set before saving starts, so it is in place when saving
        // finishes.
        mLoginDataUtils.setListener(() -> {
            dismissLoading();
            // The callback may come after the fragment has detached. Then getContext is null and
            // no screen opens, though the dialog has already been dismissed.
            if (getContext() == null) {
                return;
            }
            Intent intent = new Intent(getContext(), MainActivity.class);
            // Activities tracked by ExitActivityManageUtil are closed before MainActivity starts,
            // and the host activity is finished right after.
            ExitActivityManageUtil.getInstance().exitActivity();
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        mLoginDataUtils.saveLoginData(loginBean);
    }

    private void showLoading() {
        // One dialog instance is created lazily and reused for later attempts.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getParentFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * 账号至少 4 位, 密码至少 6 位时登录按钮可用
     */
    private void showBtn() {
        String account = mEtLoginName.getText().toString().trim();
        String password = mEtLoginPwd.getText().toString().trim();
        iv_login_delete.setVisibility(account.isEmpty() ? View.GONE : View.VISIBLE);
        // Lengths are of trimmed text. For example, account "ab@c" (4) with password "123456" (6)
        // turns the button blue, while a 5-character password keeps it gray.
        if (password.length() >= 6 && account.length() >= 4) {
            mTvLogin.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            mTvLogin.setTag(true);
        } else {
            mTvLogin.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
            mTvLogin.setTag(false);
        }
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields share this watcher, so every edit to either one re-evaluates the button
            // and the clear icon.
            showBtn();
        }
    };
}
