/*
 * Shows one charging station on an embedded Baidu map and hands route planning off to an external
 * map app. onCreate reads the station and the user's position from the launching intent. initView
 * then wires the map and buttons, and initOverlay centers the map, drops a marker and opens an
 * info window with the station's name and address. The floating button opens a popup whose
 * listener launches either the Baidu client with a transit route or the Gaode client through a
 * URI, each with a message when it cannot open. Lifecycle callbacks are forwarded to the MapView,
 * and the marker bitmaps are released on destroy.
 */
package com.ixmerex.charger.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.StationBean;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.SelectPicPopupWindow;
import com.ixmerex.charger.util.view.TitleBarUI;

/**
 * 跳转百度地图
 */
public class LocationMapActivity extends BaseActivity {
    /**
     * Held so that onResume, onPause and onDestroy can forward lifecycle calls to the map view.
     */
    private MapView mMapView = null;
    private FloatingActionButton fab_go_to;
    /**
     * Route start point, from the intent's latitude and longitude extras; it is 0 when an extra is
     * absent.
     */
    private double latitude;
    private double longitude;
    /**
     * Route destination: station coordinate X is read as latitude and Y as longitude, the same
     * order initOverlay uses.
     */
    private double dest_longitude;
    private double dest_latitude;
    private TitleBarUI title = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Station passed in under the "user" extra; almost every method reads it, so the extra must be
     * present and hold this type.
     */
    private StationBean.ResDataBean station = null;
    private static final String TAG = "CaptureActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_baidu_map);
        Intent intent = getIntent();
        // An extra of another type makes the cast throw; a missing extra leaves null, and the
        // coordinate parsing below then throws.
        station = (StationBean.ResDataBean) intent.getSerializableExtra("user");
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        // Double.parseDouble throws NumberFormatException on non-numeric text, so the coordinates
        // must be plain decimal strings such as "31.23".
        dest_latitude = Double.parseDouble(station.getStationCoordinateX());
        dest_longitude = Double.parseDouble(station.getStationCoordinateY());
        YLog.writeLog("onCreate: " + station.getStationCoordinateX() + "," + station.getStationCoordinateY());
        YLog.writeLog("latitude:" + latitude + " longitude " + longitude);
        // initView must run first because initOverlay uses mBaiduMap, which initView obtains from
        // the map view.
        initView();
        initOverlay();
    }

    /**
     * Builds the station marker and info window and centers the map on them. It reads bdA, which
     * is assigned by a field initializer during construction and so is ready before onCreate.
     */
    private void initOverlay() {
        YLog.writeLog(">>>>>:" + station.getStationCoordinateX() + ":" + station.getStationCoordinateY());
        // add marker overlay
        LatLng llA = new LatLng(Double.parseDouble(station.getStationCoordinateX()), Double.parseDouble(station.getStationCoordinateY()));

        // An anchor of 0.5, 0.5 centers the icon on the station coordinate, and the grow animation
        // plays when the marker is added.
        MarkerOptions ooA = new MarkerOptions().position(llA)
                .icon(bdA)
                .perspective(false)
                .anchor(0.5f, 0.5f).zIndex(7);
        ooA.animateType(MarkerOptions.MarkerAnimateType.grow);

        // Centers on the station at zoom level 14.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(llA, 14.0f);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.addOverlay(ooA);


        // add marker listener
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDrag(Marker arg0) {

            }

            @Override
            public void onMarkerDragEnd(Marker arg0) {

            }

            @Override
            public void onMarkerDragStart(Marker arg0) {

            }

        });

        // contentview bitmap descriptor
        InfoWindow infoWindow = new InfoWindow(getBitmapDescriptor(), llA, -17);
        mBaiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Recreated by each showPopWindow call; the click listener dismisses whichever instance is
     * current.
     */
    private SelectPicPopupWindow popWindow;

    /**
     * Looks up the views and takes the BaiduMap from the map view. The left title button calls
     * removeFragment, and the floating button opens the map-choice popup.
     */
    private void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        fab_go_to = (FloatingActionButton) findViewById(R.id.fab_go_to);
        mBaiduMap = mMapView.getMap();
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        title.setLeftImageisVisibility(true);
        title.setZhongjianText("位置");
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });

        fab_go_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow();
            }
        });
    }

    //为弹出窗口实现监听类
    private View.OnClickListener listener = new View.OnClickListener() {

        // Dismisses the popup before acting, so it closes whether or not a map app opens.
        // tv_takephoto leads to the Baidu client and tv_selectphoto to the Gaode client; any other
        // id only closes the popup.
        public void onClick(View v) {
            popWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_takephoto:
                    if (!CommonUtil.isBaiduMapInstalled()) {//如果百度地图没安装
                        CommonUtil.showCrouton(LocationMapActivity.this, false, "未安装百度地图客户端");
                    } else {
                        openBaiduMap();
                    }
                    break;
                case R.id.tv_selectphoto:
                    if (CommonUtil.isGdMapInstalled()) {
                        openGdMap();
                    } else {
                        CommonUtil.showCrouton(LocationMapActivity.this, false, "未安装高德地图客户端");

                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The popup is anchored to the title bar at bottom center with zero offsets, and the listener
     * passed here handles its item clicks.
     */
    private void showPopWindow() {
        //实例化标题栏弹窗
        popWindow = new SelectPicPopupWindow(LocationMapActivity.this, listener);

        popWindow.showAtLocation(
                title, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                , 0
                , 0);
    }


    /**
     * Asks the Baidu client for a transit route using the recommended bus strategy. The route
     * starts at the intent position, labeled as the user's location, and ends at the station,
     * labeled with its address. If the client cannot take the request, the SDK throws and
     * showDialog offers to install a newer client.
     */
    private void openBaiduMap() {
        LatLng start = new LatLng(latitude, longitude);
        LatLng end = new LatLng(dest_latitude, dest_longitude);
        RouteParaOption paraOption = new RouteParaOption()
                .startPoint(start)
                .startName("我的位置")
                .endPoint(end)
                .endName(station.getStationAddress())
                .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
        try {
            BaiduMapRoutePlan.openBaiduMapTransitRoute(paraOption, LocationMapActivity.this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showDialog();

        }
    }

    /**
     * Builds an androidamap route URI and sends it only to package com.autonavi.minimap. Any
     * exception, including there being no activity to handle the intent, ends in an error message
     * instead of a crash.
     */
    private void openGdMap() {
        try {
            LatLng start = new LatLng(latitude, longitude);
            LatLng end = new LatLng(dest_latitude, dest_longitude);
            YLog.writeLog("高德(源坐标转换前latitude：" + latitude + " longitude: " + longitude);
            YLog.writeLog("高德(目的坐标转换前latitude：" + dest_latitude + " longitude: " + dest_longitude);
            // One converter with source type BD09LL is reused: each coord call replaces the input
            // before convert, so the destination is converted first and the start second.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.BD09LL);
            converter.coord(end);
            LatLng convert_end = converter.convert();
            converter.coord(start);
            LatLng convert_start = converter.convert();
            YLog.writeLog("高德(源坐标转换后：" + convert_start.toString() + " （目的坐标转换后:)" + convert_end.toString());
            // Only the converted destination goes into the URI, as dlat and dlon; the start has a
            // name but no coordinates, and the end label is fixed text.
            String startString = "androidamap://route?sourceApplication=charger&sname=我的位置&dlat=" +
                    convert_end.latitude
                    + "&dlon="
                    + convert_end.longitude + "&dname=" + "终点" + "&dev=0&t=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(startString));
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } catch (Exception e) {
            CommonUtil.showCrouton(LocationMapActivity.this, false, "无法打开高德地图");
        }
    }




    /**
     * Equals pi times 3000 divided by 180; it scales the arguments of the sine and cosine
     * corrections below.
     */
    public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    //百度坐标系bd -09 ( bd_lon,bd_lat)转为GCJ -02(火星坐标系)
    public static double[] bd09_To_Gcj02(double bd_lat, double bd_lon) {
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[]{gg_lat, gg_lng};
    }

    /**
     * Shown when the Baidu route request fails. Confirm dismisses the dialog and calls the SDK
     * helper that gets the latest client; cancel only dismisses it.
     */
    public void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");

        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                OpenClientUtil.getLatestBaiduMapApp(LocationMapActivity.this);

            }

        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }

        });

        builder.create().show();

    }


    /**
     * Created during construction; both descriptors are recycled in onDestroy.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_mark);
    BitmapDescriptor bdGround = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_navi);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // 回收 bitmap 资源
        bdA.recycle();

        bdGround.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the call so the map view resumes together with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the call so the map view pauses together with the activity.
        mMapView.onPause();
    }

    /**
     * 清除所有Overlay
     *
     * @param view
     */
    public void clearOverlay(View view) {
        // Removes everything added to the map, including the marker. The view argument is not
        // read, so callers may pass null.
        mBaiduMap.clear();
    }

    /**
     * 重新添加Overlay
     *
     * @param view
     */
    public void resetOverlay(View view) {
        // Clears the map, then runs initOverlay again, which re-adds the marker and info window,
        // recenters at zoom 14 and sets a new drag listener.
        clearOverlay(null);
        initOverlay();
    }

    /**
     * 添加自定义view图片覆盖物
     *
     * @return
     */
    public View getBitmapDescriptor() {
        // Returns a plain View inflated from frag_near_marker and filled with the station's name
        // and address, used as the info window content.
        View contentView = LayoutInflater.from(this).inflate(R.layout.frag_near_marker, null);
        TextView fragNearMarkerTvName = (TextView) contentView.findViewById(R.id.frag_near_marker_tv_name);
        TextView fragNearMarkerTvAddress = (TextView) contentView.findViewById(R.id.frag_near_marker_tv_address);
        String show_address = station.getStationAddress();
        YLog.writeLog(">>getStationAddress>>>" + show_address);
        fragNearMarkerTvName.setText(station.getStationName());
        fragNearMarkerTvAddress.setText(show_address);
        return contentView;
    }

    /**
     * The title hooks required by BaseActivity are empty here; the title bar is configured
     * directly in initView.
     */
    @Override
    public void set_Title_Text_Center(String center) {

    }

    @Override
    public void set_Title_Text_Right(String right) {

    }

    @Override
    public void set_Title_Listener(TitleBarListener listener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener right_Listener) {

    }

    @Override
    public void set_Title_Content_Visible(boolean left, boolean center, boolean right_Image, boolean right_Text) {

    }
}
