/*
 * Logs in with a balance and opens the number input screen. Confirm must start disabled, an
 * unknown charger number must bring the server's refusal toast, and a known one, 10200001, must
 * put ChargeSetFragment into main_content showing the balance.
 */
package com.ixmerex.charger.charging;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.ChargerInputActivity;
import com.ixmerex.charger.fragment.ChargeSetFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;

/** Job 20: typing the charger's number instead of scanning it. */
public class ChargeInputTest extends AppTest {

    @Test
    public void typedNumberOpensChargeSetAndUnknownIsRefused() {
        loginAs("13900000011", 20);
        ChargerInputActivity input = Robolectric.buildActivity(ChargerInputActivity.class).setup().get();
        EditText number = input.findViewById(R.id.et_input_code);
        Button confirm = input.findViewById(R.id.btn_confirm);
        // No number has been typed yet, so confirm is off.
        assertFalse(confirm.isEnabled());

        number.setText("99999999");
        confirm.performClick();
        waitUntil(() -> toastIs("插座编号不存在"));

        number.setText("10200001");
        confirm.performClick();
        // The charge set replaces the input form in the same activity instead of starting a new
        // one.
        waitUntil(() -> input.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ChargeSetFragment);
        TextView balance = input.findViewById(R.id.tv_account_amount);
        waitUntil(() -> "20.00".equals(balance.getText().toString()));
    }
}
