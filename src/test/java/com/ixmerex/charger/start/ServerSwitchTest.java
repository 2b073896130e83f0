/*
 * Walks the engineering screen through switching the charger server to a second stub server.
 * Confirming before a server type is chosen is refused with a toast. Picking the charger type,
 * adding the new address in a dialog and selecting it from the address list stores it as the SSO
 * and charger host. The advertising host stays unchanged. pick clicks rows of whichever drop-down
 * the last tap opened.
 */
package com.ixmerex.charger.start;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.EngineeringActivity;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.common.PropertiesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the engineering screen picks the charger server, adds an address and stores it. */
public class ServerSwitchTest extends StartTest {

    @Test
    public void addedAddressBecomesChargerHost() throws Exception {
        // The second server is stopped in the finally block, so its port is released even when an
        // assertion fails.
        StubServer other = new StubServer(0).start();
        try {
            EngineeringActivity eng = Robolectric.buildActivity(EngineeringActivity.class).setup().get();
            assertEquals(server.url(), text(eng, R.id.tv_currentChargerHost));
            tap(eng, R.id.tv_alert);
            assertTrue(toastIs("请选择服务器"));

            tap(eng, R.id.rl_server_type);
            // Row 0 of the type drop-down is the charger type.
            pick(0);
            assertEquals(EngineeringActivity.CHARGER, text(eng, R.id.tv_server_type));
            tap(eng, R.id.tv_add);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_server)).setText(other.url());
            dialog.findViewById(R.id.btnButton2).performClick();
            assertTrue(toastIs("IP添加成功"));
            tap(eng, R.id.rl_server_address);
            // The newly added address is expected at position 4, the fifth row of the address
            // list.
            pick(4);
            tap(eng, R.id.tv_alert);

            assertEquals(other.url(), PropertiesUtils.getIP_SSO());
            assertEquals(other.url(), ConstantUtil.getSSOHost());
            assertEquals(other.url(), text(eng, R.id.tv_currentChargerHost));
            // Only the charger-related hosts move; the advertising host still points at the
            // original server.
            assertEquals(server.url(), ConstantUtil.getAdvertiseHost());
        } finally {
            other.stop();
        }
    }

    /** Taps a row of the drop-down list the screen opened. */
    private void pick(int position) {
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_server);
        // getView builds a fresh row with the adapter's click handling, so clicking it acts like
        // tapping that row in the list.
        list.getAdapter().getView(position, null, list).performClick();
    }
}
