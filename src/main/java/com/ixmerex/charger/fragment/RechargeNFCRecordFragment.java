/*
 * Shows a paged, pull-to-refresh list of the user's card recharge records, filtered by three tabs
 * (all, state 0, state 1). Each request goes out through getDataFromServer with a page number and
 * the current queryState. handleMsg receives the reply, and parseNfcRechargeData either replaces
 * the rows (page 1) or appends them (later pages), storing currentPage and totalPages.
 * sendPullUpToRefreshHttp then uses those two values to decide whether another page exists.
 * Tapping a record opens a detail screen for state 0 or a retry activity for state 1.
 */
package com.ixmerex.charger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.RetryWriteNfcActivity;
import com.ixmerex.charger.adapter.RechargeNfcRecordAdapter;
import com.ixmerex.charger.bean.RechargeNfcRecordBean;
import com.ixmerex.charger.bean.RechargeRecordBean;
import com.ixmerex.charger.callback.Ixmerex_OnItemClickListener;
import com.ixmerex.charger.callback.Ixmerex_PullToRefreshListener;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.Ixmerex_PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:NFC充值记录
 */
public class RechargeNFCRecordFragment extends BaseFragment implements Ixmerex_OnItemClickListener {
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.imageView_nodata)
    ImageView imageView_nodata;
    @BindView(R.id.tv_all)
    TextView tv_all;
    @BindView(R.id.tv_suc)
    TextView tv_suc;
    @BindView(R.id.tv_fail)
    TextView tv_fail;
    @BindView(R.id.viewLine1)
    View viewLine1;
    @BindView(R.id.viewLine2)
    View viewLine2;
    @BindView(R.id.viewLine3)
    View viewLine3;
    @BindView(R.id.lv_list)
    Ixmerex_PullToRefreshListView refresh_list;
    @BindView(R.id.tab_all)
    RelativeLayout tab_all;
    @BindView(R.id.tab_suc)
    RelativeLayout tab_suc;
    @BindView(R.id.tab_fail)
    RelativeLayout tab_fail;
    /**
     * Created once in initView over recordBeanList; every change to that list below is followed by
     * notifyDataSetChanged on this adapter.
     */
    RechargeNfcRecordAdapter rechargeRecordAdapter;
    private Unbinder unbinder;
    /**
     * Never reassigned; rows are only cleared or appended in place, and the adapter is notified
     * after each change.
     */
    private List<RechargeNfcRecordBean> recordBeanList = new ArrayList<>();
    /**
     * Cached across view recreation so the layout is inflated and bound only once.
     */
    private ViewGroup rootView;
    /**
     * -1 means no filter and is sent as an empty state; the tabs set it to 0 or 1. It is saved and
     * restored with the instance state.
     */
    private int queryState = -1;
    /**
     * 当前所获取到的集合的页码
     */
    int currentPage,totalPages;
    /**
     * Request tag; handleMsg only processes a message whose what equals this value.
     */
    private final int HTTP_TAG_ACTION_GET_RECHARGE_RECORD = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a later onCreateView the cached root may still be attached to the previous container,
        // so it is detached before being returned again. initView is skipped because the bindings
        // and the adapter already exist.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.recharge_nfc_record_list, container,
                    false);

            initView();
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the page and filter written in onSaveInstanceState; the keys must match the
        // ones used there. totalPages is not saved, so after a restore it is 0 until the next
        // reply.
        if (savedInstanceState != null) {
            YLog.writeLog("onCreate savedInstanceState!=null");
            currentPage = (Integer) savedInstanceState.getSerializable("page");
            queryState = (Integer) savedInstanceState.getSerializable("queryState");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        YLog.writeLog("onSaveInstanceState!!!!!");
        outState.putSerializable("page", currentPage);
        outState.putSerializable("queryState", queryState);

    }

    @Override
    public void onResume() {
        super.onResume();
        mParentAty.set_Title_Content_Visible(true, false, false, false);
        mParentAty.set_Title_Text_Center("卡片充值记录");
        // Reloads from page 1 on every resume, so returning from the detail screen or the retry
        // activity shows fresh rows with the current filter.
        getDataFromServer(1);
    }

    private void initView() {
        // Binds the view fields and the tab click handler; this must happen before any of those
        // fields are touched below.
        unbinder = ButterKnife.bind(this, rootView);

        refresh_list.setOnRefreshListener(new Ixmerex_PullToRefreshListener() {

            @Override
            public void onDownPullRefresh() {
                //下拉后是否是从第一页开始，默认是的。
                getDataFromServer(1);
            }

            @Override
            public void onLoadingMore() {
                //进入此方法，代表上拉刷新，表示要加载更多的数据，请注意有别于下拉刷新
                sendPullUpToRefreshHttp();
            }

            @Override
            public void onFirsItemVisibleChanged(boolean isFirstItem) {

            }
        });

        rechargeRecordAdapter = new RechargeNfcRecordAdapter(mContext,
                recordBeanList);
        // Taps on rows are routed to on_Ixmerex_Item_Click with the row position.
        rechargeRecordAdapter.setOnIxmerexItemClickListener(this);
        refresh_list.setAdapter(rechargeRecordAdapter);

    }

    /**
     * Number of records requested per page.
     */
    private final int PAGE_SIZE = 8;

    /**
     * Builds a POST with the stored uid and token, the filter and the paging values. Nothing is
     * returned here; the reply is processed in handleMsg under
     * HTTP_TAG_ACTION_GET_RECHARGE_RECORD.
     */
    private void getDataFromServer(int pageNo) {
        YLog.writeLog("queryState:  " + queryState);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        // With no filter the state key is still sent, as an empty string, rather than omitted.
        if (queryState != -1) {
            params.put("state", queryState);
        } else {
            params.put("state", "");
        }

        params.put("pageIndex", pageNo);
        params.put("pageSize", PAGE_SIZE);
        YLog.writeLog("获取nfc充值记录：开始 state=" + params.get("state") + " pageIndex=" + pageNo);
        requestData(HTTP_TAG_ACTION_GET_RECHARGE_RECORD, POST,
                ConstantUtil.getSSOHost()
                        + "/ikeawell_charge/ikeawell/card/info/userRechargeCardRecord", params);
    }

    /**
     * 刷新后加载数据
     */
    private void sendPullUpToRefreshHttp() {
        YLog.writeLog("sendPullUpToRefreshHttp:currentPage: " + currentPage + " totalPages: " + totalPages);
        // Both values come from the last successful parse. For example, currentPage 2 and
        // totalPages 3 requests page 3, while 3 and 3 stops here and tells the user there is no
        // more data. Before any reply both are 0, so the else branch runs.
        if (currentPage < totalPages) {
            getDataFromServer(currentPage + 1);

        } else {
            refresh_list.hideFooterView();
            CommonUtil.showCrouton(mParentAty, false, "没有更多的数据");
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        // Both refresh indicators are hidden first, for every message, so a failed pull or an
        // unknown flag still ends the loading state.
        refresh_list.hideHeaderView();
        refresh_list.hideFooterView();

        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");

        if (msg.what == HTTP_TAG_ACTION_GET_RECHARGE_RECORD) {
            YLog.writeLog("获取nfc充值记录:结束");
            // With flag "0", json holds the response text to parse; with "-1", it holds a message
            // to show the user. Any other flag changes nothing beyond hiding the indicators.
            if (flag.equals("0")) {
                parseNfcRechargeData(json);
            } else if (flag.equals("-1")) {
                CommonUtil.showCrouton(mParentAty, false, json);
                // A failed request empties the list and shows the no-data view instead of leaving
                // old rows on screen.
                if (recordBeanList != null && recordBeanList.size() > 0) {
                    recordBeanList.clear();
                }
                rechargeRecordAdapter.notifyDataSetChanged();
                ll_no_data.setVisibility(View.VISIBLE);
                imageView_nodata.setImageResource(R.mipmap.repay_nodata);
            }
        }

    }

    /**
     * Parses the envelope: ret, message and, on success, body with totalPages, currentPage and
     * resData. Any JSON or Gson failure is caught and only printed, so the screen keeps whatever
     * was already updated before the failure.
     */
    private void parseNfcRechargeData(String json) {
        try {
            YLog.writeLog("获取nfc充值记录:结果" + json);
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if (ret.equals("0")) {
                JSONObject jsonObjectBody = jsonObject.getJSONObject("body");
                // The page number comes from the server, not from the requested pageIndex, and it
                // decides below whether rows are replaced or appended.
                totalPages = jsonObjectBody.getInt("totalPages");
                currentPage = jsonObjectBody.getInt("currentPage");
                YLog.writeLog("currentPage " + currentPage + " totalPages " + totalPages);
                JSONArray jsonArray = jsonObjectBody.getJSONArray("resData");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ll_no_data.setVisibility(View.GONE);

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<RechargeNfcRecordBean>>() {
                    }.getType();
                    List<RechargeNfcRecordBean> newDataList = gson.fromJson(jsonArray.toString(), type);
                    YLog.writeLog(" recordBeanList  size " + recordBeanList.size() + "newDataList size " + newDataList.size());
                    // Page 1 (pull-down, tab change or resume) replaces the rows; any later page
                    // appends. For example, 8 rows plus a page 2 holding 5 gives 13.
                    if (currentPage == 1) {
                        if (recordBeanList != null && recordBeanList.size() > 0) {
                            recordBeanList.clear();
                        }
                        recordBeanList.addAll(newDataList);
                    } else {
                        recordBeanList.addAll(newDataList);
                    }
                    rechargeRecordAdapter.notifyDataSetChanged();
                    YLog.writeLog("recordBeanList 后  size " + recordBeanList.size());
                } else {
                    if (recordBeanList != null && recordBeanList.size() > 0) {
                        recordBeanList.clear();
                    }
                    rechargeRecordAdapter.notifyDataSetChanged();
                    ll_no_data.setVisibility(View.VISIBLE);
                    imageView_nodata.setImageResource(R.mipmap.repay_nodata);
                }
            } else if (ret.equals("-1")) {
                CommonUtil.showCrouton(mParentAty, false, message);
                if (recordBeanList != null && recordBeanList.size() > 0) {
                    recordBeanList.clear();
                }
                rechargeRecordAdapter.notifyDataSetChanged();
                ll_no_data.setVisibility(View.VISIBLE);
                imageView_nodata.setImageResource(R.mipmap.repay_nodata);
            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void on_Ixmerex_Item_Click(View view, int position) {
        RechargeNfcRecordBean rechargeNfcRecordBean = recordBeanList.get(position);
        if (rechargeNfcRecordBean.getState() == 0) {
            RechargeRecordBean rechargeRecordBean = toRechargeRecordBean(rechargeNfcRecordBean);
            RechargeRecordDetailFragment rechargeRecordDetail = new RechargeRecordDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("RechargeRecord",
                    rechargeRecordBean);
            rechargeRecordDetail.setArguments(bundle);
            mParentAty.addFragment(rechargeRecordDetail);
        } else if (rechargeNfcRecordBean.getState() == 1) {//写卡失败
            Intent intent = new Intent(mParentAty, RetryWriteNfcActivity.class);
            intent.putExtra("com.ixmerex.charger.Activity.obj", rechargeNfcRecordBean);
            startActivity(intent);
        }

    }

    /**
     * RechargeNfcRecordBean转RechargeRecordBean
     */
    private RechargeRecordBean toRechargeRecordBean(RechargeNfcRecordBean rechargeNfcRecordBean) {
        // Copies the fields the detail screen shows, turning money into a string.
        RechargeRecordBean rechargeRecordBean = new RechargeRecordBean();
        rechargeRecordBean.setCreateTime(rechargeNfcRecordBean.getCreateTime());
        rechargeRecordBean.setPayMoney(String.valueOf(rechargeNfcRecordBean.getMoney()));
        rechargeRecordBean.setPayType(rechargeNfcRecordBean.getType());
        rechargeRecordBean.setOrderNum(rechargeNfcRecordBean.getOrderNum());
        //余额 = 金额 * 剩余次数 / 所充次数，四舍五入
        String surplusCount = rechargeNfcRecordBean.getSurplusCount();
        // Worked example: money 100, surplusCount "3" and count 4 give 100*3/4 = 75, stored as
        // "75". An empty or null surplusCount stores an error text instead, which the detail
        // screen shows followed by the currency unit.
        if (!TextUtils.isEmpty(surplusCount)) {
            double money = rechargeNfcRecordBean.getMoney() * Integer.parseInt(surplusCount) / rechargeNfcRecordBean.getCount();
            rechargeRecordBean.setUserBalance(Math.round(money) + "");
        } else {
            rechargeRecordBean.setUserBalance("余额有误");

        }
        return rechargeRecordBean;
    }

    /**
     * Each tab sets queryState, underlines and colours itself, greys the other two, and reloads
     * from page 1 so the new filter replaces the old rows.
     */
    @OnClick({R.id.tab_all, R.id.tab_suc, R.id.tab_fail})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_all:
                queryState = -1;
                viewLine1.setVisibility(View.VISIBLE);
                tv_all.setTextColor(ContextCompat.getColor(mContext, R.color.color_titlebar));
                viewLine2.setVisibility(View.GONE);
                tv_suc.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey));
                viewLine3.setVisibility(View.GONE);
                tv_fail.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey));
                getDataFromServer(1);
                break;
            case R.id.tab_suc:
                queryState = 0;
                viewLine1.setVisibility(View.GONE);
                tv_all.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey));
                viewLine2.setVisibility(View.VISIBLE);
                tv_suc.setTextColor(ContextCompat.getColor(mContext, R.color.color_titlebar));
                viewLine3.setVisibility(View.GONE);
                tv_fail.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey));
                getDataFromServer(1);
                break;
            case R.id.tab_fail:
                queryState = 1;
                viewLine1.setVisibility(View.GONE);
                tv_all.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey));
                viewLine2.setVisibility(View.GONE);
                tv_suc.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey));
                viewLine3.setVisibility(View.VISIBLE);
                tv_fail.setTextColor(ContextCompat.getColor(mContext, R.color.color_titlebar));
                getDataFromServer(1);
                break;
            default:
                break;
        }
    }

    /**
     * Only defers to the base class. The cached rootView and the fields bound in initView stay
     * set, which the reuse branch of onCreateView relies on because it does not bind again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
