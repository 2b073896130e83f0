/*
 * Covers the retry of a top-up that was paid but never written to the card. The first test causes
 * that failure by taking the card away inside the stub payment. It then follows the failed
 * record's retry button into RetryWriteNfcActivity and taps the same card. The second test builds
 * the retry intent straight from a seeded record and taps a card with another uid. Success shows
 * as the retry screen finishing with block 9 at the record's surplusCount. A refusal leaves the
 * card, the screen and the record as they were.
 */
package com.ixmerex.charger.cards;

import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixmerex.charger.Backend;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.RechargeNfcActivity;
import com.ixmerex.charger.activity.RechargeNfcRecordActivity;
import com.ixmerex.charger.activity.RetryWriteNfcActivity;
import com.ixmerex.charger.bean.RechargeNfcRecordBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.nfc.MifareCard;
import stubs.server.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 38: a top-up paid but not written (the card was taken away) is written again later. */
public class RetryWriteTest extends CardTest {

    @Test
    public void failedWriteIsWrittenAgainOnTheSameCard() {
        loginAs("13900000038", 0);
        MifareCard card = issue("1A2B3C4D", 10);
        ActivityController<RechargeNfcActivity> top = withRules(Robolectric.buildActivity(RechargeNfcActivity.class).setup());
        tap(top, card);
        waitUntil(() -> text(top.get(), R.id.tv_showSurplusMoney).equals("卡内余额：10元"));
        // The card leaves the field after the payment is approved but before the app writes, so
        // the top-up is paid and not written.
        PayTask.payer = Backend.alipay((orderNum, amount) -> {
            card.takeAway();
            return true;
        });
        tap(top.get(), R.id.fifty_money);
        tap(top.get(), R.id.ll_alipay);
        waitUntil(() -> toastIs("writeBlock read==null"));
        assertArrayEquals(valueBlock(10), card.block(BLOCK));

        // The failed record offers a retry, which opens the retry screen with the record.
        RechargeNfcRecordActivity records = Robolectric.buildActivity(RechargeNfcRecordActivity.class).setup().get();
        tap(records, R.id.tab_fail);
        ListView list = records.findViewById(R.id.lv_list);
        waitRows(list, 1);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.btn_retry_nfc_write).performClick();
        Intent retry = shadowOf(records).getNextStartedActivity();
        assertEquals(RetryWriteNfcActivity.class.getName(), retry.getComponent().getClassName());

        // Built from the intent the record screen started, so the retry screen gets the record
        // placed in its extras.
        ActivityController<RetryWriteNfcActivity> c = withRules(Robolectric.buildActivity(RetryWriteNfcActivity.class, retry).setup());
        tap(c, card);
        waitUntil(() -> c.get().isFinishing());
        assertArrayEquals(valueBlock(60), card.block(BLOCK));
        // Still one record: the retry turns the failed record's state to 0 rather than adding
        // another record.
        assertEquals(1, server.state.seedArray("cardRecords").size());
        JsonObject record = server.state.seedArray("cardRecords").get(0).getAsJsonObject();
        assertEquals(0, record.get("state").getAsInt());
        // 10 on the card plus 50 paid.
        assertEquals("60", record.get("surplusCount").getAsString());
    }

    @Test
    public void anotherCardIsNotWritten() {
        State.User user = loginAs("13900000038", 0);
        JsonObject failed = new JsonObject();
        failed.addProperty("id", "1");
        failed.addProperty("uid", user.uid);
        failed.addProperty("cardNo", "1A2B3C4D");
        failed.addProperty("state", 1);
        failed.addProperty("money", 50.0);
        failed.addProperty("count", 50);
        // surplusCount 60 is the count to write: 10 on the card plus 50 paid.
        failed.addProperty("surplusCount", "60");
        failed.addProperty("type", "0");
        failed.addProperty("orderNum", "N1");
        failed.addProperty("createTime", "1700000000000");
        server.state.seedArray("cardRecords").add(failed);
        // Gson turns the seeded JSON into the record bean that the retry screen reads from
        // EXTRA_OBJ.
        Intent retry = new Intent(app, RetryWriteNfcActivity.class)
                .putExtra(RetryWriteNfcActivity.EXTRA_OBJ, new Gson().fromJson(failed, RechargeNfcRecordBean.class));

        ActivityController<RetryWriteNfcActivity> c = withRules(Robolectric.buildActivity(RetryWriteNfcActivity.class, retry).setup());
        MifareCard other = issue("5E6F7A8B", 10);
        tap(c, other);
        assertTrue(toastIs("不是同一张卡，请使用原卡重新写卡"));
        assertFalse(c.get().isFinishing());
        assertArrayEquals(valueBlock(10), other.block(BLOCK));
        // failed is the object stored in the seeded array, so its state reads 1 unless the server
        // changed it in place.
        assertEquals(1, failed.get("state").getAsInt());
    }
}
