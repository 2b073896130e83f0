/*
 * Hosts a charging-station search screen: the user types a station name, and the activity sends it
 * with the coordinates it received in its launch intent, then shows the matching stations in a
 * pull-to-refresh list. Both search requests and favourite add/remove requests go through
 * requestData, and their replies all come back through handleMsg, which tells them apart by
 * msg.what. Search results are parsed with Gson into searchLists, the list shared with the
 * adapter, which is then refreshed. A favourite tap flips the row's isCommon flag locally and
 * sends the matching add or remove request. A list-row tap opens the map screen for that station.
 */
package com.ixmerex.charger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixmerex.charger.R;
import com.ixmerex.charger.adapter.StationAdapter;
import com.ixmerex.charger.bean.StationBean;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChargerSearchActivity extends BaseActivity implements Ixmerex_OnItemClickListener, StationAdapter.IxmerexFavoriteItemClick {

    // Views are bound by ChargerSearchActivity_ViewBinding
    ImageView iv_back;
    EditText et_charger_input;
    TextView tv_search_charger;
    Ixmerex_PullToRefreshListView refresh_list;

    /**
     * The three tags are distinct (0, 1, 2), and handleMsg switches on msg.what against these same
     * values to route each reply.
     */
    private final int HTTP_TAG_SEARCH_CHARGER = 0;
    public final int HTTP_TAG_ADD_FAVRITE = 1;
    public final int HTTP_TAG_DELETE_FAVRITE = 2;
    /**
     * Holds the last submitted search text, so a pull-to-refresh repeats that search; before any
     * search it is "", which is sent as stationName.
     */
    private String inputContent = "";
    private double latitude;
    private double longitude;
    private StationAdapter stationAdapter;
    /**
     * Refilled in place with clear and addAll, then notifyDataSetChanged is called, so the adapter
     * built in initData is always given this same list instance.
     */
    private List<StationBean.ResDataBean> searchLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charger_search);
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        // A missing extra yields 0, which the refresh listener treats as "no location".
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);

        refresh_list.setOnRefreshListener(new Ixmerex_PullToRefreshListener() {
            @Override
            public void onDownPullRefresh() {
                //执行下拉刷新方法
                if (latitude != 0 && longitude != 0) {
                    searchStation(latitude, longitude);
                } else {
                    // With no request in flight, handleMsg will never run to hide the header, so
                    // it is hidden here instead.
                    refresh_list.hideHeaderView();
                }
            }

            @Override
            public void onLoadingMore() {
                //不支持加载更多，直接隐藏底部布局
                refresh_list.hideFooterView();
            }

            @Override
            public void onFirsItemVisibleChanged(boolean isVisible) {
            }
        });

        // The activity itself is passed for both listener roles, because it implements both the
        // item-click and favourite-click interfaces.
        stationAdapter = new StationAdapter(this, searchLists, this, this, "nearStation");
        refresh_list.setAdapter(stationAdapter);
    }

    /**
     * Wired by the view binding to both iv_back and tv_search_charger.
     */
    void searchOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                removeFragment();
                break;
            case R.id.tv_search_charger:
                hideSoftInputFromWindow(et_charger_input);
                // Stored in the field so that searchStation and later refreshes use it;
                // TextUtils.isEmpty only checks length, so input of only spaces still triggers a
                // search.
                inputContent = et_charger_input.getText().toString();
                if (!TextUtils.isEmpty(inputContent)) {
                    YLog.writeLog("latitude:" + latitude + ",longitude:" + longitude);
                    // Unlike the refresh path, this search runs even when the coordinates are 0.
                    searchStation(latitude, longitude);
                } else {
                    CommonUtil.showCrouton(ChargerSearchActivity.this, false, "搜索内容为空");
                }
                break;
        }
    }

    /**
     * The parameters shadow the fields. Latitude is sent as coordinateX and longitude as
     * coordinateY.
     */
    private void searchStation(double latitude, double longitude) {
        Map<String, Object> map = new HashMap<String, Object>();
        // uid and token are added only when both are non-empty, so a search can run without a
        // login.
        if (!TextUtils.isEmpty(SharedUtils.getUid(this)) && !TextUtils.isEmpty(SharedUtils.getToken(this))) {
            map.put("uid", SharedUtils.getUid(this));
            map.put("token", SharedUtils.getToken(this));
        }
        map.put("coordinateX", latitude);
        map.put("coordinateY", longitude);
        map.put("stationName", inputContent);
        map.put("type", "0");

        // A copy is logged with the token removed, so the token never reaches the log while the
        // real map still carries it.
        Map<String, Object> logMap = new HashMap<String, Object>(map);
        logMap.remove("token");
        YLog.writeLog("获取附近充电站：开始" + logMap);
        requestData(HTTP_TAG_SEARCH_CHARGER, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/station/userSearchStation", map);
    }

    @Override
    public void handleMsg(Message msg) {
        // Runs for every reply, including favourite replies, so any finished request stops the
        // refresh header.
        refresh_list.hideHeaderView();

        String result = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        switch (msg.what) {
            case HTTP_TAG_SEARCH_CHARGER:
                // Any flag other than "0" treats the json string as a message and shows it to the
                // user.
                if (flag.equals("0")) {
                    YLog.writeLog("获取附近充电站信息：结束");
                    parseSearchInfo(result);
                } else {
                    CommonUtil.showCrouton(ChargerSearchActivity.this, false, result);
                }
                break;
            case HTTP_TAG_ADD_FAVRITE:
                // Only flags "0" and "-1" are handled; any other flag is ignored.
                if ("0".equals(flag)) {
                    YLog.writeLog("添加收藏：结束");
                    // The broadcast is sent as soon as the flag is "0", before the body's ret
                    // value is checked.
                    Intent intent = new Intent("update_station_data");
                    sendBroadcast(intent);
                    parseAddOrDeleteStation(result);
                } else if ("-1".equals(flag)) {
                    CommonUtil.showCrouton(ChargerSearchActivity.this, false, result);
                }
                break;
            case HTTP_TAG_DELETE_FAVRITE:
                if ("0".equals(flag)) {
                    YLog.writeLog("删除收藏：结束");
                    Intent intent = new Intent("update_station_data");
                    sendBroadcast(intent);
                    parseAddOrDeleteStation(result);
                } else if ("-1".equals(flag)) {
                    CommonUtil.showCrouton(ChargerSearchActivity.this, false, result);
                }
                break;
        }

    }

    /**
     * 添加或者删除收藏系统
     *
     * @param result
     */
    private void parseAddOrDeleteStation(String result) {
        try {
            YLog.writeLog("添加或删除:结果" + result);
            // A missing "ret" or "message" key makes getString throw, and the catch below only
            // prints the stack trace.
            JSONObject jso_jb = new JSONObject(result);
            String ret = jso_jb.getString("ret");
            String message = jso_jb.getString("message");
            // Only ret "0" and "-1" are handled; any other value does nothing.
            if (ret.equals("0")) {
                YLog.writeLog("添加或删除充电站成功");
            } else if (ret.equals("-1")) {
                CommonUtil.showCrouton(ChargerSearchActivity.this, false, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析获取附近充电站
     *
     * @param result
     */
    private void parseSearchInfo(String result) {
        try {
            YLog.writeLog("获取附近充电站信息:" + result);
            JSONObject jso_jb = new JSONObject(result);
            String ret = jso_jb.getString("ret");
            String message = jso_jb.getString("message");
            if ("0".equals(ret)) {
                String body = jso_jb.getString("body");
                if (body != null) {
                    try {
                        Gson gson = new Gson();
                        // The list is cleared only after this parse succeeds, so malformed body
                        // text leaves the previous results on screen.
                        StationBean stationBean = gson.fromJson(body, StationBean.class);
                        if (stationBean != null) {
                            searchLists.clear();
                            List<StationBean.ResDataBean> stationList = stationBean.getResData();
                            // When the result is empty, the list stays cleared and the adapter is
                            // still notified, so old rows disappear while the "no stations" notice
                            // shows.
                            if (stationList != null && stationList.size() > 0) {
                                searchLists.addAll(stationList);
                            } else {
                                CommonUtil.showCrouton(ChargerSearchActivity.this, false, "搜索不到充电站数据");
                            }
                            stationAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("-1".equals(ret)) {
                CommonUtil.showCrouton(ChargerSearchActivity.this, false, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软件盘
     *
     * @param editText EditText
     */
    public static void hideSoftInputFromWindow(EditText editText) {
        // Uses the EditText's own context and window token, so this works without an activity
        // reference.
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void on_Ixmerex_Item_Click(View v, int position) {
        YLog.writeLog("ChargerSearch on_Ixmerex_Item_Click");
        // position indexes searchLists directly.
        StationBean.ResDataBean station = searchLists.get(position);
        Intent intent = new Intent(this, LocationMapActivity.class);
        // The station goes under the key "user"; this putExtra call compiles only if ResDataBean
        // is Serializable or Parcelable.
        intent.putExtra("user", station);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        startActivity(intent);
    }

    /**
     * 添加收藏
     */
    private void addFavriteRequest(String stationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SharedUtils.getUid(this));
        map.put("token", SharedUtils.getToken(this));
        map.put("stationId", stationId);

        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        YLog.writeLog("添加收藏：开始" + logMap);
        requestData(HTTP_TAG_ADD_FAVRITE, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/station/addCommonStation", map);
    }

    /**
     * 取消 收藏
     */
    private void deleteFavriteRequest(String stationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SharedUtils.getUid(this));
        map.put("token", SharedUtils.getToken(this));
        map.put("stationId", stationId);

        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        YLog.writeLog("删除收藏：开始" + logMap);
        requestData(HTTP_TAG_DELETE_FAVRITE, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/station/removeCommonStation", map);
    }

    @Override
    public void onFavriteClick(String stationId, String stationName, int position) {
        // A user who is not logged in is sent to LoginActivity, and no flag is changed.
        if (!SharedUtils.getLogin(this)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            StationBean.ResDataBean stationBean = searchLists.get(position);
            // "0" becomes "1" and triggers an add; any other value becomes "0" and triggers a
            // remove.
            if (stationBean.getIsCommon().equals("0")) {
                stationBean.setIsCommon("1");
                addFavriteRequest(stationBean.getStationId());
                // The success notice and the flipped flag appear before the server replies.
                CommonUtil.showCrouton(ChargerSearchActivity.this, true, "收藏成功");
            } else {
                stationBean.setIsCommon("0");
                deleteFavriteRequest(stationBean.getStationId());
                CommonUtil.showCrouton(ChargerSearchActivity.this, true, "取消收藏");
            }
            stationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These title-bar overrides and the ones below do nothing, so title-bar calls made on this
     * activity have no effect.
     */
    @Override
    public void set_Title_Content_Visible(boolean left_Visible, boolean center_Visible, boolean right_Visible, boolean extraVisible) {

    }

    @Override
    public void set_Title_Text_Center(String titleText_Center) {

    }

    @Override
    public void set_Title_Listener(TitleBarListener listener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener listener) {

    }

    @Override
    public void set_Title_Text_Right(String titleText_Right) {

    }
}
