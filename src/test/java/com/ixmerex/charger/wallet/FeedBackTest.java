/*
 * Tests FeedBackActivity: the phone field filled from the logged-in user, the live character
 * count, sending to the server's faqs array and then closing, and refusing blank content.
 */
package com.ixmerex.charger.wallet;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.FeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 32: feedback with the character count; empty feedback is not sent. */
public class FeedBackTest extends WalletTest {

    @Test
    public void feedbackIsSent() {
        loginAs("13900000005", 0);
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals("13900000005", text(a, R.id.et_phone));
        ((EditText) a.findViewById(R.id.et_content)).setText("扫码后充电很快");
        // The seven Chinese characters count as 7, so the count is in characters, not bytes.
        assertEquals("7", text(a, R.id.tv_aboutsoft_feedback_word_limit));
        tap(a, R.id.tv_feedback);
        waitUntil(() -> toastIs("反馈成功"));
        JsonObject faq = server.state.seedArray("faqs").get(0).getAsJsonObject();
        assertEquals("扫码后充电很快", faq.get("content").getAsString());
        assertEquals("13900000005", faq.get("cellphone").getAsString());
        // The activity closes only after a delay, so two seconds of looper time pass before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        loginAs("13900000005", 0);
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_content)).setText("   ");
        tap(a, R.id.tv_feedback);
        assertTrue(toastIs("内容不能为空"));
        assertEquals(0, server.state.seedArray("faqs").size());
    }
}
