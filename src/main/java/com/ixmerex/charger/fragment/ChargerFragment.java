/*
 * Shows charging stations on two pages of a ViewPager: a paged list of stations near the device
 * and a list of the user's favorite stations. onCreateView asks for location permissions and then
 * starts the location service. The first usable fix stores latitude and longitude and fires two
 * searches: type "0" for the nearby page and type "1" for favorites. Server replies come back
 * through handleMsg, routed by the HTTP_TAG constants, and the parse methods fill nearLists and
 * commonLists before the two StationAdapters are told to redraw. Favorite toggles save the
 * station's type, id and position in fields that the add and delete parsers read when the reply
 * arrives, and an update_station_data broadcast reruns both searches.
 */
package com.ixmerex.charger.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.ChargerSearchActivity;
import com.ixmerex.charger.activity.LocationMapActivity;
import com.ixmerex.charger.activity.LoginActivity;
import com.ixmerex.charger.adapter.StationAdapter;
import com.ixmerex.charger.bean.StationBean;
import com.ixmerex.charger.callback.Ixmerex_OnItemClickListener;
import com.ixmerex.charger.callback.Ixmerex_PullToRefreshListener;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.LocationService;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.application.IxmerexApplication;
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
 * The fragment is its own listener for tab clicks, row clicks, favorite clicks and page changes,
 * so all of these report back to this one instance and share its fields. The lists, the paging
 * counter, the coordinates and the saved favorite click are therefore one shared state that every
 * callback reads and changes.
 */
public class ChargerFragment extends BaseFragment implements View.OnClickListener, Ixmerex_OnItemClickListener, StationAdapter.IxmerexFavoriteItemClick, ViewPager.OnPageChangeListener {
    /**
     * Inflated once and kept on the instance, so the views, adapters and lists built by initView
     * and initData outlive view recreation.
     */
    private ViewGroup rootView;

    private RelativeLayout tabNearby;
    private RelativeLayout tabFavorite;
    private View viewLine1;
    private View viewLine2;
    private TextView tv_grtz;
    private TextView tv_sqtz;
    /**
     * Holds two pages in the order initData adds them: the nearby list at index 0 and the
     * favorites list at index 1. onClick and onPageSelected both rely on that order.
     */
    private ViewPager vp_notification;
    /**
     * Kept by this instance, like its cached view and pager, so it outlives view recreation. It
     * decides which list an item click indexes into and whether handleDenyUI shows its tip.
     */
    private boolean currentTabIsGrtz = true;

    /**
     * The last accepted fix. Both stay 0.0 until onReceiveLocation stores one, so a
     * pull-to-refresh or broadcast before that searches at 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * Total count from the last nearby reply. parseAllList leaves the previous value when the
     * field is empty and uses it to tell "no stations at all" apart from "no more pages".
     */
    private int total;

    private static final String TAG = "ChargerFragment";


    /**
     * Given to each StationAdapter and handed back as stationType in onFavriteClick, so the
     * click's position is read against the right list.
     */
    public static final String TAG_FAVORTE_NEAR = "nearStation";
    public static final String TAG_FAVORTE_COMMON = "commonStation";
    /**
     * Taken from the application object in startLocation and null before that, which is why onStop
     * and the location callback check it.
     */
    private LocationService locationService = null;
    // 标志：确认是否是第一次定位
    boolean isFirstLoc = true;


    /**
     * Passed to requestData as the request tag and returned as msg.what, which handleMsg uses to
     * send each reply to its parser.
     */
    public final int HTTP_TAG_SEARCH_CHARGER_ALL = 1;
    public final int HTTP_TAG_ADD_FAVRITE = 2;
    public final int HTTP_TAG_DELETE_FAVRITE = 3;
    public final int HTTP_TAG_SEARCH_CHARGER_COMMON = 4;
    private Ixmerex_PullToRefreshListView lv_notification1, lv_notification2;
    private ImageView charger_search;
    /**
     * The two page views served by NotificationPagerAdapter, filled once in initData.
     */
    private List<View> lists = new ArrayList<>();
    /**
     * Both lists are the same objects the adapters were built over, so they are changed in place
     * and never reassigned.
     */
    private List<StationBean.ResDataBean> nearLists = new ArrayList<>();
    private List<StationBean.ResDataBean> commonLists = new ArrayList<>();

    /**
     * Last page index requested for the nearby list. It is reset to 0 before a full reload and
     * incremented before each type "0" request, so a reload sends pageIndex 1.
     */
    private int page = 0;
    /**
     * Number of nearby stations asked for per request.
     */
    private final int PAGE_SIZE = 8;

