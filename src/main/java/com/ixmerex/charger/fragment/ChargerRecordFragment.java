/*
 * Shows a paged, pull-to-refresh list of the signed-in user's charging records, requested eight at
 * a time. onCreateView builds the view once, binds the views and asks for page one. Pulling down
 * reloads page one, and loading more asks for currentPage + 1. Each response comes back through
 * handleMsg, which stops the refresh indicators and hands successful payloads to parseChargerData.
 * That method replaces or extends recordBeanList, which the adapter reads directly, and tapping a
 * row opens a detail fragment for that record.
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
import com.google.gson.reflect.TypeToken;
import com.ixmerex.charger.R;
import com.ixmerex.charger.adapter.ChargerRecordAdapter;
import com.ixmerex.charger.bean.ChargerRecordBean;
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

public class ChargerRecordFragment extends BaseFragment implements Ixmerex_OnItemClickListener{

	@BindView(R.id.lv_list)
	Ixmerex_PullToRefreshListView refresh_list;
	@BindView(R.id.ll_no_data)
	LinearLayout ll_no_data;
	@BindView(R.id.imageView_nodata)
	ImageView imageView_nodata;

	/**
	 * Sent as the request tag and compared with msg.what in handleMsg to pick how the response is
	 * parsed.
	 */
	private final int HTTP_TAG_ACTION_GET_CHARGER_RECORD = 0x00;
	private List<ChargerRecordBean> recordBeanList = new ArrayList<ChargerRecordBean>();
	ChargerRecordAdapter chargerRecordAdapter;
	private int firstPage = 1;
	private final int PAGE_SIZE = 8;
	/**
	 * Page number last reported by the server, 0 until the first response; load-more asks for this
	 * plus one.
	 */
	private int currentPage = 0;
	private int totalPages = 0;

	private ViewGroup rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The root view is kept across view recreation. On reuse it is detached from its old
		// parent so the new container can add it, and no new request is made.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.recharge_record_list, container, false);
			initView();
			//加载数据
			getDataFromServer(firstPage);

		}
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		mParentAty.set_Title_Content_Visible(true, false, false, false);
		mParentAty.set_Title_Text_Center("充电记录");
	}
	private void initView() {
		ButterKnife.bind(this, rootView);
		refresh_list.setOnRefreshListener(new Ixmerex_PullToRefreshListener() {
			@Override
			public void onLoadingMore() {
				// For example, once page 2 has been parsed, this asks for page 3.
				getDataFromServer(currentPage + 1);
			}

			@Override
			public void onFirsItemVisibleChanged(boolean isFirstItemVisible) {
			}

			@Override
			public void onDownPullRefresh() {

				getDataFromServer(firstPage);
			}
		});
		// The adapter is built on recordBeanList itself, so changing that list and then calling
		// notifyDataSetChanged is how the rows get updated.
		chargerRecordAdapter = new ChargerRecordAdapter(mContext, recordBeanList);
		chargerRecordAdapter.setOnIxmerexItemClickListener(this);
		refresh_list.setAdapter(chargerRecordAdapter);

	}
	/**
	 * 获取服务器端数据
	 */
	private void getDataFromServer(int startPage) {

		// The uid and token are read from stored preferences on every request, and pageIndex is
		// 1-based.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", SharedUtils.getUid(mContext));
		params.put("token", SharedUtils.getToken(mContext));
		params.put("pageIndex", startPage);
		params.put("pageSize", PAGE_SIZE);


		YLog.writeLog("获取充电记录：开始" + params);

		requestData(HTTP_TAG_ACTION_GET_CHARGER_RECORD,
				1,
				ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/charge/userChargeRecord",
				params);
	}

	@Override
	protected void handleMsg(Message msg) {
		// The refresh state is ended before the result is checked, so the indicators stop on both
		// success and failure; when a handler exists, the header is hidden after 500 ms.
		refresh_list.RefreshFinish();
		if (handler != null) {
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
		String allData = msg.getData().getString("json");
		String resultTag = msg.getData().getString("flag");
		//根据请求码,用不同的方式解析数据
		if (msg.what == HTTP_TAG_ACTION_GET_CHARGER_RECORD) {
			YLog.writeLog("获取充电记录:结束");
			// Flag "0" means the payload is JSON to parse. Flag "-1" means the payload itself is
			// shown to the user as a message.
			if (resultTag.equals("0")) {
				parseChargerData(allData);
			} else if (resultTag.equals("-1")) {
				CommonUtil.showCrouton(mParentAty, false, allData);
			}
		}
	}

	private void parseChargerData(String json) {
		try {
			YLog.writeLog("获取充电记录:结果" + json);
			JSONObject allData = new JSONObject(json);
			String ret = allData.getString("ret");
			String message = allData.getString("message");
			if (ret.equals("0")) {
				JSONObject bodyObj = allData.getJSONObject("body");
				JSONArray jsonArray = bodyObj.getJSONArray("resData");
				currentPage = bodyObj.getInt("currentPage");// 获取当前页
				totalPages = bodyObj.getInt("totalPages");// 获取总页数
				// A page-one response replaces the list and later pages are appended, so a
				// pull-down refresh discards the pages loaded before it.
				if (currentPage == firstPage) {
					recordBeanList.clear();
				}
				// If the server reports currentPage 5 with totalPages 3, the value 3 is stored,
				// and the next load-more asks for page 4.
				if (currentPage > totalPages) {
					currentPage = totalPages;
				}
				// An empty page with totalPages 0 shows the placeholder. Otherwise there are
				// records already and the user is told there is no newer data.
				if (jsonArray == null || jsonArray.length() <= 0) {
					if (totalPages == 0){
						ll_no_data.setVisibility(View.VISIBLE);
					}else {
						CommonUtil.showCrouton(mParentAty, false, "没有最新数据");
					}
					imageView_nodata.setImageResource(R.mipmap.recharger_nodata);
					chargerRecordAdapter.notifyDataSetChanged();
				} else {
					ll_no_data.setVisibility(View.GONE);
					Gson gson = new Gson();
					// Gson maps each element of resData to a ChargerRecordBean by field name.
					List<ChargerRecordBean> result = gson.fromJson(jsonArray.toString(), new TypeToken<List<ChargerRecordBean>>() {
					}.getType());
					recordBeanList.addAll(result);
					YLog.writeLog("recordBeanList:" + recordBeanList.size());
					chargerRecordAdapter.notifyDataSetChanged();
				}
			} else if (ret.equals("-1")) {
				CommonUtil.showCrouton(mParentAty, false, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void on_Ixmerex_Item_Click(View view, int position) {
		// The click position is used directly as an index into recordBeanList, the list the
		// adapter displays.
		ChargerRecordBean recordBean = recordBeanList.get(position);
		ChargerRecordDetailFragment fragment = new ChargerRecordDetailFragment();
		Bundle bundle = new Bundle();
		// The record travels to the detail fragment as a Serializable under the key
		// "ChargerRecord".
		bundle.putSerializable("ChargerRecord", recordBean);
		fragment.setArguments(bundle);
		mParentAty.addFragment(fragment);


	}

}
