// Stand-in for the Baidu map SDK's MapView: a plain view (no map tiles) that holds its BaiduMap's
// markers and info window, placing them by Web Mercator projection around the map centre at the
// zoom level; markers are drawn with their images, the info window is a child view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws only a flat background, the markers and the info window: there are no tiles and no touch
 * handling, so the map cannot be panned or zoomed by hand and markers cannot be dragged, unlike
 * Baidu's view. Markers are sorted by zIndex and placed by Web Mercator around the centre, and the
 * perspective option is not used.
 */
public class MapView extends FrameLayout {
    private static final long GROW_MILLIS = 300;
    private final BaiduMap map;
    private boolean paused;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SDKInitializer.getContext(); // a map needs the SDK to be initialized first
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF5, 0xF3, 0xF0));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        map.clear();
    }

    void mapChanged() {
        requestLayout();
        invalidate();
    }

    /** Pixel position of latLng in this view. */
    private float[] toScreen(LatLng latLng) {
        double worldSize = 256.0 * Math.pow(2, map.zoom);
        double[] p = mercator(latLng, worldSize);
        double[] c = mercator(map.target, worldSize);
        return new float[]{(float) (getWidth() / 2.0 + p[0] - c[0]), (float) (getHeight() / 2.0 + p[1] - c[1])};
    }

    private static double[] mercator(LatLng latLng, double worldSize) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude));
        double x = (latLng.longitude + 180.0) / 360.0 * worldSize;
        double sin = Math.sin(Math.toRadians(lat));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null && window.view != null && window.view.getParent() == this) {
            View v = window.view;
            float[] s = toScreen(window.position);
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            int x = Math.round(s[0]) - w / 2;
            int y = Math.round(s[1]) + window.yOffset - h;
            v.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paused) {
            return;
        }
        List<Marker> sorted = new ArrayList<>(map.markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Integer.compare(a.options.zIndex, b.options.zIndex);
            }
        });
        long now = SystemClock.uptimeMillis();
        boolean growing = false;
        for (Marker m : sorted) {
            Bitmap bitmap = m.options.icon == null ? null : m.options.icon.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            float scale = 1f;
            if (m.options.animateType == MarkerOptions.MarkerAnimateType.grow && now - m.addedAt < GROW_MILLIS) {
                scale = Math.max(0f, (now - m.addedAt) / (float) GROW_MILLIS);
                growing = true;
            }
            float[] s = toScreen(m.options.position);
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            float l = s[0] - w * m.options.anchorX;
            float t = s[1] - h * m.options.anchorY;
            canvas.drawBitmap(bitmap, null, new RectF(l, t, l + w, t + h), null);
        }
        if (growing) {
            postInvalidateOnAnimation();
        }
    }
}
