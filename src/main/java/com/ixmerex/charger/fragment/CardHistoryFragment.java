/*
 * Shows the user's coupons with state 2 as a paged, pull-to-refresh list of five per page, and
 * opens a detail screen for a tapped card. onCreateView inflates the layout only once, and that
 * first call requests page 1. Later pages come from load-more and a restart from pull-down.
 * Replies reach handleMsg under HTTP_TAG_LIST, which closes the loading UI and passes success
 * bodies to parseInfo. parseInfo is the only place that moves currentPage and totalPages and fills
 * hisCardList, the list the adapter draws from.
 */
package com.ixmerex.charger.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.DeclarationActivity;
import com.ixmerex.charger.adapter.CardAdapter;
import com.ixmerex.charger.bean.CardBean;
import com.ixmerex.charger.callback.Ixmerex_OnItemClickListener;
import com.ixmerex.charger.callback.Ixmerex_PullToRefreshListener;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.Ixmerex_PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史卡券的Fragment
 */
public class CardHistoryFragment extends BaseFragment implements Ixmerex_OnItemClickListener, View.OnClickListener {
    // http tag
    private static final int HTTP_TAG_LIST = 1;  // 获取列表信息
    /**
     * Kept across onCreateView calls, so the inflated views, the adapter and the loaded cards
     * survive when the fragment's view is rebuilt.
     */
    private ViewGroup rootView;
    private LinearLayout ll_child;

    private TextView tv_history_card;   // “历史卡券”TextView
    private TextView tv_desc;   // 没有数据的提示文字

    private LinearLayout ll_card_help;  // 卡券帮助LinearLayout
    private LinearLayout ll_no_data;  // 没有数据时显示的LinearLayout
    private Ixmerex_PullToRefreshListView listView;  // 可以上下刷新的ListView

