/*
 * Drives the update flow against the test server, which offers version 1.1: the check that
 * MainActivity runs after start, the offer dialog, the download service, the md5 check and the
 * hand-off to the installer. It also covers the cases that must not install, the forced dialog,
 * and the case with no offer. Each test advances the main looper itself, so posted work runs only
 * when a test idles or waits. Per-test server answers are seeded into the shared server state
 * before the activity that asks for them is built.
 */
package com.ixmerex.charger.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.AboutUsActivity;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.MD5Utils;
import com.ixmerex.charger.util.update.DownHelper;
import com.ixmerex.charger.util.update.service.DownloadService;
import com.ixmerex.charger.util.view.Ixmerex_Dialog_Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the update check (MainActivity, About), the download service and the installer. */
public class UpdateTest extends AppTest {

    /**
     * Returns the resumed activity only after a second of main-looper time has passed. Tests that
     * wait for the update dialog, or that broadcast to MainActivity, need that delay to have
     * elapsed first.
     */
    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the check runs 1 s after start
        return main;
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        MainActivity main = startMain();
        // The offer only follows the server's reply, so the test polls until an alert dialog
        // exists instead of reading it at once.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("最新版本为1.1"));
        // Accepting the offer is what hands the download to DownHelper; without this tap no
        // service intent is queued.
        tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));

        // DownHelper starts the service; run it as the system would.
        Intent download = shadowOf(app).getNextStartedService();
        // Other services may have been started on the way, so intents are taken off the queue
        // until the one for DownloadService.
        while (!download.getComponent().getClassName().equals(DownloadService.class.getName())) {
            download = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run started services by itself, so the test creates the service and
        // delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

        // Completed and md5-checked: the receiver asks for the
        // "install unknown apps" permission, then, granted, opens the installer.
        ShadowActivity shadowMain = shadowOf(main);
        // The first start that expects a result must be the unknown-sources settings page, sent
        // with the app's INSTALL_PACKAGE request code so the result comes back to the right
        // handler.
        waitUntil(() -> shadowMain.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult ask = shadowMain.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
        assertEquals(ConstantUtil.INSTALL_PACKAGE, ask.requestCode);
        // The permission is granted before RESULT_OK is returned, so the result handler finds
        // installs allowed and goes on to the installer.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowMain.receiveResult(ask.intent, Activity.RESULT_OK, null);

        Intent install = shadowMain.getNextStartedActivity();
        // Other started activities are skipped until the VIEW intent for the package.
        while (!Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowMain.getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name joins the offered version, 1.1, to "_charger.apk", and DownHelper must
        // report no download in progress once the installer is opened.
        assertTrue(install.getData().toString().endsWith("/1.1_charger.apk"));
        assertFalse(DownHelper.getInstance().isDowning());
    }

    @Test
    public void packageOutsideTheDownloadFolderIsNotInstalled() throws Exception {
        MainActivity main = startMain();
        // The package carries the expected name but lies in the cache dir. Broadcasting its path
        // as if a download had finished must start neither the permission page nor the installer.
        File apk = new File(app.getCacheDir(), "1.1_charger.apk");
        Files.write(apk.toPath(), "v6".getBytes(StandardCharsets.UTF_8));
        main.sendBroadcast(new Intent(MainActivity.MESSAGE_PROGRESS).putExtra("apkPath", apk.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).peekNextStartedActivityForResult()); // no installer, no permission page
    }

    @Test
    public void packageMd5KeepsItsLeadingZero() throws Exception {
        File apk = new File(ConstantUtil.IXMEREX_FILE_PATH, "0_charger.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "v6".getBytes(StandardCharsets.UTF_8));
        // The expected 32-digit digest begins with 0, so a hex conversion that dropped leading
        // zeros would return 31 digits and fail.
        assertEquals("0af45c99beb7a9afc9192665c4a05cd3", MD5Utils.getMd5ByFile(apk));
    }

    @Test
    public void forcedUpdateShowsTheForcedDialog() {
        // With this flag set, the check must show the app's own Ixmerex_Dialog_Common rather than
        // an AlertDialog, which is why the wait below tests the dialog's class.
        server.state.seedObject("app").addProperty("foreceUpgrade", "Y");
        startMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof Ixmerex_Dialog_Common);
        Dialog forced = ShadowDialog.getLatestDialog();
        TextView msg = forced.findViewById(R.id.txtMsg);
        assertTrue(msg.getText().toString().startsWith("版本太旧，必须升级到最新版本1.1"));
        TextView only = forced.findViewById(R.id.btnButton1);
        assertEquals("升级", only.getText().toString()); // the one way out: no cancel button
        assertEquals(View.GONE, forced.findViewById(R.id.btnButton2).getVisibility());
        forced.onBackPressed(); // neither back nor a touch outside closes it
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void currentVersionGetsNoUpdate() {
        // The server reports the same 1.0 the app runs, so the About check must end with the
        // no-update toast and no offer.
        server.state.seedObject("app").addProperty("version", "1.0");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.ll_version_update).performClick();
        waitUntil(() -> toastIs("一家安好:不需要升级"));
        // Every dialog shown during the check must already be closed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing()); // only the progress dialog was shown, and it is gone
        }
    }
}
