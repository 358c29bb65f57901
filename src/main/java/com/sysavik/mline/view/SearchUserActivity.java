/*
 * Searches users on the server by a typed keyword and lists the results. A tap goes to a friend's
 * card or, for anyone else, to a detail screen. Pressing the keyboard's search action posts the
 * trimmed keyword with the current account. The response is parsed into mSearchUsers, which the
 * adapter was created with, and either the list or the empty-result label is shown. A progress
 * dialog covers the request and is closed on both the error path and the response path.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.model.SearchUser;
import com.sysavik.mline.view.adapter.SearchUserAdapter;
import com.sysavik.xmpp.greendao.entity.User;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import timber.log.Timber;

public class SearchUserActivity extends BaseToolBarActivity implements View.OnClickListener{
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.tv_no_user_view)
    TextView tvNoUserView;
    private SearchUserAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Result rows for the adapter. The same list object is cleared and refilled in place, then the
     * adapter is notified.
     */
    private List<SearchUser> mSearchUsers = new ArrayList<>();
    /**
     * Friend found by the last isMyFriend call; the click handler reads it right after to open
     * that friend's card.
     */
    private User mUser;
    private boolean isMyFriend = false;
    @Override
    @NonNull
    protected BasePresenterImpl getPresent() {
        return new BasePresenterImpl();
    }

    @Override
    @NonNull
    protected BaseViewPresenterImpl getViewPresent() {
        return new BaseViewPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_search_user;
    }

    @Override
    protected void initView(View contentView) {
        mAdapter = new SearchUserAdapter(mSearchUsers);
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(mAdapter);
        tvCancel.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return toSearchUser(actionId);
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
              // The row's id decides the target: a known friend opens PersonalCardActivity with
              // "gid", and anyone else opens PersonalDetailActivity with "key_friend_gid".
              if (isMyFriend(mSearchUsers.get(position).getgId())){
                  if (mUser != null){
                      startActivity(new Intent(SearchUserActivity.this
                              , PersonalCardActivity.class)
                              .putExtra("gid",mUser.getGId()));
                  }
              }else{
                  startActivity(new Intent(SearchUserActivity.this,
                          PersonalDetailActivity.class)
                          .putExtra("key_friend_gid", mSearchUsers.get(position).getgId()));
              }
            }
        });
    }

    /**
     * Linear scan of getFriends(false) by exact id. A hit also stores the friend in mUser; a miss
     * leaves mUser with whatever it held before.
     */
    private boolean isMyFriend(String friendGid){
        boolean found = false;
        List<User> friends = MLineHelper.getInstance().getFriends(false);
        for (User friend : friends){
            if (friend.getGId().equals(friendGid)){
                mUser = friend;
                found = true;
                break;
            }
        }
        return found;
    }
    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Handles only the search action and returns true for it, even when the box is blank, so that
     * action counts as handled. Any other action returns false and gets default handling.
     */
    private boolean toSearchUser(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchString = etSearch.getText().toString().trim();

            if (TextUtils.isEmpty(searchString)) {
                // A blank keyword shows a hint toast and sends no request.
                Toast.makeText(SearchUserActivity.this, "请输入手机号或者象话号", Toast.LENGTH_LONG).show();
            } else {
                startProgressDialog("正在搜索...");


                Map map = new HashMap();
                map.put("keyword", searchString);
                // Posts a single keyword entry with the current account to the search endpoint;
                // the reply arrives as text in onResponse.
                HttpUtil.PostWithMap(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_SEARCH_USER, UserConstant.getAccount(), map, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Picks the toast for no network versus any other failure, then closes the
                        // dialog opened before the request.
                        if (e instanceof NetworkUtil.NoNetworkException){
                            MyLineUtil.showNoNetworkToast();
                        }else{
                            MyLineUtil.showErrorToast("服务器出错");
                        }
                        cancelProgressDialog();
                        Timber.d("onError : " + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        showSearchUser(response);
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * A code of 0 replaces all results with the parsed data array. The list is shown only when it
     * is non-empty, otherwise the empty label. Any other code hides the list and shows the empty
     * label but leaves the previous results in mSearchUsers. Example: code 0 with an empty data
     * array ends with the list hidden and the label shown.
     */
    private void showSearchUser(String response) {
        cancelProgressDialog();
        Timber.d("response : " + response);
        JSONObject result = JSON.parseObject(response);
        int code = (Integer) result.get("code");
        if (code == 0) {
            mSearchUsers.clear();
            tvNoUserView.setVisibility(View.GONE);
            JSONArray array = result.getJSONArray("data");
            // The data array is turned back into text and parsed again as SearchUser objects to
            // get a typed list.
            String arrayStr = JSONObject.toJSONString(array);
            Timber.d("arrayStr : " + arrayStr);
            List<SearchUser> searchUsers = JSONArray.parseArray(arrayStr, SearchUser.class);
            mSearchUsers.addAll(searchUsers);
            mAdapter.notifyDataSetChanged();
            tvNoUserView.setVisibility(mSearchUsers.size() == 0 ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(mSearchUsers.size() != 0 ? View.VISIBLE : View.GONE);
            Timber.d("mSearchUsers的size：" + mSearchUsers.size());
        }else{
            recyclerView.setVisibility(View.GONE);
            tvNoUserView.setVisibility(View.VISIBLE);
        }
    }
}
