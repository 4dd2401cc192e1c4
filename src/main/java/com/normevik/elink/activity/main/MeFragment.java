/*
 * Shows the user's profile screen inside MainActivity, with an avatar, nickname, device count and
 * a set of rows that open other screens. The layout is inflated in onCreateView, and onViewCreated
 * then binds every view and attaches the click listeners once. Each time the fragment starts,
 * onStart reloads the main user and the device count from DBHelper and registers the fragment with
 * MainActivity. MainActivity can then push later device counts through onNumber. Clicks are sent
 * through a single onClick that picks the target activity by view id.
 */
package com.normevik.elink.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cn.net.zalvotia.modulecustomize.CustomizeProblemAndSuggestActivity;

import com.normevik.elink.AboutActivity;
import com.normevik.elink.R;
import com.normevik.elink.activity.family.MeFamilyManagementActivity;
import com.normevik.elink.activity.user.MeDataActivity;
import com.normevik.elink.activity.user.MeHelpActivity;
import com.normevik.elink.activity.user.MeSettingActivity;
import com.normevik.elink.activity.user.MyFamilyPeopleActivity;
import com.normevik.elink.activity.user.UserMessageActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.widget.RoundBgTextView;

/**
 * 我的
 *
 */

public class MeFragment extends Fragment implements View.OnClickListener, MainActivity.onDeviceNumber {
    private ConstraintLayout mLayoutAvatarUserData;
    private RoundBgTextView img_me_avatar;
    private TextView mTvMeName, mTvMeDevice;
    /**
     * Each row is a layout that holds a tv_item_me_title text and an img_item_me_logo image, and
     * initItems fills in both from resource ids.
     */
    private LinearLayoutCompat mLayoutFamilyManagement, mLayoutFamilyPeople, mLayoutSettingSuggest, mLayoutSettingDevice, mLayoutSettingSet, mLayoutSettingAbout, mLayoutSettingHelp;
    /**
     * Assigned in onViewCreated and read by initData, onNumber and onClick, so none of those may
     * run before the view exists.
     */
    private Context mContext;
    private ImageView img_me_user_messae;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContext = view.getContext();
        init(view);
    }

    private void init(View view) {
        // initView has to run first, because initListener calls setOnClickListener on fields that
        // only initView assigns; in the other order those fields would still be null.
        initView(view);
        initListener();
    }

    /**
     * Set data
     */
    private void initData() {
        // Registration happens again on every onStart, and the cast assumes the host activity is a
        // MainActivity.
        if (getActivity() != null)
            ((MainActivity) getActivity()).setOnDeviceNumber(this);
        String icon = "";
        String name = "";
        // With no main user the screen shows an empty name, a count of 0 and an avatar built from
        // empty strings, and the device count is not queried.
        User user = DBHelper.getInstance().findUserMain();
        long deviceCount = 0L;
        if (user != null) {
            // A missing photo becomes an empty string, so AvatarUtils never receives null for the
            // icon.
            icon = user.getPhoto() == null ? "" : user.getPhoto();
            name = user.getNickname();
            deviceCount = DBHelper.getInstance().findDeviceCount();
        }
        mTvMeName.setText(name);
        // The count is turned into a string before being passed as the format argument, so a count
        // of 3 fills the placeholder with "3".
        mTvMeDevice.setText(mContext.getString(R.string.device_quantity_txt, deviceCount + ""));
        AvatarUtils.showAvatar(mContext, img_me_avatar, 60, icon, name);

        // The family management row is made visible every time the data is refreshed.
        mLayoutFamilyManagement.setVisibility(View.VISIBLE);
    }

    /**
     * MainActivity calls this through the onDeviceNumber callback after initData has registered
     * the fragment, and it replaces the count loaded from the database with the pushed number.
     */
    @Override
    public void onNumber(int number) {
        mTvMeDevice.setText(mContext.getString(R.string.device_quantity_txt, number + ""));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The data is reloaded here rather than in onViewCreated, so that returning from another
        // screen, such as the profile editor, shows the current name, avatar and count.
        initData();
    }

    /**
     * Set up the click listeners
     */
    private void initListener() {
        mLayoutAvatarUserData.setOnClickListener(this);
        mLayoutFamilyPeople.setOnClickListener(this);
        mLayoutFamilyManagement.setOnClickListener(this);
        mLayoutSettingHelp.setOnClickListener(this);
        mLayoutSettingSuggest.setOnClickListener(this);
        mLayoutSettingDevice.setOnClickListener(this);
        mLayoutSettingSet.setOnClickListener(this);
        mLayoutSettingAbout.setOnClickListener(this);
        img_me_user_messae .setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only the ids listed below start anything, and any other view that uses this listener
        // does nothing when clicked.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_me_data:
                intent = new Intent(mContext, MeDataActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_me_family_people:
                intent = new Intent(mContext, MyFamilyPeopleActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_me_family_management:
                intent = new Intent(mContext, MeFamilyManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_me_setting_help:
                intent = new Intent(mContext, MeHelpActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_me_setting_suggest:
                intent = new Intent(mContext, CustomizeProblemAndSuggestActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_me_setting_set:
                intent = new Intent(mContext, MeSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_me_setting_about:
                intent = new Intent(mContext, AboutActivity.class);
                startActivity(intent);
                break;
            // The message icon in the title bar goes through onClickRight and does not build its
            // intent inline.
            case R.id.img_me_user_messae:
                onClickRight();
                break;
        }
    }


    /**
     * Initialize the views
     */
    @SuppressLint("ResourceAsColor")
    private void initView(View view) {
        mLayoutFamilyPeople = view.findViewById(R.id.ll_me_family_people);
        mLayoutFamilyManagement = view.findViewById(R.id.ll_me_family_management);
        mLayoutSettingHelp = view.findViewById(R.id.ll_me_setting_help);
        mLayoutSettingSuggest = view.findViewById(R.id.ll_me_setting_suggest);
        mLayoutSettingDevice = view.findViewById(R.id.ll_me_setting_device);
        mLayoutSettingSet = view.findViewById(R.id.ll_me_setting_set);
        mLayoutSettingAbout = view.findViewById(R.id.ll_me_setting_about);

        //public title
        Toolbar mToolbar = view.findViewById(R.id.tb_public_title);
        // The toolbar is optional in this layout. When it is present it becomes the activity's
        // action bar with the up arrow hidden, and the fragment asks to take part in the options
        // menu.
        if (mToolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            //Enable the options menu
            setHasOptionsMenu(true);
        }
        TextView mTvTitle = view.findViewById(R.id.tv_public_title);
        // The shared title view may be absent, so it is set only when it is found.
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.me);
        }
        mLayoutAvatarUserData = view.findViewById(R.id.ll_me_data);
        img_me_avatar = view.findViewById(R.id.img_me_avatar);
        mTvMeName = view.findViewById(R.id.tv_me_name);
        mTvMeDevice = view.findViewById(R.id.tv_me_device);
        img_me_user_messae = view.findViewById(R.id.img_me_user_messae);
        // The message icon drawable is tinted with the blackTextColor resource and not used in its
        // original colors.
        img_me_user_messae .setImageDrawable(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.me_manssage, getResources().getColor(R.color.blackTextColor)));

        // Each call fills one row's title and icon. The rows are grouped as family, support,
        // device sharing and app settings.
        initItems(mLayoutFamilyPeople, R.string.my_family_txt, R.drawable.me_my_family_ic);
        initItems(mLayoutFamilyManagement, R.string.home_managemnet_txt, R.drawable.me_home_mange_ic);

        initItems(mLayoutSettingHelp, R.string.help_txt, R.drawable.me_help_ic);
        initItems(mLayoutSettingSuggest, R.string.frame_feedback_title, R.drawable.me_question_suggest_ic);

        initItems(mLayoutSettingDevice, R.string.device_share_txt, R.drawable.me_share_device_ic);

        initItems(mLayoutSettingSet, R.string.setting_txt, R.drawable.me_setting_ic);
        initItems(mLayoutSettingAbout, R.string.about_us_txt, R.drawable.me_about_us_ic);
    }

    /**
     * The child views are looked up by fixed ids inside the given row, so every row passed in must
     * contain both tv_item_me_title and img_item_me_logo.
     */
    private void initItems(View v, int title_txt, int res_img) {
        ((TextView) v.findViewById(R.id.tv_item_me_title)).setText(title_txt);
        ((ImageView) v.findViewById(R.id.img_item_me_logo)).setImageResource(res_img);
    }

    /**
     * Upper right corner event
     */
    private void onClickRight() {
        Intent intent;
        //user message
        intent = new Intent(mContext, UserMessageActivity.class);
        startActivity(intent);

    }





}
