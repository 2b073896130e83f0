/*
 * Lists the user's active coupons page by page in a pull-to-refresh list and opens a detail screen
 * for a tapped card. sendCardListHttp posts a page request for five cards in state 1. handleMsg
 * ends the refresh animations and passes successful bodies to parseInfo, which clears the list
 * when the reply says page 1 and appends any other page. Pull-down and the "update_card_list"
 * broadcast both reload page 1, while load-more asks for currentPage + 1. The receiver is
 * registered on first inflation and unregistered in onDestroy.
 */
package com.ixmerex.charger.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class CardFragment extends BaseFragment implements View.OnClickListener
        , Ixmerex_OnItemClickListener {

    private ViewGroup rootView;
    /**
     * 数据相关
     */
    private static final int HTTP_TAG_LIST = 1;
    /**
     * The same list object is handed to CardAdapter; parseInfo changes it in place, and every
     * change is followed by notifyDataSetChanged.
     */
    private List<CardBean> list = new ArrayList<>();
    private ProgressDialog mProgressDialog = null;
    /**
     * Both are taken from the last successful reply, not from the request; currentPage starts at
     * 0.
     */
    int currentPage;
    int totalPages;


    /**
     * View相关
     */
    private Ixmerex_PullToRefreshListView listView;
    private LinearLayout ll_child;
    private TextView tv_history_card;
    private TextView tv_desc;

    private LinearLayout ll_card_help;
    private LinearLayout ll_no_data;
    CardAdapter adapter;

    /**
     * Non-null only between registerUpdateReceiver and onDestroy.
     */
    private UpdateReceiver receiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Receiver registration and the first page request sit only in the first-inflation branch,
        // so returning to this fragment neither registers a second receiver nor reloads.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {

            rootView = (ViewGroup) inflater.inflate(R.layout.card_layout,
                    container, false);
            YLog.writeLog("cardFragment onCreateView");

            initView();
            // Registered on mContext, so onDestroy must unregister it on that same context.
            registerUpdateReceiver();
            sendCardListHttp(1);
        }
        YLog.writeLog("cardFragment onCreateView 1");
        return rootView;
    }

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_card_list");
        receiver  = new UpdateReceiver();
        mContext.registerReceiver(receiver,filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the detail screen, the fourth flag is true here and a right-hand title text is
        // set.
        mParentAty.set_Title_Content_Visible(true,false,false,true);
        mParentAty.set_Title_Text_Center("卡券中心");
        mParentAty.set_Title_Text_Right("兑换");
    }

    private void initView() {
        ll_child = (LinearLayout) rootView.findViewById(R.id.ll_child);
        ll_card_help = (LinearLayout) rootView.findViewById(R.id.ll_card_help);
        ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        listView = (Ixmerex_PullToRefreshListView) rootView.findViewById(R.id.list);

        tv_history_card = (TextView) rootView.findViewById(R.id.tv_history_card);
        tv_desc = (TextView) rootView.findViewById(R.id.tv_desc);
        tv_history_card.setOnClickListener(this);
        adapter = new CardAdapter(mContext, list, this, false);
        listView.setAdapter(adapter);
        ll_card_help.setOnClickListener(this);
        listView.setOnRefreshListener(new Ixmerex_PullToRefreshListener() {
            @Override
            public void onDownPullRefresh() {
                // Asks for page 1; parseInfo clears the list when the reply reports page 1, so a
                // pull-down replaces the list instead of appending to it.
                sendCardListHttp(1);
            }

            @Override
            public void onLoadingMore() {
                // Asks for the next page; only the reply's currentPage moves this value, so a
                // failed request asks for the same page again.
                sendCardListHttp(currentPage + 1);
            }

            @Override
            public void onFirsItemVisibleChanged(boolean isFirstItemVisible) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history_card://查看历史卡券
                mParentAty.addFragment(new CardHistoryFragment());
                break;
            case R.id.ll_card_help://卡券帮助
                enterCardHelp();
                break;
        }
    }

    private void sendCardListHttp(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        params.put("state", 1);
        params.put("pageIndex", pageIndex);
        // The page size is fixed at 5 for every page request.
        params.put("pageSize", 5);
        YLog.writeLog("获取卡券信息：开始");
        showProgressBar();
        requestData(HTTP_TAG_LIST, POST, ConstantUtil
                .getSSOHost() + "/ikeawell_charge/ikeawell/moble/coupon/queryCoupon", params);
    }

    private void showProgressBar() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载中。。。");
        }
        mProgressDialog.show();
    }

    private void dismissProgressBar() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        dismissProgressBar();
        // Called for every reply, success or error, so the pull or load-more indicator never stays
        // on.
        listView.RefreshFinish();

        // When a handler exists, the header is hidden 500 ms later instead of at once.
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.hideHeaderView();
                }
            }, 500);
        else
            listView.hideHeaderView();
        listView.hideFooterView();

        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");

        if (msg.what == HTTP_TAG_LIST) {
            // Flag "0" means json holds the server body; "-1" means json holds an error text,
            // shown as a crouton.
            if ("0".equals(flag)) {
                YLog.writeLog("获取卡券信息：结束");
                parseInfo(json);
            } else if ("-1".equals(flag)) {
                CommonUtil.showCrouton(mParentAty, false,json);
            }
        }
    }


    private void parseInfo(String json) {
        try {
            YLog.writeLog("infor:" + json);
            JSONObject response = new JSONObject(json);
            String ret = response.getString("ret");
            String message = response.getString("message");
            if ("0".equals(ret)) {
                JSONObject jsonObject = response.getJSONObject("body");
                if (jsonObject != null && !jsonObject.equals("{}")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("resData");
                    // The page numbers come from the reply, so load-more continues from what the
                    // server actually returned.
                    currentPage = jsonObject.getInt("currentPage");
                    totalPages = jsonObject.getInt("totalPages");

                    // Clearing on page 1 makes a refresh replace the list; later pages are
                    // appended below.
                    if (currentPage == 1) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Clamps to the server's count: a reply with currentPage 1 and totalPages 0
                    // leaves currentPage 0, so the next load-more asks for page 1 again.
                    if (currentPage > totalPages) currentPage = totalPages;

                    if (jsonArray != null && jsonArray.length() > 0) {
                        //卡券列表有数据时，隐藏无数据提示
                        ll_no_data.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass carries the List<CardBean> type so Gson
                        // can build each element as a CardBean.
                        List<CardBean> cardList = gson.fromJson(jsonArray.toString(), new TypeToken<List<CardBean>>() {
                        }.getType());
                        list.addAll(cardList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Zero total pages means the user has no coupons at all, so the
                        // placeholder is shown; an empty page when pages do exist only shows a
                        // crouton.
                        if (totalPages==0){
                            //没有请求到数据时，显示
                            ll_no_data.setVisibility(View.VISIBLE);
                            tv_desc.setText(getString(R.string.card_no_data));
                        }else {
                            CommonUtil.showCrouton(mParentAty, false, "没有最新数据");
                        }
                    }
                }
            } else if ("-1".equals(ret)) {
                CommonUtil.showCrouton(mParentAty, false,message);
            } else if ("-2".equals(ret)) {//重新登录
                // ret "-2" shows the message and then returns the user to the login screen.
                CommonUtil.showCrouton(mParentAty, false,message);
                CommonUtil.backToLoginActivity(mParentAty);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void on_Ixmerex_Item_Click(View view, int position) {
        // The size check ignores a tap whose position is past the current end of the list.
        if (list != null && list.size() > position) {
            CardBean cardBean = list.get(position);
            mParentAty.addFragment(CardDetailFragment.newInstance(cardBean));
        }
    }

    private void enterCardHelp() {
        // The help page is opened in DeclarationActivity, which receives the page address and a
        // title through the "url" and "titleName" extras.
        Intent intent = new Intent(mContext, DeclarationActivity.class);
        intent.putExtra("url", "http://www.charger-app.example/3g/charge/chargeAppFunction/couponInfo.html");
        intent.putExtra("titleName", getString(R.string.free_title));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after unregistering, so a later onDestroy does not unregister the
        // same receiver a second time.
        if(receiver!=null){
            mContext.unregisterReceiver(receiver);
            receiver=null;
        }
    }

    private class UpdateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads from page 1, which replaces the list.
            if (intent.getAction().equals("update_card_list")){
                sendCardListHttp(1);
            }
        }
    }
}
