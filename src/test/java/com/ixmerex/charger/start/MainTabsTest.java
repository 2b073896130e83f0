/*
 * Covers the main screen's tab bar and exit handling. When logged in, each tab tap swaps the
 * fragment in the main content container and selects only its icon, and the push token is uploaded
 * once it is known. When logged out, the me tab opens login and leaves the home fragment in place.
 * Back needs two presses to finish, the first only showing a toast. The media-player setup before
 * each test lets the scanner beep play under the test runtime.
 */
package com.ixmerex.charger.start;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.LoginActivity;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.fragment.ChargerFragment;
import com.ixmerex.charger.fragment.HomeParentFragment;
import com.ixmerex.charger.fragment.PersonalFragment;
import com.ixmerex.charger.util.common.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: the three tabs, the me tab when logged out, back twice to exit, the device info upload. */
public class MainTabsTest extends StartTest {

    @Before
    public void beepPlays() {
        // Robolectric's media player shadow needs media info for each data source; returning a
        // default info for any source lets the player prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the scanner's beep
    }

    @Test
    public void loggedInTabsSwitchAndDeviceInfoIsUploaded() {
        State.User user = loginAs("13900000010", 20);
        // The push token must exist before MainActivity starts, since the screen uploads it during
        // setup.
        waitUntil(() -> CommonUtil.getTokenXiaoMi() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The upload is asynchronous; the server's record for the user ends up with the same
        // token.
        waitUntil(() -> CommonUtil.getTokenXiaoMi().equals(user.deviceToken));
        assertTrue(shown(main) instanceof HomeParentFragment);
        assertTrue(main.findViewById(R.id.iv_home).isSelected());

        tap(main, R.id.ll_charge);
        assertTrue(shown(main) instanceof ChargerFragment);
        assertTrue(main.findViewById(R.id.iv_charger).isSelected());
        assertFalse(main.findViewById(R.id.iv_home).isSelected());

        tap(main, R.id.ll_me);
        assertTrue(shown(main) instanceof PersonalFragment);
        assertTrue(main.findViewById(R.id.iv_me).isSelected());
    }

    @Test
    public void loggedOutMeTabOpensLoginAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.ll_me);
        assertEquals(LoginActivity.class.getName(), started(main));
        // The redirect to login leaves the home fragment showing; the me tab is not selected.
        assertTrue(shown(main) instanceof HomeParentFragment);

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(toastIs("再按一次退出程序"));
        // The first back press only warns; the screen stays open until a second press.
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    private static Fragment shown(MainActivity main) {
        // The fragment currently attached to the main content container, i.e. the tab on screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }
}
