// Stand-in for the Baidu location SDK's LocationClient: start() takes the device position from
// Android's LocationManager (the newest last known fix of the enabled providers, GPS only when the
// option opens it), converts it from WGS-84 to GCJ-02 and, for "bd09ll", on to BD-09, and hands
// one BDLocation to the registered listeners on the main thread. Without a location permission
// the result is TypeServerError; without any fix it is TypeCriteriaException.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each start() posts one lookup to the main thread and delivers a single BDLocation, built from
 * the newest last known fix of Android's enabled providers. Nothing is requested afresh and
 * nothing repeats, unlike Baidu's client, which locates on its own and can report again at a scan
 * interval. stop() only clears the flag, so a lookup that was posted but has not run yet is
 * dropped. A later start() gets a new locationID from fixCount.
 */
public class LocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int fixCount;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliver(locate());
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private void deliver(BDLocation location) {
        List<BDAbstractLocationListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (BDAbstractLocationListener l : copy) {
            if (location.getLocType() == BDLocation.TypeServerError
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                // The diagnostic type is always 0 here, and only the two failure types reach
                // onLocDiagnosticMessage, whereas Baidu's SDK passes its own diagnostic codes.
                l.onLocDiagnosticMessage(location.getLocType(), 0, location.getLocTypeDescription());
            }
            l.onReceiveLocation(location);
        }
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        result.locationID = String.valueOf(++fixCount);
        result.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            result.locType = BDLocation.TypeServerError;
            return result;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps) {
                    continue;
                }
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            result.locType = BDLocation.TypeServerError;
            return result;
        }
        if (best == null) {
            result.locType = BDLocation.TypeCriteriaException;
            return result;
        }
        boolean gps = LocationManager.GPS_PROVIDER.equals(best.getProvider());
        result.locType = gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(best.getTime()));
        double[] ll = wgs84ToGcj02(best.getLatitude(), best.getLongitude());
        // Any coorType other than gcj02, compared without case, gets BD-09, not only bd09ll.
        if (!"gcj02".equalsIgnoreCase(option.coorType)) {
            ll = gcj02ToBd09(ll[0], ll[1]);
        }
        result.latitude = ll[0];
        result.longitude = ll[1];
        result.radius = best.getAccuracy();
        result.speed = best.getSpeed() * 3.6f; // km/h
        if (best.hasBearing()) {
            result.direction = best.getBearing();
        }
        result.hasAltitude = best.hasAltitude();
        result.altitude = best.getAltitude();
        if (gps) {
            if (best.getExtras() != null) {
                result.satelliteNumber = best.getExtras().getInt("satellites");
            }
            float acc = best.getAccuracy();
            result.gpsAccuracyStatus = acc <= 0 ? BDLocation.GPS_ACCURACY_UNKNOWN
                    : acc <= 20 ? BDLocation.GPS_ACCURACY_GOOD
                    : acc <= 100 ? BDLocation.GPS_ACCURACY_MID : BDLocation.GPS_ACCURACY_BAD;
        }
        return result;
    }

    // WGS-84 -> GCJ-02 (the offset applies only inside China), on the Krasovsky ellipsoid.
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private static double[] wgs84ToGcj02(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    // GCJ-02 -> BD-09 (lat/lng).
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private static double[] gcj02ToBd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
