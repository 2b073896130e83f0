/*
 * Drives the NFC top-up screen with stub cards and a stub server. open waits for the card rules,
 * and readTen taps a card holding 10 and waits for its balance; then each test picks an amount and
 * a way to pay. The checks compare the card's block 9 with valueBlock, and also look at the
 * server's cardRecords and the screen's texts. A paid top-up must change both the card and the
 * record, and a refused one must change neither.
 */
package com.ixmerex.charger.cards;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixmerex.charger.Backend;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.RechargeNfcActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.nfc.MifareCard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 36: NFC card top-up: read the card, pay, write the new count, confirm. */
public class NfcTopUpTest extends CardTest {

    /** The top-up screen, once the card rules (block, key, rate) have come from the server. */
    private ActivityController<RechargeNfcActivity> open() {
        loginAs("13900000036", 0);
        // withRules waits until the screen holds block 9, so a card is only tapped once the screen
        // knows where to read.
        return withRules(Robolectric.buildActivity(RechargeNfcActivity.class).setup());
    }

    /** A card holding 10, tapped on the screen and read. */
    private MifareCard readTen(ActivityController<RechargeNfcActivity> c) {
        MifareCard card = issue("1A2B3C4D", 10);
        tap(c, card);
        // The label shows the count read from block 9; waiting for 10 makes sure the read is
        // finished before any payment.
        waitUntil(() -> text(c.get(), R.id.tv_showSurplusMoney).equals("卡内余额：10元"));
        return card;
    }

    @Test
    public void paidTopUpIsWrittenToTheCardAndConfirmed() {
        ActivityController<RechargeNfcActivity> c = open();
        RechargeNfcActivity a = c.get();
        MifareCard card = readTen(c);

        // The stub payer approves every order, whatever its number and amount.
        PayTask.payer = Backend.alipay((orderNum, amount) -> true);
        tap(a, R.id.fifty_money);
        tap(a, R.id.ll_alipay);
        waitUntil(() -> text(a, R.id.tv_showSurplusMoney).equals("卡内余额：60元"));
        // 10 on the card plus 50 paid gives 60, laid out as a value block with 60 in its first
        // byte and its inverse.
        assertArrayEquals(valueBlock(60), card.block(BLOCK));
        JsonArray records = server.state.seedArray("cardRecords");
        // Polled until state 0, the state the record screen lists as successful.
        waitUntil(() -> records.get(0).getAsJsonObject().get("state").getAsInt() == 0);
        JsonObject record = records.get(0).getAsJsonObject();
        assertEquals("1A2B3C4D", record.get("cardNo").getAsString());
        assertEquals("60", record.get("surplusCount").getAsString());
        // surplusCount holds the new total as a string; count holds the amount added.
        assertEquals(50, record.get("count").getAsInt());

        // A second top-up in the same visit adds to what the first one wrote.
        tap(a, R.id.ten_money);
        tap(a, R.id.ll_alipay);
        waitUntil(() -> text(a, R.id.tv_showSurplusMoney).equals("卡内余额：70元"));
        // 60 from the first top-up plus 10 gives 70, not 10 + 10.
        assertArrayEquals(valueBlock(70), card.block(BLOCK));
    }

    @Test
    public void paidTopUpWhoseRecordReplyLacksTheIdSaysTheCardIsNotWritten() {
        ActivityController<RechargeNfcActivity> c = open();
        RechargeNfcActivity a = c.get();
        MifareCard card = readTen(c);
        // The submit endpoint now answers with no body, so the reply carries no record id.
        server.path("/ikeawell_charge/ikeawell/card/info/userRechargeCardSubmit", r -> null); // "success", empty body

        PayTask.payer = Backend.alipay((orderNum, amount) -> true);
        tap(a, R.id.ten_money);
        tap(a, R.id.ll_alipay);
        waitUntil(() -> toastIs("写卡失败"));
        // Block 9 still holds 10: nothing is written without the id.
        assertArrayEquals(valueBlock(10), card.block(BLOCK));
    }

    @Test
    public void unpaidWechatTopUpIsRefusedAndNotWritten() {
        ActivityController<RechargeNfcActivity> c = open();
        RechargeNfcActivity a = c.get();
        MifareCard card = readTen(c);
        installWechat();
        tap(a, R.id.thirty_money);
        tap(a, R.id.ll_wechat_pay);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();

        // WeChat answers "paid", but WeChat Pay never told the server so: the server refuses the top-up.
        wechatAnswersPaid();
        waitUntil(() -> toastIs("订单未支付"));
        // The card, the label and the server all stay as they were before payment: no write and no
        // record.
        assertArrayEquals(valueBlock(10), card.block(BLOCK));
        assertEquals("卡内余额：10元", text(a, R.id.tv_showSurplusMoney));
        assertEquals(0, server.state.seedArray("cardRecords").size());
    }

    @Test
    public void cardFailingTheMd5CheckIsRefused() {
        ActivityController<RechargeNfcActivity> c = open();
        RechargeNfcActivity a = c.get();
        MifareCard card = issue("1A2B3C4D", 10);
        // Sixteen zero bytes in block 10 no longer match the MD5 of "yj" plus the uid that issue
        // wrote there.
        card.setBlock(BLOCK + 1, new byte[16]);
        tap(c, card);
        waitUntil(() -> text(a, R.id.tv_info_ac_tip).equals("不支持此卡"));
        assertEquals("卡内余额：", text(a, R.id.tv_showSurplusMoney));

        PayTask.payer = Backend.alipay((orderNum, amount) -> true);
        // Paying is refused at once, before any order reaches the server.
        tap(a, R.id.ll_alipay);
        assertEquals(true, toastIs("不支持此卡"));
        assertEquals(0, server.state.seedArray("orders").size());
        assertArrayEquals(valueBlock(10), card.block(BLOCK));
    }
}
