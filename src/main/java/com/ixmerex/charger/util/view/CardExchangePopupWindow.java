/*
 * A full-width popup that collects a redeem code. The exchange button trims the typed text and
 * puts an error on the field when it is empty. Otherwise it dismisses the popup and passes the
 * code to CardExchangeListener. The cancel link only dismisses. The listener is fixed at
 * construction and may be null.
 */
package com.ixmerex.charger.util.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixmerex.charger.R;

/**
 * 兑换卡券的弹出框：输入兑换码，点“兑换”后把兑换码交给 CardExchangeListener。
 */
public class CardExchangePopupWindow extends PopupWindow implements View.OnClickListener {

    public interface CardExchangeListener {
        void onCardExchange(String cardNo);
    }

    private View mMenuView;
    private EditText et_card_no;
    private CardExchangeListener listener;

    public CardExchangePopupWindow(Activity context, CardExchangeListener listener) {
        super(context);
        this.listener = listener;
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popwindow_card_exchange, null);
        et_card_no = (EditText) mMenuView.findViewById(R.id.et_card_exchange_no);
        mMenuView.findViewById(R.id.btn_card_exchange).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_card_exchange_cancel).setOnClickListener(this);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 可获取焦点才能输入兑换码；点外部关闭
        setFocusable(true);
        setOutsideTouchable(true);
        // 0xb0000000 is black at alpha 0xb0 (176 of 255), so the area around the content is
        // dimmed.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_card_exchange:
                // Trimming makes a code of only spaces count as empty, and " AB12 " arrives as
                // "AB12".
                String cardNo = et_card_no.getText().toString().trim();
                if (TextUtils.isEmpty(cardNo)) {
                    et_card_no.setError("请输入兑换码");
                    // Returning here leaves the popup open so the user can correct the code.
                    return;
                }
                // The popup is closed before the listener runs, so the listener never sees it
                // still showing.
                dismiss();
                if (listener != null) {
                    listener.onCardExchange(cardNo);
                }
                break;
            case R.id.tv_card_exchange_cancel:
                dismiss();
                break;
        }
    }
}
