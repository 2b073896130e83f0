/*
 * Feeds the home tab's QR scanner with made-up camera preview frames and checks where each decoded
 * code leads. openScanner opens MainActivity and calls the preview surface's callbacks by hand, so
 * the scanner opens the camera. scan then draws a QR code into an NV21 frame and pushes it through
 * the camera's preview callback until a condition holds. The tests cover a logged-in scan, a
 * logged-out scan, codes that must be ignored or refused, the torch, and a camera whose preview
 * fails to start.
 */
package com.ixmerex.charger.charging;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.ChargeSetActivity;
import com.ixmerex.charger.activity.LoginActivity;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.util.zxing.camera.CameraManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the home tab's scanner reads a QR code from the camera's preview frames; its torch. */
public class ScanTest extends AppTest {

    /**
     * Set by openScanner, which each test calls before it uses main or the camera.
     */
    private MainActivity main;

    /** Opens the home tab and lets the device create the preview surface. */
    private void openScanner() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.qr_code_view_finder) != null);
        // The preview stub, inflated in place, is the scanner's first view.
        SurfaceView surface = (SurfaceView) ((ViewGroup) main.findViewById(R.id.qr_code_view_finder).getParent()).getChildAt(0);
        // The callbacks are copied first, so one that adds or removes callbacks while running
        // cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** The camera keeps handing 640x480 NV21 preview frames showing a QR code of the text until done. */
    private static void scan(String text, BooleanSupplier done) throws Exception {
        int width = 640, height = 480;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter size: 307200
        // bytes of luma plus 153600 of chroma, 460800 in all.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 0xE0 gives a light background, and chroma 0x80 is neutral, so the picture is plain
        // grey.
        Arrays.fill(frame, 0, width * height, (byte) 0xE0);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        // Centres the code: for a 300×300 matrix, left = (640 − 300) / 2 = 170 and top = (480 −
        // 300) / 2 = 90.
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only the luma plane is drawn: dark modules get 0x20 at the row-major index
                    // (top + y) × width + left + x.
                    frame[(top + y) * width + left + x] = 0x20;
                }
            }
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // Each poll hands over one more frame before checking done, so the scanner keeps getting
        // frames, like a live preview, until the condition holds.
        waitUntil(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return done.getAsBoolean();
        });
    }

    @Test
    public void loggedInScanOpensChargeSet() throws Exception {
        loginAs("13900000001", 20);
        openScanner();
        scan("https://charger.example/qr?plugNum=10200001", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargeSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10200001", next.getStringExtra("plugNum"));
        assertEquals("0", next.getStringExtra("type"));
    }

    @Test
    public void loggedOutScanOpensLoginWithThePlug() throws Exception {
        openScanner();
        scan("https://charger.example/qr?plugNum=10200001", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10200001", next.getStringExtra("plugNum"));
    }

    @Test
    public void unrelatedAndUnknownCodesAreRefused() throws Exception {
        loginAs("13900000002", 20);
        openScanner();
        // For half a second the unrelated code is offered, and it must lead nowhere.
        long end = System.currentTimeMillis() + 500;
        scan("https://example.org/hello", () -> System.currentTimeMillis() > end);
        // Scanning goes on; the server knows no such plug.
        scan("https://charger.example/qr?plugNum=99999999", () -> toastIs("插座编号不存在"));
        scan("https://charger.example/qr?plugNum=10100001", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The first screen opened is the fast charge set of the last code.
        Intent next = shadowOf(main).getNextStartedActivity();
        // If either earlier code had started a screen, the first started intent would not be this
        // plug's.
        assertEquals("10100001", next.getStringExtra("plugNum"));
        assertEquals("1", next.getStringExtra("type"));
    }

    @Test
    public void torchTogglesOnACameraWithOne() {
        openScanner();
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Parameters parameters = camera.getParameters();
        // The camera is told it supports torch and off, so the light button has a mode to switch
        // to.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        tap(main, R.id.light_control);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(main.getString(R.string.light_off), text(main, R.id.light_control_tip));
        tap(main, R.id.light_control);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(main.getString(R.string.light_on), text(main, R.id.light_control_tip));
    }

    /** A camera that opens but whose preview fails to start. */
    @Implements(Camera.class)
    public static class ShadowCameraWithoutPreview extends ShadowCamera {
        /**
         * Every call to startPreview throws.
         */
        @Implementation
        protected void startPreview() {
            throw new RuntimeException("startPreview failed");
        }
    }

    @Test
    @Config(shadows = ShadowCameraWithoutPreview.class)
    public void failedPreviewReleasesTheCameraAndShowsThePlaceholder() {
        openScanner();
        // After the failed preview, CameraManager holds no camera.
        assertNull(ReflectionHelpers.getField(CameraManager.get(), "camera"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.qr_code_view_background).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.qr_code_view_finder).getVisibility());
    }
}
