/*
 * Shows one recharge record passed in the fragment arguments under "RechargeRecord". onCreateView
 * inflates the layout once and keeps it, but binds the text views and fills them through initData
 * on every call.
 */
package com.ixmerex.charger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.RechargeRecordBean;
import com.ixmerex.charger.util.DateUtil;

import java.util.List;

/**
 * 充值记录详情的fragment
 *
 */
public class RechargeRecordDetailFragment extends BaseFragment {
	/**
	 * The list order fixes the indexes used in initData: 0 money, 1 pay type, 2 date, 3 order, 4
	 * balance, 5 pay type title, 6 user id, 7 user type.
	 */
	@BindViews({ R.id.tv_recharge_money, R.id.tv_recharge_type,
			R.id.tv_recharge_date, R.id.tv_recharge_order,
			R.id.tv_recharge_balance,R.id.tv_recharge_type_title,R.id.tv_recharge_user_id,R.id.tv_recharge_user_type })
	List<TextView> textViews;
	private ViewGroup rootView;

	public RechargeRecordDetailFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {

			rootView = (ViewGroup) inflater.inflate(
					R.layout.recharge_record_detail, container, false);
		}

		 ButterKnife.bind(this, rootView);
		initData();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mParentAty.set_Title_Content_Visible(true, false, false, false);
		mParentAty.set_Title_Text_Center("记录详情");
	}

	/**
	 * The arguments must hold the bean. createTime must be a numeric string, because it is parsed
	 * as a long before DateUtil formats it.
	 */
	private void initData() {
		RechargeRecordBean rechargeRecord = (RechargeRecordBean) getArguments()
				.getSerializable("RechargeRecord");

		textViews.get(0).setText("+" + rechargeRecord.getPayMoney());
		// Only "0" maps to the Alipay labels; any other payType shows the WeChat labels.
		if (rechargeRecord.getPayType().equals("0")) {
			textViews.get(1).setText("支付宝");
			textViews.get(5).setText(getString(R.string.recharge_record_alipay));

		} else {
			textViews.get(1).setText("微信");
			textViews.get(5).setText(getString(R.string.recharge_record_wechat_pay));

		}

		String createDate = DateUtil.getDateToString(Long
				.parseLong(rechargeRecord.getCreateTime()));
		textViews.get(2).setText(createDate);
		textViews.get(3).setText(rechargeRecord.getOrderNum());
		textViews.get(4).setText(rechargeRecord.getUserBalance()+" 元");
		textViews.get(6).setText(rechargeRecord.getCuid());

		// Values other than "0", "1" and "2" leave the user type text untouched.
		if(rechargeRecord.getRechargeType().equals("0")){
			textViews.get(7).setText("app充值");
		}else if(rechargeRecord.getRechargeType().equals("1")){
			textViews.get(7).setText("卡片充值");
		}else if(rechargeRecord.getRechargeType().equals("2")){
			textViews.get(7).setText("在线卡片充值");
		}

	}

}
