/*
 * Shows the details of one coupon: the card passed in through the fragment arguments fills the
 * header (image, type labels and validity range), and a POST to the coupon-detail endpoint fetches
 * its usage limits. newInstance stores the CardBean in the arguments. On first inflation only,
 * onCreateView runs initView, initData and sendCardDetailHttp in that order: initData writes into
 * the views found by initView and sets the cardId that the request sends. The reply reaches
 * handleMsg, which closes the progress dialog and passes a successful body to parseInfo, which
 * writes a numbered list of limits into tv_use_limit.
 */
package com.ixmerex.charger.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.CardBean;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.DateUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailFragment extends BaseFragment {

    /**
     * Created lazily by showProgressBar on the first request and reused for every later one.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Bundle key written by newInstance and read back by initData; both must use the same key.
     */
    private static final String ARGS_FLAG = "cardBean";
    /**
     * Passed to requestData and compared with msg.what in handleMsg to recognise the detail reply.
     */
    private static final int HTTP_TAG_LIST = 1;

    private ViewGroup rootView;
    private ImageView iv_card_bg;
    private TextView tv_card_type_text;
    private TextView tv_card_type;
    private TextView tv_card_desc;
    private TextView tv_card_date;
    private TextView tv_card_detail;
    private TextView tv_use_limit;
    /**
     * Set only by initData from the card's id; stays null when no CardBean is in the arguments,
     * and is then sent as the cid parameter unchanged.
     */
    private String cardId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView across onCreateView calls; it is detached from its
        // previous parent so it can be returned again, and the data is not reloaded.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            YLog.writeLog("onCreateView 0");
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_card_detail,
                    container, false);

            // initView must run before initData, which writes into these views, and initData must
            // run before the request, which sends the cardId it sets.
            initView();
            initData();
            sendCardDetailHttp();
            YLog.writeLog("onCreateView 1");
        }
        return rootView;
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments!=null){
            CardBean cardBean = (CardBean) arguments.getSerializable(ARGS_FLAG);
            if (cardBean!=null){
                //卡券类型：0、代金券，1、时长卡，2、折扣卡，3、包年包月卡
                String cardType = String.valueOf(cardBean.getType());
                if (cardType.equals("0")){
                    iv_card_bg.setImageResource(R.mipmap.ic_card_cash);
                    tv_card_type_text.setText(R.string.card_type_cash);
                    // Value cards show the content as an amount followed by the currency unit;
                    // discount cards below append the discount suffix instead.
                    tv_card_type.setText(cardBean.getContent()+"元代金券");
                }else if (cardType.equals("1")){
                    iv_card_bg.setImageResource(R.mipmap.ic_card_section);
                    tv_card_type_text.setText(R.string.card_type_section);
                    tv_card_type.setText("时长卡");
                }else if (cardType.equals("2")){
                    iv_card_bg.setImageResource(R.mipmap.ic_card_discount);
                    tv_card_type_text.setText(R.string.card_type_discount);
                    tv_card_type.setText(cardBean.getContent()+"折卡");
                }else if (cardType.equals("3")){
                    // Type 3 reuses the duration card's image and label resources and differs only
                    // in the literal text.
                    iv_card_bg.setImageResource(R.mipmap.ic_card_section);
                    tv_card_type_text.setText(R.string.card_type_section);
                    tv_card_type.setText("包年包月");
                }
                String startDate = DateUtil.getDateToStringForHisMsg(cardBean.getStartTime());
                String endDate = DateUtil.getDateToStringForHisMsg(cardBean.getEndTime());
                // Both timestamps go through the same DateUtil formatter and are joined into one
                // range.
                tv_card_date.setText(startDate+"至"+endDate);

                cardId = String.valueOf(cardBean.getId());
            }
        }
        // Runs even without a card, so the description is always cleared and the detail line
        // always hidden.
        tv_card_desc.setText("");
        tv_card_detail.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        mParentAty.set_Title_Content_Visible(true,false,false,false);
        mParentAty.set_Title_Text_Center("卡券详情");
    }

    public static Fragment newInstance(CardBean cardBean) {
        CardDetailFragment fragment = new CardDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_FLAG, cardBean);
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        iv_card_bg = (ImageView) rootView.findViewById(R.id.iv_card_bg);
        tv_card_type_text = (TextView) rootView.findViewById(R.id.tv_card_type_text);
        tv_card_type = (TextView) rootView.findViewById(R.id.tv_card_type);
        tv_card_desc = (TextView) rootView.findViewById(R.id.tv_card_desc);
        tv_card_date = (TextView) rootView.findViewById(R.id.tv_card_date);
        tv_card_detail = (TextView) rootView.findViewById(R.id.tv_card_detail);
        tv_use_limit = (TextView) rootView.findViewById(R.id.tv_use_limit);
    }

    private void sendCardDetailHttp() {
        Map<String, Object> params = new HashMap<>();
        // The session uid and token from SharedUtils accompany the card id in every detail
        // request.
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        params.put("cid", cardId);
                YLog.writeLog("获取卡券详情：开始");
        // Shown before the request starts; handleMsg dismisses it when the reply message arrives.
        showProgressBar();
        requestData(HTTP_TAG_LIST, POST, ConstantUtil
                .getSSOHost() + "/ikeawell_charge/ikeawell/moble/coupon/queryCouponDetail", params);
    }

    private void showProgressBar() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载中。。。");
        }
        mProgressDialog.show();
    }

    private void dismissProgressBar() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        // Dismissed first, so the dialog closes for every message, including ones whose tag does
        // not match.
        dismissProgressBar();

        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");

        if (msg.what == HTTP_TAG_LIST) {
            // Flag "0" means json holds the server body; "-1" means json holds an error text,
            // shown as a crouton; any other flag only closes the dialog.
            if ("0".equals(flag)) {
                YLog.writeLog("获取卡券详情：结束");
                parseInfo(json);
            } else if ("-1".equals(flag)) {
                CommonUtil.showCrouton(mParentAty, false,json);
            }
        }
    }

    private void parseInfo(String json) {
        try {
            YLog.writeLog("infor:" + json);
            JSONObject response = new JSONObject(json);
            String ret = response.getString("ret");
            String message = response.getString("message");
            // ret "0" is success; "-1" shows the server message; "-2" shows it and sends the user
            // back to login.
            if ("0".equals(ret)) {
                JSONArray jsonArray = response.getJSONArray("body");
                // An empty body array leaves tv_use_limit with its layout text.
                if (jsonArray != null && jsonArray.length() > 0) {
                    int length = jsonArray.length();
                    String tipText = "";
                    for (int i = 0; i < length; i++) {
                        String type = jsonArray.getJSONObject(i).getString("type");
                        String content = jsonArray.getJSONObject(i).getString("content");
                        // Numbering starts at 1: a body of minMoney 50 then area X gives "1、" with
                        // the 50 rule, a line break, then "2、" with the X rule.
                        String num = String.valueOf(i + 1);
                        tipText += (num + "、");
                        // An unrecognised type still gets its number, but no text after it.
                        if (type.equals("minMoney")) {
                            tipText += "该优惠券要求单次充值金额" + content + "元以上才可使用；\n";
                        } else if (type.equals("minTime")) {
                            tipText += "该优惠券要求最低充电" + content + "分钟以上才可使用；\n";
                        } else if (type.equals("maxTime")) {
                            tipText += "该优惠券要求最多充电" + content + "分钟以内才可使用；\n";
                        } else if (type.equals("maxMoney")) {
                            tipText += "该优惠券要求单次充值金额" + content + "元以内才可使用；\n";
                        } else if (type.equals("area")) {
                            tipText += "该优惠券要求在" + content + "地区才可使用；\n";
                        } else if (type.equals("station")) {
                            tipText += "该优惠券要求在" + content + "充电站才可使用；\n";
                        } else if (type.equals("agent")) {
                            tipText += "该优惠券要求在" + content + "代理商下才可使用；\n";
                        }

                    }
                    tv_use_limit.setText(tipText);
                }
            } else if ("-1".equals(ret)) {
                CommonUtil.showCrouton(mParentAty, false,message);
            } else if ("-2".equals(ret)) {//重新登录
                CommonUtil.showCrouton(mParentAty, false,message);
                CommonUtil.backToLoginActivity(mParentAty);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
