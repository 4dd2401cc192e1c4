/*
 * Shows the message centre as a vertical list with dividers and opens UserMessageDataActivity when
 * a row is tapped, passing only whether the first row was picked.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.user.adapter.UserMessageAdapter;
import com.normevik.elink.bean.UserMessageBean;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class UserMessageActivity extends AppBaseActivity implements UserMessageAdapter.OnItemClickListener {
    private UserMessageAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private List<UserMessageBean> mList;

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onItemClick(int pos) {
        UserMessageBean userMessageBean = mList.get(pos);
        Intent intent = new Intent(mContext, UserMessageDataActivity.class);
        // The "title" extra is 0 for the first row and 1 for any other row.
        if (pos == 0) {
            intent.putExtra("title", 0);
        } else {
            intent.putExtra("title", 1);
        }
        startActivity(intent);
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.message_center_txt);
        }
        // The adapter starts on an empty list created here, and onItemClick reads beans by
        // position from this same list.
        mList = new ArrayList<>();
        mAdapter = new UserMessageAdapter(mList, this, mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_me_message);
        // A vertical layout with a divider drawn in the disabled-button colour between rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.btnDisenableColor)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_message;
    }
}
