package com.ixmerex.charger.cards;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.ListView;

import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.nfc.Common;
import com.ixmerex.charger.util.MD5Utils;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.nfc.MifareCard;
import stubs.nfc.ShadowBasicTagTechnology;
import stubs.nfc.ShadowMifareClassic;

import static org.robolectric.Shadows.shadowOf;

/** A phone with NFC switched on, cards issued as the operator issues them, and a user's taps. */
@Config(shadows = {ShadowMifareClassic.class, ShadowBasicTagTechnology.class})
abstract class CardTest extends AppTest {

    /** The card rules of seed.json: the count in block 9 (sector 2), the check block after it. */
    static final int BLOCK = 9;
    static final String KEY = "A1B2C3D4E5F6";

    @Before
    public void nfcOn() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** A card issued by the operator: sector 2 keyed, the MD5 check block, and count on it. */
    static MifareCard issue(String uid, int count) {
        MifareCard card = new MifareCard(uid);
        byte[] key = Common.hexStringToByteArray(KEY);
        card.setKeys(BLOCK / 4, key, key);
        card.setBlock(BLOCK + 1, Common.hexStringToByteArray(MD5Utils.getMd5ByString("yj" + uid)));
        card.setBlock(BLOCK, valueBlock(count));
        return card;
    }

    /** A MIFARE value block holding count, for block 9. */
    static byte[] valueBlock(int count) {
        byte[] b = new byte[16];
        for (int i = 0; i < 4; i++) {
            b[i] = b[i + 8] = (byte) (i == 0 ? count : 0);
            b[i + 4] = (byte) ~b[i];
        }
        b[12] = b[14] = BLOCK;
        b[13] = b[15] = (byte) ~BLOCK;
        return b;
    }

    /** The card is laid on the phone: NFC dispatch fills the activity's pending intent with the tag. */
    static void tap(ActivityController<? extends Activity> c, MifareCard card) {
        card.place();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(c.get());
        Intent intent = new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent())
                .setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, card.tag())
                .putExtra(NfcAdapter.EXTRA_ID, card.uid());
        c.pause().newIntent(intent).resume();
    }

    /** Waits until the screen has the card rules (block, key) from the server. */
    static <T extends Activity> ActivityController<T> withRules(ActivityController<T> c) {
        waitUntil(() -> ReflectionHelpers.<Integer>getField(c.get(), "mNfcBlockAddress") == BLOCK);
        return c;
    }

    /** Waits until the list holds that many rows (without header and footer), then lays them all out. */
    static void waitRows(ListView list, int count) {
        waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        list.layout(0, 0, 480, 4000);
    }
}