    private StationAdapter station_nearby_Adapter;
    private StationAdapter station_common_Adapter;
    private TextView tv_nodata_tip, tv_nodata_tip_favorite;


    /**
     * Non-null only while registered; onDestroyView unregisters it and clears it.
     */
    UpdateReceiver receiver = null;


    /**
     * Reloads both lists from the first page at the stored coordinates whenever an
     * update_station_data broadcast arrives.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            YLog.writeLog("UpdateReceiver  onReceive");
            // Reset before the type "0" call so that it sends pageIndex 1 and parseAllList
            // replaces the nearby list instead of appending to it.
            page = 0;
            searchNearByStation(latitude, longitude, "0");
            searchNearByStation(latitude, longitude, "1");

        }
    }

    /**
     * Creates and registers a fresh UpdateReceiver on mContext and keeps it in receiver. The
     * matching unregister is in onDestroyView, one per view creation.
     */
    private void updateBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_station_data");
        receiver = new UpdateReceiver();
        mContext.registerReceiver(receiver, intentFilter);
    }


    //动态权限申请

    private String permissionInfo = null;
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    /**
     * On API 23 and above, collects whichever of fine and coarse location are not yet granted and
     * asks for them in one call, with the answer arriving in onRequestPermissionsResult. If both
     * are already granted, or the device is below API 23 where permissions are granted at install,
     * location starts at once.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ArrayList<String> permissions = new ArrayList<>();

            if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            YLog.writeLog(">>>>" + permissionInfo +
                    "permissions size:  " + permissions.size());
            if ((permissions.size() > 0)) {   //有权限没有通过，需要申请
                // The request is asynchronous, so nothing else happens here. startLocation or
                // handleDenyUI runs later from onRequestPermissionsResult.
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                //说明权限都已经通过，可以开始定位
                startLocation();
            }
        } else {
            startLocation();
        }

    }

    /**
     * Registers mListener on the application's location service, applies the service's default
     * options and starts it; the options have to be set before start. Each fix is then delivered
     * to mListener.onReceiveLocation.
     */
    private void startLocation() {
        // -----------location config ------------
        locationService = ((IxmerexApplication) mParentAty.getApplicationContext()).locationService;

        //注册监听
        locationService.registerListener(mListener);
        // Must come before start, as the note below says; a client started without options is not
        // configured.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        // start之前，client对象必须setLocationOption
        locationService.start();
    }

    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    /**
     * Acts only on this fragment's own request code. Location starts only when every entry in
     * grantResults is granted, and a single denial shows the no-permission tip instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                if (checkEachPermissionsGranted(grantResults)) {   //表示权限都通过了
                    YLog.writeLog("onRequestPermissionsResult:  all grant ");
                    startLocation();
                } else {
                    //如果有权限被拒绝了
                    YLog.writeLog("onRequestPermissionsResult: all grant deny");
                    handleDenyUI();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies its changes through runOnUiThread, because it is called from the location callback
     * as well as from the permission result. It only changes the nearby page: it hides the
     * favorites empty view, shows the nearby empty view and sets the no-grant text. It does
     * nothing while the favorites tab is current.
     */
    private void handleDenyUI() {

        mParentAty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentTabIsGrtz) {
                    ll_sqtz_no_data.setVisibility(View.GONE);
                    ll_grtz_no_data.setVisibility(View.VISIBLE);
                    tv_nodata_tip.setText(getString(R.string.station_no_grant));

                }
            }
        });

    }

    /**
     * 所有的权限是否都被授权
     *
     * @param grantResults
     * @return 获得授权返回true, 否则返回false
     */
    private boolean checkEachPermissionsGranted(int[] grantResults) {
        // 判定所有的权限是否都被授权
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                //只要有一个没有授权，就返回false
                return false;
            }
        }
        // Also reached when grantResults is empty, since the loop then runs zero times; such a
        // result counts as fully granted and startLocation runs.
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // A view can have only one parent, and returning a cached view still attached to an old
        // container would make the new attach throw. So on later calls the cached rootView is
        // detached first, and the inflate and setup are skipped.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // The first call inflates the layout; initView must run before initData, because
            // initData sets the adapter on the pager that initView found.
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_charger, container, false);
            initView();
            initData();
        }
        YLog.writeLog(getClass().getName() + ".onCreateView()");

        // Runs on every view creation, reused or not, so each new view asks for permissions again
        // and restarts location when they are granted.
        getPermissions();

        // Also runs on every view creation. It is balanced by the unregister in onDestroyView.
        updateBroadcast();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        YLog.writeLog("onStart:LocationMapActivity");

    }

    /**
     * Location is not restarted in onStart. It comes back only when onCreateView runs
     * getPermissions again.
     */
    @Override
    public void onStop() {
        YLog.writeLog("onStop:");
        super.onStop();
        if (locationService != null) {
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
    }

    /**
     * 定位SDK监听函数
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        /**
         * 定位请求回调函数
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Logs the location type and id before anything else, for every callback.
            YLog.writeLog("onReceiveLocation:\n" + location.getLocType() + "\n" +
                    "getLocationID " + location.getLocationID());

            if (locationService != null) {
                // Stopping after the first callback gives one fix per start. A new fix needs
                // startLocation again, which comes through getPermissions.
                locationService.stop(); //停止定位服务
            }
            // Every result except TypeServerError, TypeNetWorkException and TypeCriteriaException
            // is taken as a fix and triggers both searches.
            if (location != null && (location.getLocType() != BDLocation.TypeServerError
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException)) {
                logMsg(location);
                // Stored on the fragment for later refreshes, broadcasts, the search screen and
                // the detail screen.
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                //搜索附近充电站
                page = 0;
                // Type "0" asks for page 1 of nearby stations, because page was just reset; type
                // "1" fetches the full favorites list.
                searchNearByStation(latitude, longitude, "0");
                searchNearByStation(latitude, longitude, "1");

            } else {

                YLog.writeLog("onReceiveLocation: " + "error");
                // Of the three failure types, only the criteria exception shows a message. Every
                // failure then goes on to handleDenyUI, so the nearby page shows the same tip as
                // for a denied permission.
                if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    CommonUtil.showCrouton(mParentAty, false, "无法获取有效定位依据," +
                            "定位失败，请检查运营商网络或者wifi网络是否正常开启，尝试重新请求定位");
                }

                handleDenyUI();
            }

        }

        /**
         * 回调定位诊断信息
         * @param locType 当前定位类型
         * @param diagnosticType 诊断类型
         * @param diagnosticMessage 具体的诊断信息释义
         */
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            // Diagnostics are only logged and change no state.
            YLog.writeLog("onLocDiagnosticMessage:\n" +
                    "locType:" + locType + " \n" +
                    "diagnosticType " + diagnosticType + "\n" +
                    " diagnosticMessage " + diagnosticMessage);

        }

        /** wifi热点/基站热点连接信息回调
         * @param connectHotSpotMac
         * @param hotspotState
         */
        @Override
        public void onConnectHotSpotMessage(String connectHotSpotMac, int hotspotState) {
            // Keeps the base behavior before adding the log line.
            super.onConnectHotSpotMessage(connectHotSpotMac, hotspotState);

            YLog.writeLog("onConnectHotSpotMessage:\n" +
                    "connectWifiMac:" + connectHotSpotMac + " \n" +
                    "hotSpotState" + hotspotState);


        }
    };


    /**
     * Finds the tab headers, underlines and pager in rootView and makes this fragment the listener
     * for both tabs, the search icon and page changes.
     */
    public void initView() {
        tabNearby = (RelativeLayout) rootView.findViewById(R.id.property_tab1);
        tabFavorite = (RelativeLayout) rootView.findViewById(R.id.property_tab2);
        viewLine1 = rootView.findViewById(R.id.viewLine1);
        viewLine2 = rootView.findViewById(R.id.viewLine2);

        tv_grtz = (TextView) rootView.findViewById(R.id.tv_grtz);
        tv_sqtz = (TextView) rootView.findViewById(R.id.tv_sqtz);

        tabNearby.setOnClickListener(this);
        tabFavorite.setOnClickListener(this);

        vp_notification = (ViewPager) rootView.findViewById(R.id.vp_notification);
        vp_notification.addOnPageChangeListener(this);


        charger_search = (ImageView) rootView.findViewById(R.id.charger_search);
        charger_search.setOnClickListener(this);

    }

    /**
     * Empty-state views from the two page layouts. They are looked up in the inflated pages rather
     * than in rootView, because each page is inflated separately.
     */
    private LinearLayout ll_grtz_no_data, ll_sqtz_no_data;


    /**
     * Inflates the same list layout twice, once per page, and looks up each page's widgets in its
     * own inflated view. The order of lists.add puts nearby at index 0 and favorites at index 1.
     * Each adapter wraps the list object itself, so changing nearLists or commonLists and then
     * calling notifyDataSetChanged is how the pages update.
     */
    private void initData() {
        // Inflated with no parent because NotificationPagerAdapter attaches each page itself in
        // instantiateItem.
        View nearbyPage = LayoutInflater.from(mContext).inflate(R.layout.station_listview_layout, null);
        View favoritePage = LayoutInflater.from(mContext).inflate(R.layout.station_listview_layout, null);
        lv_notification1 = (Ixmerex_PullToRefreshListView) nearbyPage.findViewById(R.id.lv_notification);
        lv_notification2 = (Ixmerex_PullToRefreshListView) favoritePage.findViewById(R.id.lv_notification);

        ll_grtz_no_data = (LinearLayout) nearbyPage.findViewById(R.id.ll_no_data);
        ll_sqtz_no_data = (LinearLayout) favoritePage.findViewById(R.id.ll_no_data_favorite);

        tv_nodata_tip = (TextView) nearbyPage.findViewById(R.id.tv_nodata_tip);
        tv_nodata_tip_favorite = (TextView) favoritePage.findViewById(R.id.tv_nodata_tip_favorite);

        lists.add(nearbyPage);
        lists.add(favoritePage);
        // The fragment is passed twice, as the row click listener and as the favorite click
        // listener, together with the tag that identifies the list.
        station_nearby_Adapter = new StationAdapter(mContext, nearLists, this, ChargerFragment.this, TAG_FAVORTE_NEAR);
        lv_notification1.setAdapter(station_nearby_Adapter);
        station_common_Adapter = new StationAdapter(mContext, commonLists, this, ChargerFragment.this, TAG_FAVORTE_COMMON);
        lv_notification2.setAdapter(station_common_Adapter);

        NotificationPagerAdapter pagerAdapter = new NotificationPagerAdapter();
        vp_notification.setAdapter(pagerAdapter);

        // Pull-down resets paging and reloads both lists. Reaching the bottom asks only for the
        // next nearby page, which parseAllList appends because page is then above 1.
        lv_notification1.setOnRefreshListener(new Ixmerex_PullToRefreshListener() {
            @Override
            public void onDownPullRefresh() {

                page = 0;
                searchNearByStation(latitude, longitude, "0");
                searchNearByStation(latitude, longitude, "1");
            }

            @Override
            public void onLoadingMore() {
                // After a reload has fetched page 1, this call sends pageIndex 2 with pageSize 8.
                searchNearByStation(latitude, longitude, "0");

            }

            @Override
            public void onFirsItemVisibleChanged(boolean isFirstItemVisbleChanged) {

            }
        });
        // The favorites list is neither paged nor refreshed by gestures; both callbacks only hide
        // the header or footer the gesture showed.
        lv_notification2.setOnRefreshListener(new Ixmerex_PullToRefreshListener() {
            @Override
            public void onDownPullRefresh() {

                lv_notification2.hideHeaderView();

            }

            @Override
            public void onLoadingMore() {

                lv_notification2.hideFooterView();


            }

            @Override
            public void onFirsItemVisibleChanged(boolean isFirstItemVisbleChanged) {

            }
        });

    }

    /**
     * 输出定位结果日志
     *
     * @param location
     */
    private void logMsg(BDLocation location) {
        // Collects the fix details into one string and writes it to the log in a single call.
        final StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(location.getTime());
        sb.append("\nlocType : ");// 定位类型
        sb.append(location.getLocType());
        sb.append("\nlocType description : ");// *****对应的定位类型说明*****
        sb.append(location.getLocTypeDescription());
        sb.append("\nlatitude : ");// 纬度
        sb.append(location.getLatitude());
        sb.append("\nlontitude : ");// 经度
        sb.append(location.getLongitude());
        sb.append("\nradius : ");// 半径
        sb.append(location.getRadius());
        sb.append("\nCountryCode : ");// 国家码
        sb.append(location.getCountryCode());
        sb.append("\nProvince : ");// 获取省份
        sb.append(location.getProvince());
        sb.append("\nCountry : ");// 国家名称
        sb.append(location.getCountry());
        sb.append("\ncitycode : ");// 城市编码
        sb.append(location.getCityCode());
        sb.append("\ncity : ");// 城市
        sb.append(location.getCity());
        sb.append("\nDistrict : ");// 区
        sb.append(location.getDistrict());
        sb.append("\nStreet : ");// 街道
        sb.append(location.getStreet());
        sb.append("\naddr : ");// 地址信息
        sb.append(location.getAddrStr());
        sb.append("\nUserIndoorState: ");// *****返回用户室内外判断结果*****
        sb.append(location.getUserIndoorState());
        sb.append("\nDirection(not all devices have value): ");
        sb.append(location.getDirection());// 方向
        sb.append("\nlocationdescribe: ");
        sb.append(location.getLocationDescribe());// 位置语义化信息
        sb.append("\nPoi: ");// POI信息
        if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
            for (int i = 0; i < location.getPoiList().size(); i++) {
                Poi poi = location.getPoiList().get(i);
                sb.append(poi.getName() + ";");
            }
        }
        // Adds fields by location type: speed, satellites, altitude and GPS quality for GPS fixes;
        // altitude, when present, and carrier for network fixes; and a fixed description for
        // offline and for each failure type.
        if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
            sb.append("\nspeed : ");
            sb.append(location.getSpeed());// 速度
            sb.append("\nsatellite : ");
            sb.append(location.getSatelliteNumber());// 卫星数量
            sb.append("\nheight : ");
            sb.append(location.getAltitude());// 海拔高度
            sb.append("\ngps status : ");
            sb.append(location.getGpsAccuracyStatus());// *****gps质量判断*****
            sb.append("\ndescribe : ");
            sb.append("gps定位成功");
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
            if (location.hasAltitude()) {// *****如果有海拔高度*****
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
            }
            sb.append("\noperationers : ");// 运营商信息
            sb.append(location.getOperators());
            sb.append("\ndescribe : ");
            sb.append("网络定位成功");
        } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
            sb.append("\ndescribe : ");
            sb.append("离线定位成功，离线定位结果也是有效的");
        } else if (location.getLocType() == BDLocation.TypeServerError) {
            sb.append("\ndescribe : ");
            sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            sb.append("\ndescribe : ");
            sb.append("网络不同导致定位失败，请检查网络是否通畅");
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            sb.append("\ndescribe : ");
            sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
        }

        YLog.writeLog("logMsg: \n" + sb.toString());

    }

    /**
     * 日志用的参数副本，token不写入日志
     */
    private static Map<String, Object> maskToken(Map<String, Object> params) {
        // Copying leaves the real token in the map that requestData sends; only the copy's value
        // is replaced. A map without a token key comes back with the same entries.
        Map<String, Object> copy = new HashMap<>(params);
        if (copy.containsKey("token")) {
            copy.put("token", "***");
        }
        return copy;
    }

    /**
     * Builds the request for one of the two lists. Both types use the same endpoint and differ
     * only in the type value, the paging fields and the tag under which the reply returns.
     */
    private void searchNearByStation(double latitude, double longitude, String type) {
        Map<String, Object> nearbyProperty = new HashMap();

        // uid and token are added only when both are stored, so a logged-out user still gets
        // nearby results without them.
        if (!TextUtils.isEmpty(SharedUtils.getUid(mContext)) && !TextUtils.isEmpty(SharedUtils.getToken(mContext))) {
            nearbyProperty.put("uid", SharedUtils.getUid(mContext));
            nearbyProperty.put("token", SharedUtils.getToken(mContext));
        }
        nearbyProperty.put("type", type);
        // Latitude is sent as coordinateX and longitude as coordinateY.
        nearbyProperty.put("coordinateX", latitude);
        nearbyProperty.put("coordinateY", longitude);

        if (type.equals("0")) {
            // Pre-increment: with page at 0 this sends 1 and leaves page at 1. When the reply
            // arrives, parseAllList reads page to decide whether to clear the list first.
            nearbyProperty.put("pageIndex", ++page);
            nearbyProperty.put("pageSize", PAGE_SIZE);

            YLog.writeLog("获取附近全部充电站：开始" + maskToken(nearbyProperty));
            requestData(HTTP_TAG_SEARCH_CHARGER_ALL, 1, ConstantUtil.getSSOHost() +
                    "/ikeawell_charge/ikeawell/moble/station/userSearchStation", nearbyProperty);

        } else {
            // Type "1" carries no paging fields, and its reply goes to parseCommonList under
            // HTTP_TAG_SEARCH_CHARGER_COMMON.
            YLog.writeLog("获取附近收藏充电站：开始" + maskToken(nearbyProperty));
            requestData(HTTP_TAG_SEARCH_CHARGER_COMMON, 1, ConstantUtil.getSSOHost() +
                    "/ikeawell_charge/ikeawell/moble/station/userSearchStation", nearbyProperty);

        }
    }

    /**
     * @param msg 服务器返回消息
     *            针对handler传递过来的消息，进行处理
     */
    @Override
    protected void handleMsg(Message msg) {
        // 刷新完成
        lv_notification1.RefreshFinish();
        // 刷新完成后，更改头部显示状态，隐藏或显示
        if (handler != null) {
            // Every reply, whatever its tag, ends the nearby list's refresh, including favorites
            // loads and favorite toggles. The header is hidden after 500 ms when a handler exists,
            // otherwise at once.
            handler.postDelayed(new Runnable() {
                public void run() {
                    //这是经过一段时间后要执行的代码
                    lv_notification1.hideHeaderView();
                }
            }, 500);
        } else {
            lv_notification1.hideHeaderView();
        }
        // The footer is hidden at once in both cases.
        lv_notification1.hideFooterView();
        // With flag "0" the json string is the server body for the parser. With flag "-1" it is a
        // text that is shown to the user as it is.
        String reJson = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        // Flag values other than "0" and "-1" match no branch and the reply is dropped, as are
        // tags not listed here.
        switch (msg.what) {
            case HTTP_TAG_SEARCH_CHARGER_ALL:
                if ("0".equals(flag)) {
                    YLog.writeLog("获取附近全部充电站信息：结束");
                    parseAllList(reJson);
                } else if ("-1".equals(flag)) {
                    CommonUtil.showCrouton(mParentAty, false, reJson);
                }
                break;
            case HTTP_TAG_ADD_FAVRITE:
                if ("0".equals(flag)) {
                    parseAddFavorite(reJson);
                } else if ("-1".equals(flag)) {
                    CommonUtil.showCrouton(mParentAty, false, reJson);
                }
                break;
            case HTTP_TAG_DELETE_FAVRITE:
                if ("0".equals(flag)) {
                    parseDelFavorite(reJson);
                } else if ("-1".equals(flag)) {
                    CommonUtil.showCrouton(mParentAty, false, reJson);
                }
                break;
            case HTTP_TAG_SEARCH_CHARGER_COMMON:
                if ("0".equals(flag)) {
                    YLog.writeLog("获取附近常用充电站信息：结束");
                    parseCommonList(reJson);
                } else if ("-1".equals(flag)) {
                    CommonUtil.showCrouton(mParentAty, false, reJson);
                }
        }
    }

    /**
     * Applies a successful removal to both local lists, using the type, id and position saved by
     * onFavriteClick, so the two pages agree without another request.
     */
    private void parseDelFavorite(String reJson) {
        try {
            YLog.writeLog("删除收藏:结果" + reJson);
            JSONObject jsonObject = new JSONObject(reJson);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");

            if (ret.equals("0")) {
                CommonUtil.showCrouton(mParentAty, true, "取消收藏");
                // From the nearby page: removes every favorites entry with the saved id and marks
                // the nearby row at the saved position as not a favorite.
                if (mFavorteStationType.equals(TAG_FAVORTE_NEAR)) {//从附近删除
                    // The size checks skip the local update when the saved position no longer fits
                    // the list, for example after a reload shortened it.
                    if (nearLists.size() > 0 && mFavortePositon < nearLists.size()) {
                        /*如果常用列表包含也删除*/
                        for (int i = 0; i < commonLists.size(); i++) {
                            if (mFavorteStationId.equals(commonLists.get(i).getStationId())) {
                                commonLists.remove(commonLists.get(i));
                            }
                        }
                        nearLists.get(mFavortePositon).setIsCommon("0");
                    }
                } else if (mFavorteStationType.equals(TAG_FAVORTE_COMMON)) {//从常用列表删除
                    if (commonLists.size() > 0 && mFavortePositon < commonLists.size()) {
                        /*如果附近列表包含也设为未收藏*/
                        for (int i = 0; i < nearLists.size(); i++) {
                            if (mFavorteStationId.equals(nearLists.get(i).getStationId())) {
                                nearLists.get(i).setIsCommon("0");
                            }
                        }
                        commonLists.remove(mFavortePositon);
                    }
                }
                // Both adapters redraw, and updateCommonStation also shows or hides the favorites
                // empty view.
                updateNearByStation();
                updateCommonStation();

            } else if (ret.equals("-1")) {
                CommonUtil.showCrouton(mParentAty, false, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding is only reached from the nearby page. On success the nearby row at the saved position
     * is flagged "1" and the same object is appended to commonLists, so both pages hold one shared
     * row.
     */
    private void parseAddFavorite(String reJson) {

        try {
            YLog.writeLog("添加收藏:结果" + reJson);
            JSONObject jsonObject = new JSONObject(reJson);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");

            if (ret.equals("0")) {
                if (nearLists.size() > 0 && mFavortePositon < nearLists.size()) {
                    CommonUtil.showCrouton(mParentAty, true, "收藏成功");
                    nearLists.get(mFavortePositon).setIsCommon("1");
                    commonLists.add(nearLists.get(mFavortePositon));
                    updateNearByStation();
                    updateCommonStation();

                }

            } else if (ret.equals("-1")) {
                CommonUtil.showCrouton(mParentAty, false, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps body to StationBean with Gson; page 1 replaces nearLists, and later pages append to it.
     */
    private void parseAllList(String reDataSuccess) {
        try {
            YLog.writeLog("获取附近全部充电站信息:" + reDataSuccess);
            JSONObject jsonObject = new JSONObject(reDataSuccess);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");

            if ("0".equals(ret)) {
                String body = jsonObject.getString("body");
                if (body != null) {
                    StationBean stationBean = new Gson().fromJson(body, StationBean.class);
                    if (stationBean != null) {
                        if (!TextUtils.isEmpty(stationBean.getTotal())) {
                            // An empty total field leaves the previous total in place.
                            total = Integer.valueOf(stationBean.getTotal());
                        }
                        if (page == 1) {
                            nearLists.clear();
                        }

                        List<StationBean.ResDataBean> listsTemp = stationBean.getResData();
                        if (null != listsTemp && listsTemp.size() > 0) {
                            ll_grtz_no_data.setVisibility(View.GONE);
                            nearLists.addAll(listsTemp);
                        } else {
                            // An empty page with total 0 means there are no stations, so the empty
                            // view shows. With a total above 0, for example a load-more past the
                            // last of 20 stations, only a no-new-data message appears and the rows
                            // already loaded stay.
                            if (total == 0) {
                                ll_grtz_no_data.setVisibility(View.VISIBLE);
                            }else {
                                CommonUtil.showCrouton(mParentAty, false, "没有最新数据");
                            }
                        }
                    }
                }
            } else if ("-1".equals(ret)) {
                CommonUtil.showCrouton(mParentAty, false, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try, so the adapter redraws even when parsing failed or ret was not "0".
        updateNearByStation();

    }

    /**
     * Reads body.resData directly as a JSON array and maps it to the row type with a TypeToken. A
     * successful reply replaces the whole favorites list rather than merging into it.
     */
    private void parseCommonList(String json) {
        try {
            YLog.writeLog("获取附近常用充电站信息:" + json);
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");

            if (ret.equals("0")) {
                JSONObject body = jsonObject.getJSONObject("body");
                if (body != null) {
                    JSONArray resData = body.getJSONArray("resData");
                    if (!TextUtils.isEmpty(resData.toString())) {
                        List<StationBean.ResDataBean> listTemp = new Gson().fromJson(resData.toString(), new TypeToken<List<StationBean.ResDataBean>>() {
                        }.getType());
                        commonLists.clear();
                        commonLists.addAll(listTemp);
                    }
                }
            } else if (ret.equals("-1")) {
                CommonUtil.showCrouton(mParentAty, false, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whatever the outcome, so the favorites empty view matches whatever commonLists now
        // holds.
        updateCommonStation();
    }

    private void updateNearByStation() {
        // Only redraws; the nearby empty view is handled in parseAllList and handleDenyUI.
        station_nearby_Adapter.notifyDataSetChanged();
    }

    private void updateCommonStation() {
        // Unlike the nearby update, this also shows the favorites empty view whenever commonLists
        // is empty.
        station_common_Adapter.notifyDataSetChanged();
        if (commonLists != null && commonLists.size() > 0) {
            ll_sqtz_no_data.setVisibility(View.GONE);
        } else {
            ll_sqtz_no_data.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Tab clicks set currentTabIsGrtz and move the pager. setCurrentItem calls onPageSelected when
     * the page actually changes, and that method sets both tab colors and underlines. The search
     * icon opens the search screen with the current coordinates.
     */
    @Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.property_tab1:
                viewLine1.setVisibility(View.VISIBLE);
                tv_sqtz.setTextColor(ContextCompat.getColor(mContext, android.R.color.
                        black));
                viewLine2.setVisibility(View.GONE);
                tv_sqtz.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey));
                currentTabIsGrtz = true;
                vp_notification.setCurrentItem(0);
                break;
            case R.id.property_tab2:
                viewLine1.setVisibility(View.GONE);
                tv_grtz.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey));
                viewLine2.setVisibility(View.VISIBLE);
                tv_sqtz.setTextColor(ContextCompat.getColor(mContext, android.R.color.
                        black));
                currentTabIsGrtz = false;
                vp_notification.setCurrentItem(1);
                break;
            case R.id.charger_search:
                Intent intent = new Intent(mContext, ChargerSearchActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude",longitude);
                startActivity(intent);
                break;
        }
    }

    /**
     * Serves the two prebuilt page views from lists. The key object for each page is the view
     * itself, so isViewFromObject compares by identity and destroyItem removes the object
     * directly. A page that is destroyed and later shown again is the same view, with its list and
     * scroll state.
     */
    class NotificationPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(lists.get(position));
            return lists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Both adapters report row clicks here. currentTabIsGrtz picks which list the position
     * indexes, and a position outside that list opens nothing.
     */
    @Override
    public void on_Ixmerex_Item_Click(View view, int position) {
        //进入充电站详情
        YLog.writeLog("chargerFragment on_Ixmerex_Item_Click");
        StationBean.ResDataBean tempData = null;

        if (currentTabIsGrtz) {
            if (null != nearLists) {
                if (nearLists.size() > 0 && position >= 0 && position < nearLists.size()) {
                    tempData = nearLists.get(position);
                }
            }
        } else {
            if (null != commonLists) {
                if (commonLists.size() > 0 && position >= 0 && position < commonLists.size()) {
                    tempData = commonLists.get(position);
                }
            }
        }
        if (tempData != null) {
            Intent intent1 = new Intent(mContext, LocationMapActivity.class);
            // The chosen row goes to the detail screen as the user extra, together with the
            // current coordinates.
            intent1.putExtra("user", tempData);
            intent1.putExtra("latitude", latitude);
            intent1.putExtra("longitude", longitude);
            startActivity(intent1);
        }

    }

    /*收藏点击*/
    private String mFavorteStationType = null;
    /**
     * Saved on each favorite click and read when the add or delete reply arrives. A second click
     * before the first reply overwrites them, so the reply is applied to the later click's row.
     */
    private String mFavorteStationId = null;
    private int mFavortePositon = 0;

    /**
     * A logged-out user is sent to login and nothing is saved. From the nearby page, the row's
     * isCommon chooses between adding ("0") and deleting (any other value), but only when the row
     * at position still carries the clicked id. From the favorites page it always deletes.
     */
    @Override
    public void onFavriteClick(String stationType, String stationId, int position) {
        if (!SharedUtils.getLogin(mContext)) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {

            YLog.writeLog("onFavriteClick" + " stationType: " + stationType +
                    " stationId: " + stationId + " position:" + position);

            mFavorteStationType = stationType;
            mFavorteStationId = stationId;
            mFavortePositon = position;

            if (stationType.equals(TAG_FAVORTE_NEAR)) {
                StationBean.ResDataBean resDataBean = nearLists.get(position);
                String isCommon = resDataBean.getIsCommon();
                if (resDataBean.getStationId().equals(stationId)) {
                    if (isCommon.equals("0")) {
                        //收藏
                        addFavriteRequest(stationId);
                    } else {
                        //取消收藏
                        deleteFavriteRequest(stationId);
                    }
                }
            } else if (stationType.equals(TAG_FAVORTE_COMMON)) {
                deleteFavriteRequest(stationId);
            }

        }
    }

    /**
     * Reached only after onFavriteClick has confirmed login; the reply returns to handleMsg under
     * HTTP_TAG_ADD_FAVRITE and goes to parseAddFavorite.
     */
    private void addFavriteRequest(String stationId) {
        Map<String, Object> params = new HashMap();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        params.put("stationId", stationId);

        YLog.writeLog("添加收藏：开始" + maskToken(params));
        requestData(HTTP_TAG_ADD_FAVRITE, 1, ConstantUtil.getSSOHost() +
                "/ikeawell_charge/ikeawell/moble/station/addCommonStation", params);
    }

    /**
     * Same request shape as adding, sent to the remove endpoint. The reply returns under
     * HTTP_TAG_DELETE_FAVRITE and goes to parseDelFavorite.
     */
    private void deleteFavriteRequest(String stationId) {
        Map<String, Object> params = new HashMap();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        params.put("stationId", stationId);

        YLog.writeLog("删除收藏：开始" + maskToken(params));
        requestData(HTTP_TAG_DELETE_FAVRITE, 1, ConstantUtil.getSSOHost() +
                "/ikeawell_charge/ikeawell/moble/station/removeCommonStation", params);
    }

    /*viewpager滑动监听*/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called for swipes as well as tab clicks, so this is where currentTabIsGrtz stays in step
     * with the visible page. Any position other than 0 counts as favorites.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            currentTabIsGrtz = true;
            viewLine1.setVisibility(View.VISIBLE);
            tv_grtz.setTextColor(ContextCompat.getColor(mContext, android.R.color.
                    black));
            viewLine2.setVisibility(View.GONE);
            tv_sqtz.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey));
        } else {
            currentTabIsGrtz = false;
            viewLine1.setVisibility(View.GONE);
            tv_grtz.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey));
            viewLine2.setVisibility(View.VISIBLE);
            tv_sqtz.setTextColor(ContextCompat.getColor(mContext, android.R.color.
                    black));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only the receiver is released here. The cached rootView, page views, lists and adapters stay
     * on the instance for the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            // Cleared so that a later onDestroyView skips the unregister; unregistering a receiver
            // that is not registered throws.
            receiver = null;
        }

    }
}
