package com.ixmerex.charger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.CardFragment;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.CardExchangePopupWindow;
import com.ixmerex.charger.util.view.TitleBarUI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hosts CardFragment. The title bar's right button opens the exchange popup, which calls back
 * onCardExchange with the entered card number.
 */
public class CardCouponActivity extends BaseActivity implements CardExchangePopupWindow.CardExchangeListener {
    /**
     * This what value tags exchange requests so handleMsg can match their results.
     */
    private static final int HTTP_TAG_CARD_EXCHANGE = 1;
    private TitleBarUI title;

    public interface CardUpdateListener{
        void onCardUpdate();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        title.setLeftImageisVisibility(true);
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });
        title.set_Title_Right_Listener(new TitleBar_Right_Listener() {
            @Override
            public void onClick_Right() {
                showPopWindow();
            }
        });
        CardFragment fragment = new CardFragment();
        addFragment(fragment);
    }

    /**
     * 弹出兑换卡券界面
     */
    private void showPopWindow(){
        CardExchangePopupWindow popupWindow = new CardExchangePopupWindow(this, this);
        // The popup drops down below the title bar.
        popupWindow.showAsDropDown(title);
    }

    @Override
    public void handleMsg(Message msg) {
        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        // Only exchange results are handled. Flag "0" carries the server body to parse, and flag
        // "-1" carries error text that is shown as is.
        if (msg.what == HTTP_TAG_CARD_EXCHANGE) {
            if ("0".equals(flag)) {
                parseCardExchange(json);
            } else if ("-1".equals(flag)) {
                CommonUtil.showCrouton(CardCouponActivity.this, false, json);
            }
        }
    }

    @Override
    public void set_Title_Text_Center(String centerText) {
        title.setZhongjianText(centerText);
    }

    @Override
    public void set_Title_Text_Right(String rightText) {
        title.setRightText(rightText);
    }

    @Override
    public void set_Title_Content_Visible(boolean left_img, boolean left_text, boolean right_img, boolean right_text) {
        title.setLeftImageisVisibility(left_img);
        title.setLeftTextViewVisibility(left_text);
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(right_img);
        title.setRightTextViewVisibility(right_text);
    }

    @Override
    public void set_Title_Listener(TitleBarListener titleListener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener listener) {

    }

    private void sendCardExchangeHttp(String cardNo) {
        Map<String, Object> urlParams = new HashMap<String, Object>();
        // The request carries the stored uid and token, with the card number under the key no.
        urlParams.put("uid", SharedUtils.getUid(this));
        urlParams.put("token", SharedUtils.getToken(this));
        urlParams.put("no", cardNo);
        YLog.writeLog("兑换卡券：开始");
        requestData(HTTP_TAG_CARD_EXCHANGE, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/coupon/bindCoupon", urlParams);
    }

    private void parseCardExchange(String json) {
        try {
            YLog.writeLog("parseCardExchange:" + json);
            JSONObject jsonBase = new JSONObject(json);
            // getString throws when ret is absent. The catch below then only prints the trace and
            // shows nothing to the user.
            String ret = jsonBase.getString("ret");
            String message = jsonBase.optString("message");
            // For ret "0" success is shown, for "-1" the server message, and for "-2" the message
            // followed by a return to login. Any other ret does nothing.
            if (ret.equals("0")) {
                CommonUtil.showCrouton(this, true, "优惠券兑换成功！");
                //在优惠券界面更新数据
                CardCouponActivity.this.sendBroadcast(new Intent("update_card_list"));
            } else if (ret.equals("-1")) {
                CommonUtil.showCrouton(this, false, message);
            } else if (ret.equals("-2")) {
                CommonUtil.showCrouton(this, false, message);
                CommonUtil.backToLoginActivity(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCardExchange(String cardNo) {
        YLog.writeLog("cardFragment onCardExchange:" + cardNo);
        sendCardExchangeHttp(cardNo);
    }
}
