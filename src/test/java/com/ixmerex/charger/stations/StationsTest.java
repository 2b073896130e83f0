/*
 * Tests the chargers tab of the main screen and the screens it opens, with a simulated device
 * location set before each test. openChargersTab builds the main screen, switches to the chargers
 * tab and waits for the nearby list's first page. It stores the screen and its pager in fields
 * that list, row and the tests read: pager page 0 is the nearby list and page 1 the favourites.
 * Further tests cover load-more paging, a refused permission, a missing position fix, adding and
 * removing a favourite across the tab and the search screen, name search, and map navigation that
 * starts an app only when its package is installed.
 */
package com.ixmerex.charger.stations;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.ChargerSearchActivity;
import com.ixmerex.charger.activity.LocationMapActivity;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.util.view.Ixmerex_PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-18: nearby and favourite stations, search by name, a station on the map. */
public class StationsTest extends AppTest {

    /**
     * Set by openChargersTab; each call replaces it with a new screen.
     */
    private MainActivity main;
    /**
     * The chargers tab's pager, read by list(); valid only after openChargersTab.
     */
    private ViewPager pager;

    @Before
    public void placeDevice() {
        // The device stands near Tian'anmen (WGS-84); the location stand-in reports it in bd09ll.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9075);
        here.setLongitude(116.3913);
        here.setAccuracy(30);
        here.setTime(System.currentTimeMillis());
        // The shadow location manager reports this position to listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** MainActivity on the chargers tab, once the nearby list has its first page. */
    private void openChargersTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.ll_charge);
        pager = main.findViewById(R.id.vp_notification);
        // The first page is loaded from the server asynchronously, so callers may read rows only
        // after this wait.
        waitUntil(() -> stations(list(0)).getCount() > 0);
    }

    private Ixmerex_PullToRefreshListView list(int page) {
        // Each pager child hosts one list under the same id, so the page index alone picks nearby
        // (0) or favourites (1).
        return pager.getChildAt(page).findViewById(R.id.lv_notification);
    }

    private static ListAdapter stations(ListView list) {
        // The pull-to-refresh list wraps its adapter with header and footer views; unwrapping
        // gives counts and rows of stations only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int position) {
        // Builds a new row view from the adapter rather than finding the one on screen, so it
        // reflects the adapter's current data.
        return stations(list).getView(position, null, list);
    }

    @Test
    public void nearbyStationsArePagedAndLoadMore() {
        openChargersTab();
        Ixmerex_PullToRefreshListView nearby = list(0);
        // The first page holds 8 stations.
        assertEquals(8, stations(nearby).getCount());
        View first = row(nearby, 0);
        assertEquals("天安门东充电站", text(first, R.id.tvTitle));
        // Distance to the nearest station is shown in whole metres with three digits.
        assertTrue(text(first, R.id.tvDistance).matches("\\d{3}m"));

        // Scrolled to the bottom: the next page is appended (10 stations lie within reach).
        nearby.setSelection(nearby.getCount() - 1);
        // Letting the selection settle before reporting an idle scroll lets the list see its last
        // row as visible and request the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        nearby.onScrollStateChanged(nearby, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds the remaining 2 stations: 8 + 2 = 10.
        waitUntil(() -> stations(nearby).getCount() == 10);
        assertEquals("首都机场充电站", text(row(nearby, 9), R.id.tvTitle));
    }

    @Test
    public void refusedLocationPermissionShowsTheNoGrantText() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.ll_charge);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The request the screen made is answered with denials for both location permissions, as
        // the system dialog would.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Runs the work posted in response to the denial before the page is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        View page = ((ViewPager) main.findViewById(R.id.vp_notification)).getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(main.getString(R.string.station_no_grant), text(page, R.id.tv_nodata_tip));
    }

    @Test
    public void noPositionFixShowsTheFailure() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locations.getAllProviders()) {
            // With no last known location on any provider, locating fails and the tab shows a
            // failure toast.
            shadowOf(locations).setLastKnownLocation(provider, null);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.ll_charge);
        waitUntil(() -> toastIs("无法获取有效定位依据,定位失败，请检查运营商网络或者wifi网络是否正常开启，尝试重新请求定位"));
        View page = ((ViewPager) main.findViewById(R.id.vp_notification)).getChildAt(0);
        // The same no-grant text is shown for a failed fix as for a refused permission.
        assertEquals(main.getString(R.string.station_no_grant), text(page, R.id.tv_nodata_tip));
    }

    @Test
    public void aNewChargersTabOpensNearbyStationsAfterTheFavouritesWereShown() {
        openChargersTab();
        tap(main, R.id.property_tab2);
        openChargersTab(); // a new screen: its chargers tab starts on the nearby page
        // A tap on the first nearby row starts the map screen, showing that the new screen's tab
        // is on the nearby page.
        row(list(0), 0).performClick();
        Intent show = shadowOf(main).getNextStartedActivity();
        assertNotNull(show);
        assertEquals(LocationMapActivity.class.getName(), show.getComponent().getClassName());
    }

    /** The search screen, opened from the chargers tab with the position of the last fix. */
    private ChargerSearchActivity openSearch() {
        main.findViewById(R.id.charger_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargerSearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChargerSearchActivity.class, intent).setup().get();
    }

    private static void search(ChargerSearchActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.et_charger_input)).setText(name);
        screen.findViewById(R.id.tv_search_charger).performClick();
    }

    private static int star(View row) {
        // Identifies the star's state by the resource the drawable was created from, checked or
        // unchecked.
        return shadowOf(((ImageView) row.findViewById(R.id.my_favorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteAddedThenRemovedFromSearchFollowsOnTheFavouritesPage() {
        loginAs("13900000001", 10);
        openChargersTab();
        Ixmerex_PullToRefreshListView nearby = list(0);
        Ixmerex_PullToRefreshListView favourites = list(1);
        View noFavourites = pager.getChildAt(1).findViewById(R.id.ll_no_data_favorite);
        // A logged-in user with no favourites sees the empty view on page 1 once the favourites
        // request returns.
        waitUntil(() -> noFavourites.getVisibility() == View.VISIBLE);

        row(nearby, 0).findViewById(R.id.my_favorite).performClick();
        // Starring a nearby station makes the favourites page reload with that one station.
        waitUntil(() -> stations(favourites).getCount() == 1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, noFavourites.getVisibility());
        assertEquals(R.mipmap.station_farvorite_check, star(row(nearby, 0)));
        assertEquals("天安门东充电站", text(row(favourites, 0), R.id.tvTitle));

        // The search screen shows the server's favourite and removes it; the tab reloads.
        ChargerSearchActivity screen = openSearch();
        Ixmerex_PullToRefreshListView results = screen.findViewById(R.id.lv_list);
        search(screen, "天安门");
        waitUntil(() -> stations(results).getCount() == 1);
        // The search result carries the server's favourite state, so it shows as checked.
        assertEquals(R.mipmap.station_farvorite_check, star(row(results, 0)));
        row(results, 0).findViewById(R.id.my_favorite).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        // Both lists reload from the server (two requests).
        waitUntil(() -> stations(favourites).getCount() == 0
                && star(row(nearby, 0)) == R.mipmap.station_farvorite_uncheck);
        // With no favourites left, the empty view returns.
        assertEquals(View.VISIBLE, noFavourites.getVisibility());
    }

    @Test
    public void searchByNameListsTheMatchOrSaysThereIsNone() {
        openChargersTab();
        ChargerSearchActivity screen = openSearch();
        Ixmerex_PullToRefreshListView results = screen.findViewById(R.id.lv_list);

        search(screen, "国贸");
        waitUntil(() -> stations(results).getCount() == 1);
        View found = row(results, 0);
        assertEquals("国贸充电站", text(found, R.id.tvTitle));
        // The match lies between 5 and 7 km away, shown in km with one decimal.
        assertTrue(text(found, R.id.tvDistance).matches("[56]\\.\\dkm"));
        // The fast-charge tag is visible for this station.
        assertEquals(View.VISIBLE, found.findViewById(R.id.iv_fast_tag).getVisibility());

        search(screen, "加油站");
        waitUntil(() -> stations(results).getCount() == 0);
        // An empty result clears the list and shows a toast.
        assertEquals("搜索不到充电站数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stationOnTheMapNavigatesWithAnInstalledMapAppOnly() {
        openChargersTab();
        row(list(0), 0).performClick();
        Intent show = shadowOf(main).getNextStartedActivity();
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, show).setup().get();
        assertEquals("天安门东充电站", text(map, R.id.frag_near_marker_tv_name));
        assertEquals("北京市东城区东长安街12号", text(map, R.id.frag_near_marker_tv_address));

        // tv_takephoto picks the first map app and tv_selectphoto the second, as the toasts and
        // package names below show.
        navigateWith(map, R.id.tv_takephoto);
        assertEquals("未安装百度地图客户端", ShadowToast.getTextOfLatestToast());
        navigateWith(map, R.id.tv_selectphoto);
        assertEquals("未安装高德地图客户端", ShadowToast.getTextOfLatestToast());
        // With neither app installed, no intent is started.
        assertNull(shadowOf(map).getNextStartedActivity());

        for (String pkg : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Registering both packages makes them count as installed for the following attempts.
            shadowOf(map.getPackageManager()).installPackage(info);
        }
        navigateWith(map, R.id.tv_takephoto);
        Intent baidu = shadowOf(map).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The station's position is passed unchanged as latlng.
        assertTrue(baidu.getData().toString().contains("latlng:39.9132,116.412"));
        navigateWith(map, R.id.tv_selectphoto);
        Intent amap = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        // AMap takes GCJ-02: the station's bd09ll position moved back by the Baidu offset.
        double dlat = Double.parseDouble(amap.getData().getQueryParameter("dlat"));
        // The value checked is 39.9132 minus about 0.0063 degrees of offset, 39.9069 to within
        // 0.0001.
        assertEquals(39.9069, dlat, 0.0001);
    }

    private void navigateWith(LocationMapActivity map, int choice) {
        // Opens the chooser popup, then taps the chosen option inside it.
        map.findViewById(R.id.fab_go_to).performClick();
        PopupWindow choose = shadowOf(app).getLatestPopupWindow();
        tap(choose.getContentView().findViewById(choice));
    }
}