    private ProgressDialog mProgressDialog = null;  // 进度条
    /**
     * Stays 0 until a reply arrives, so a load-more before any answer asks for page 1.
     */
    private int currentPage = 0; // 当前请求数据的页码数
    private int totalPages = 0; // 总页数
    /**
     * The adapter is built on this same list instance, so each change here is followed by
     * notifyDataSetChanged.
     */
    private List<CardBean> hisCardList = new ArrayList<>();  // 历史卡券List
    private CardAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still sit in its old parent, and Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            YLog.writeLog("onCreateView 0");
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.card_layout, container, false);
            initView();
            initRefresh();
            sendCardListHttp(1);
            YLog.writeLog("onCreateView 1");
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mParentAty.set_Title_Content_Visible(true, false, false, true);
        mParentAty.set_Title_Text_Center("卡券中心");
        mParentAty.set_Title_Text_Right("兑换");
    }

    // view获取和初始化
    private void initView() {
        ll_child = (LinearLayout) rootView.findViewById(R.id.ll_child);
        ll_card_help = (LinearLayout) rootView.findViewById(R.id.ll_card_help);
        ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        listView = (Ixmerex_PullToRefreshListView) rootView.findViewById(R.id.list);
        tv_history_card = (TextView) rootView.findViewById(R.id.tv_history_card);
        tv_desc = (TextView) rootView.findViewById(R.id.tv_desc);
        tv_history_card.setVisibility(View.GONE);
        adapter = new CardAdapter(mContext, hisCardList, this, true);
        listView.setAdapter(adapter);
        // 设置监听
        ll_card_help.setOnClickListener(this);
    }

    // 上下刷新监听
    private void initRefresh() {
        listView.setOnRefreshListener(new Ixmerex_PullToRefreshListener() {
            @Override
            public void onLoadingMore() {
                // Asks for the next page; only parseInfo moves the page number, to the page the
                // server reports, so a failed request asks for the same page again.
                sendCardListHttp(currentPage + 1);
            }
            @Override
            public void onFirsItemVisibleChanged(boolean firstItemVisible) {
            }
            @Override
            public void onDownPullRefresh() {
                // Pull-down restarts at page 1, and the old cards are dropped only when the reply
                // reports currentPage 1.
                sendCardListHttp(1);
            }
        });
    }


    // 发送获取卡券列表的http请求
    private void sendCardListHttp(int pageIndex){
        // Every request sends the saved uid and token, and the page index is whatever the caller
        // passes.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        params.put("state", 2); // 卡券状态
        params.put("pageIndex", pageIndex); // 页码数从1开始
        params.put("pageSize", 5);  // 记录数
        // 输出开始请求的日志
        YLog.writeLog("获取历史卡券信息：开始");
        // One dialog is shown per request and closed in handleMsg whatever the outcome.
        showProgressBar();
        requestData(HTTP_TAG_LIST, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/coupon/queryCoupon", params);
    }



    /**
     * 显示进度条
     */
    private void showProgressBar() {
        // The dialog is created once and reused by later requests.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载中。。。");
        }
        mProgressDialog.show();
    }

    /**
     * 取消进度条
     */
    private void dismissProgressBar() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    @Override
    protected void handleMsg(Message msg) {
        // Each reply, good or bad, first ends the dialog, the refresh header and the footer, so a
        // failure never leaves the list stuck in a loading state.
        dismissProgressBar();
        listView.RefreshFinish();
        if (handler != null) {
            // When a handler exists, the header is hidden 500 ms later rather than at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.hideHeaderView();
                }
            }, 500);
        } else {
            listView.hideHeaderView();
        }
        listView.hideFooterView();
        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        if (msg.what == HTTP_TAG_LIST) { // 卡券数据请求
            // Flag "0" hands the body to parseInfo, and "-1" shows the returned text as an error.
            // Any other flag only closes the loading UI.
            if ("0".equals(flag)) {
                YLog.writeLog("获取历史卡券：结束");
                parseInfo(json);  // 解析卡券信息
            } else if ("-1".equals(flag)) {
                CommonUtil.showCrouton(mParentAty, false, json);  // 请求出错，输出错误提示
            }
        }
    }

    /**
     * 解析json
     */
    private void parseInfo(String json) {
        try {
            YLog.writeLog("infor:" + json);
            // A missing key makes getString or getInt throw JSONException, which is caught below
            // and only printed, so the list stays as it was.
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if ("0".equals(ret)) {
                JSONObject body = jsonObject.getJSONObject("body");
                if (body != null && !body.equals("{}")){
                    JSONArray resData = body.getJSONArray("resData"); // 数组
                    currentPage = body.getInt("currentPage"); //当前页码数
                    totalPages = body.getInt("totalPages"); //总页码数
                    // A page-1 reply replaces the list, so a pull-down refresh does not append
                    // duplicates of the cards already shown.
                    if (currentPage == 1){
                        hisCardList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The reported page is clamped to the total. For example, an empty account
                    // returns currentPage 1 and totalPages 0, so currentPage becomes 0 and the
                    // next load-more asks for page 1 again.
                    if (currentPage > totalPages){
                        currentPage = totalPages;
                    }
                    // A non-empty page hides the empty state, and its cards are appended after the
                    // ones already loaded.
                    if (resData != null && resData.length() > 0) {
                        ll_no_data.setVisibility(View.GONE);
                        List<CardBean> newCardList = new Gson().fromJson(resData.toString(),
                                new TypeToken<List<CardBean>>() {
                                }.getType()) ;  // 最新的集合
                        hisCardList.addAll(newCardList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A total of 0 means there are no history cards at all, so the empty state
                        // is shown. Otherwise only a later page came back empty, and a short
                        // notice is enough.
                        if (totalPages == 0){
                            ll_no_data.setVisibility(View.VISIBLE);
                            tv_desc.setText(getString(R.string.card_no_his_data));
                        }else{
                            CommonUtil.showCrouton(mParentAty, false, "没有最新数据");
                        }
                    }
                }
            } else if ("-1".equals(ret)) {
                CommonUtil.showCrouton(mParentAty, false, message);
            } else if ("-2".equals(ret)) {
                CommonUtil.showCrouton(mParentAty, false, message);
                CommonUtil.backToLoginActivity(mParentAty);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void on_Ixmerex_Item_Click(View v, int position) {
        //ListView点击事件
        if (hisCardList != null && hisCardList.size() > position) {
            // The position indexes hisCardList directly, so any position past its end is ignored
            // above.
            CardBean cardBean = hisCardList.get(position);
            // The detail fragment is added through the parent activity and gets the tapped
            // CardBean.
            mParentAty.addFragment(CardDetailFragment.newInstance(cardBean));
        }
    }

    @Override
    public void onClick(View v) {
        // 帮助
        if (v.getId() == R.id.ll_card_help){
            enterCardHelp();
        }
    }

    /**
     * 点击卡券帮助进入
     */
    private void enterCardHelp(){
        // The help page opens in DeclarationActivity, which gets the page address and the title
        // text as extras.
        Intent intent = new Intent(mContext, DeclarationActivity.class);
        intent.putExtra("url", "http://www.charger.example/3g/charge/chargeAppFunction/couponInfo.html");
        intent.putExtra("titleName", getString(R.string.free_title));
        startActivity(intent);
    }
}
