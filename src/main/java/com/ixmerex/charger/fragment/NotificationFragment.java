/*
 * Shows the user's notifications in a pull-to-refresh list fed by a paged POST request.
 * onCreateView inflates and binds the layout once, wires the list callbacks and sends the first
 * request; later calls reuse the same root. Replies come back through handleMsg, which stops the
 * header and footer spinners and passes a successful body to parseNotificationData, where rows are
 * appended to the list given to the adapter and page and total are updated. Both pull gestures ask
 * for the next page until the list size matches total.
 */
package com.ixmerex.charger.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixmerex.charger.R;
import com.ixmerex.charger.adapter.NotificationAdapter;
import com.ixmerex.charger.bean.NotificationBean;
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
import org.json.JSONObject;

/**
 * Paged list of notifications. Each page is appended to notificationList, which is never cleared.
 * Paging stops once the list size equals the server's totalRows.
 */
public class NotificationFragment extends BaseFragment implements Ixmerex_OnItemClickListener {


    /**
     * Passed to requestData and matched against msg.what in handleMsg.
     */
    private final int HTTP_TAG_ACTION_GET_NOTIFICATION = 0;

    /**
     * Package-private so NotificationFragment_ViewBinding, in the same package, can assign it
     * during ButterKnife.bind.
     */
    Ixmerex_PullToRefreshListView refresh_list;
    LinearLayout    ll_no_data;
    private ViewGroup rootView;

    NotificationAdapter notificationAdapter;
    private List<NotificationBean> notificationList = new ArrayList<>();

    /**
     * page counts the pages received, from 0; each request asks for pageIndex page + 1, so a failed
     * request asks for the same page again. With PAGE_SIZE 8 and totalRows 20, three requests bring
     * 8, 8 and 4 rows, and the list reaches 20.
     */
    private int page = 0;
    /**
     * totalRows from the latest successful reply; 0 until one arrives.
     */
    private int total;
    private final int PAGE_SIZE = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root still attached to an old parent must be detached first, since a view
        // cannot be added to two parents; no new request is sent on this path.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.recharge_record_list, container, false);

            initView();
            getDataFromServer();
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set here rather than in onCreateView so it is applied again on each resume.
        mParentAty.set_Title_Content_Visible(true, false, false, false);
        mParentAty.set_Title_Text_Center("通知信息");
    }

    private void initView() {
        // Must run before the listener and adapter lines, which use refresh_list as filled in by
        // the binding.
        ButterKnife.bind(NotificationFragment.this,rootView);
        refresh_list.setOnRefreshListener(new Ixmerex_PullToRefreshListener() {


            @Override
            public void onDownPullRefresh() {
                // Before the first successful reply both sides are 0, so a pull shows the message
                // without sending a request; a pull down fetches the next page and appends it
                // rather than reloading.
                if (notificationList.size() == total) {
                    refresh_list.hideHeaderView();
                    CommonUtil.showCrouton(mParentAty, false, "没有最新数据");
                } else {
                    getDataFromServer();
                }
            }

            @Override
            public void onLoadingMore() {
                if (notificationList.size() == total) {
                    refresh_list.hideFooterView();
                    CommonUtil.showCrouton(mParentAty, false, "没有最新数据");
                } else {
                    getDataFromServer();
                }
            }

            @Override
            public void onFirsItemVisibleChanged(boolean visible) {

            }
        });


        // The adapter is given notificationList; parseNotificationData appends to that list and
        // then calls notifyDataSetChanged.
        notificationAdapter = new NotificationAdapter(mContext, notificationList);
        refresh_list.setAdapter(notificationAdapter);

    }

    private void getDataFromServer() {
        Map map = new HashMap();
        map.put("uid", SharedUtils.getUid(mContext));
        map.put("token", SharedUtils.getToken(mContext));
        // pageIndex is 1-based: with page 0 the first request asks for page 1.
        map.put("pageIndex", page + 1);
        map.put("pageSize", PAGE_SIZE);
        YLog.writeLog("获取通知：开始");
        requestData(HTTP_TAG_ACTION_GET_NOTIFICATION, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/charge/userNoticeRecord", map);
    }

    @Override
    protected void handleMsg(Message msg) {
        // The spinners are hidden for every reply, whatever its flag.
        refresh_list.hideHeaderView();
        refresh_list.hideFooterView();

        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        switch (msg.what) {
            case HTTP_TAG_ACTION_GET_NOTIFICATION:
                YLog.writeLog("获取通知:结束" + json);
                // Flag 0 passes the body on; -1 shows json as the error text; 2 shows the empty
                // view; any other flag changes nothing else.
                if (flag.equals("0")) {// 数据请求成功
                    parseNotificationData(json);
                } else if (flag.equals("-1")) {//错误
                    CommonUtil.showCrouton(mParentAty, false, json);
                } else if (flag.equals("2")) {
                    ll_no_data.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    private void parseNotificationData(String json) {
        try {
            YLog.writeLog("获取通知:结果" + json);
            JSONObject jo = new JSONObject(json);
            String ret = jo.getString("ret");
            String message = jo.getString("message");
            if (ret.equals("0")) {
                JSONObject bodyObject = jo.getJSONObject("body");
                // Read on every page; for example totalRows "20" makes total 20, which the pull
                // callbacks compare with the list size.
                total = Integer.valueOf(bodyObject.getString("totalRows"));
                JSONArray arrayRecord = bodyObject.getJSONArray("resData");
                // An empty page shows ll_no_data and leaves page unchanged, so the next pull asks
                // for the same pageIndex.
                if (arrayRecord != null && arrayRecord.length() > 0) {
                    ll_no_data.setVisibility(View.GONE);
                    for (int i = 0; i < arrayRecord.length(); i++) {
                        JSONObject recordObject = arrayRecord.getJSONObject(i);
                        NotificationBean recordBean = new Gson().fromJson(recordObject.toString(), NotificationBean.class);
                        notificationList.add(recordBean);
                    }
                    notificationAdapter.notifyDataSetChanged();
                    // Counted only after rows were appended, which keeps pageIndex in step with
                    // what the list holds.
                    page++;
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                }
            } else if (ret.equals("-1")) {// 数据请求失败
                CommonUtil.showCrouton(mParentAty, false, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void on_Ixmerex_Item_Click(View view, int position) {
        // position must index notificationList; the bean is passed under the key "RechargeRecord",
        // and since putSerializable takes a Serializable, NotificationBean is one.
        NotificationBean notification = notificationList.get(position);
        RechargeRecordDetailFragment recordDetailFragment = new RechargeRecordDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("RechargeRecord", notification);
        recordDetailFragment.setArguments(args);
        mParentAty.addFragment(recordDetailFragment);
    }
}
