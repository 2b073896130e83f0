/*
 * Shows the signed-in user's recharge history as a paged, pull-to-refresh list and opens a detail
 * screen when a row is tapped. onCreateView inflates the layout once, binds the views and requests
 * page one. Pulling down requests page one again, and load-more requests currentPage + 1. Each
 * reply arrives in handleMsg, which ends the loading indicators and passes successful JSON to
 * parseRechargeData; that method updates currentPage and totalPages and fills recordBeanList, the
 * list shared with the adapter. Item clicks index into that same list, so its order must match the
 * adapter's rows.
 */
package com.ixmerex.charger.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixmerex.charger.R;
import com.ixmerex.charger.adapter.RechargeRecordAdapter;
import com.ixmerex.charger.bean.RechargeRecordBean;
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

public class RechargeRecordFragment extends BaseFragment implements Ixmerex_OnItemClickListener {

    /**
     * Request tag passed to requestData and matched against msg.what in handleMsg to route the
     * reply.
     */
    private final int HTTP_TAG_ACTION_GET_RECHARGE_RECORD = 0;
    /**
     * Backing list handed to the adapter by reference; it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<RechargeRecordBean> recordBeanList = new ArrayList<>();
    @BindView(R.id.lv_list)
    Ixmerex_PullToRefreshListView refresh_list;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.imageView_nodata)
    ImageView imageView_nodata;
    RechargeRecordAdapter rechargeRecordAdapter;
    /**
     * 第一页码
     */
    private int firstPage = 1;
    /**
     * 每页显示的条数
     */
    private final int PAGE_SIZE = 8;
    /**
     * Page number last reported by the server, clamped to totalPages. Load-more asks for the page
     * after it; it starts at 0, so a load-more before any reply asks for page 1.
     */
    private int currentPage = 0;
    private int totalPages = 0;
    private ViewGroup rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation. A reused view is first detached from its
        // old parent, because a view that has a parent cannot be added to a new container. Only
        // the first creation binds views and fetches data.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.recharge_record_list, container, false);
            initView();
            getDataFromServer(firstPage);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mParentAty.set_Title_Content_Visible(true, false, false, false);
        mParentAty.set_Title_Text_Center("充值记录");
    }

    private void initView() {
        // Binding must run before the listener and adapter below touch refresh_list.
        ButterKnife.bind(this, rootView);
        refresh_list.setOnRefreshListener(new Ixmerex_PullToRefreshListener() {
            @Override
            public void onFirsItemVisibleChanged(boolean isFirstItemVisible) {
            }

            @Override
            public void onDownPullRefresh() {
                getDataFromServer(firstPage);
            }

            @Override
            public void onLoadingMore() {
                // Example: after page 2 is shown, currentPage is 2 and this requests page 3; if
                // that page is empty, the parser keeps the list and shows a notice.
                getDataFromServer(currentPage + 1);
            }
        });

        rechargeRecordAdapter = new RechargeRecordAdapter(mContext, recordBeanList);
        rechargeRecordAdapter.setOnIxmerexItemClickListener(this);
        refresh_list.setAdapter(rechargeRecordAdapter);
    }

    private void getDataFromServer(int pageIndex) {
        // Request parameters are the user id and token from shared storage, the requested page
        // number and the fixed page size of 8.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SharedUtils.getUid(mContext));
        map.put("token", SharedUtils.getToken(mContext));
        map.put("pageIndex", pageIndex);
        map.put("pageSize", PAGE_SIZE);

        YLog.writeLog("获取充值记录：开始");
        String url = ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/recharge/userRechargeRecord";
        requestData(HTTP_TAG_ACTION_GET_RECHARGE_RECORD, POST, url, map);

    }

    @Override
    protected void handleMsg(Message msg) {
        // The refresh and footer states are reset for every message, before flag is checked, so
        // the loading indicators end on failure as well as on success.
        refresh_list.RefreshFinish();

        if (null != handler) {
            // The header is hidden after a 500 ms delay when a handler is available, otherwise at
            // once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh_list.hideHeaderView();
                }
            }, 500);
        } else {
            refresh_list.hideHeaderView();
        }

        refresh_list.hideFooterView();

        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        switch (msg.what) {
            case HTTP_TAG_ACTION_GET_RECHARGE_RECORD:
                YLog.writeLog("获取充值记录:结束");

                // A flag of "0" means json holds a reply to parse, and "-1" means json holds error
                // text shown as a notice. Any other flag only resets the indicators.
                if (flag.equals("0")) {
                    parseRechargeData(json);
                } else if (flag.equals("-1")) {
                    CommonUtil.showCrouton(mParentAty, false, json);
                }
                break;
        }
    }

    /**
     * 解析充值数据
     * @param json
     */
    private void parseRechargeData(String json) {
        try {
            YLog.writeLog("获取充值记录:结果" + json);
            JSONObject jsonObject = new JSONObject(json);
            // A ret of "0" is success and "-1" shows the server's message; any other value leaves
            // the list unchanged.
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if (ret.equals("0")) {
                JSONObject body = jsonObject.getJSONObject("body");
                JSONArray resData = body.getJSONArray("resData");
                totalPages = body.getInt("totalPages");
                currentPage = body.getInt("currentPage");

                // A reply for page one replaces the list by clearing it before new rows are
                // appended; replies for later pages only append.
                if (currentPage == firstPage) {
                    recordBeanList.clear();
                    rechargeRecordAdapter.notifyDataSetChanged();
                }

                // Example: currentPage 5 with totalPages 3 becomes 3, so the next load-more asks
                // for page 4 rather than 6.
                if (currentPage > totalPages) {
                    currentPage = totalPages;
                }

                // An empty page with totalPages 0 means there are no records at all and shows the
                // empty-state layout. An empty page with totalPages above 0 only means there are
                // no further pages and shows a notice instead.
                if (resData == null || resData.length() <= 0) {
                    if (totalPages==0) {
                        ll_no_data.setVisibility(View.VISIBLE);

                    }else {
                        CommonUtil.showCrouton(mParentAty, false, "没有最新数据");

                    }
                    imageView_nodata.setImageResource(R.mipmap.repay_nodata);

                } else {
                    ll_no_data.setVisibility(View.GONE);
                    for (int i = 0; i < resData.length(); i++) {
                        JSONObject recordObject = resData.getJSONObject(i);
                        // Each element is mapped to a bean with Gson by turning the JSONObject
                        // back into a string.
                        RechargeRecordBean bean = new Gson().fromJson(recordObject.toString(), RechargeRecordBean.class);
                        recordBeanList.add(bean);
                    }
                    rechargeRecordAdapter.notifyDataSetChanged();
                }

            } else if (ret.equals("-1")) {
                CommonUtil.showCrouton(mParentAty, false, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void on_Ixmerex_Item_Click(View itemView, int position) {
        RechargeRecordBean recordBean = recordBeanList.get(position);
        RechargeRecordDetailFragment detailFragment = new RechargeRecordDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("RechargeRecord", recordBean);
        detailFragment.setArguments(args);
        mParentAty.addFragment(detailFragment);
    }

}
