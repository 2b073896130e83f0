/*
 * Shows one charging record, passed in the arguments under "ChargerRecord", on a detail screen.
 * The duration is computed from the start and end timestamps and rounded up to whole minutes. The
 * cost, address, socket number, formatted times, balance, rate and a type label fill the other
 * views. The views come from ButterKnife as an ordered list that initData addresses by index.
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
import com.ixmerex.charger.bean.ChargerRecordBean;
import com.ixmerex.charger.util.DateUtil;
import com.ixmerex.charger.util.log.YLog;

import java.util.List;

/********************************
 * 充电记录详情Fragment
 ********************************/

public class ChargerRecordDetailFragment extends BaseFragment {

    private ViewGroup rootView;
    /**
     * The list follows this id order: index 0 is the hour number, 1 is minutes, and so on up to
     * 10, the hour unit tip.
     */
    @BindViews({R.id.tv_charge_hour, R.id.tv_charge_minute,
            R.id.tv_charge_cost, R.id.tv_charge_address,
            R.id.tv_charge_number, R.id.tv_charge_start_time,
            R.id.tv_charge_end_time, R.id.tv_charge_balance,
            R.id.tv_charge_rate, R.id.tv_charge_type,
            R.id.tv_charger_hour_tip
    })
    List<TextView> textViews;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.charge_record_detail, container, false);
        }
        // Binds on every call, including when the root is reused, and then refills the views from
        // the arguments.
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

    private void initData() {
        ChargerRecordBean bean = (ChargerRecordBean) getArguments().getSerializable("ChargerRecord");
        // 充电开始时间在start
        String start = bean.getStartTime();
        // 充电结束时间在end
        String finish = bean.getEndTime();
        // The timestamps are treated as milliseconds: 3600000 per hour and 60000 per minute below.
        long duration = Long.parseLong(finish) -Long.parseLong(start);
        YLog.writeLog("duration:"+start+","+finish+","+duration);
        long hour  = duration/3600000;
        long minute  = duration % 3600000 /60000;
        // A partial minute rounds up and may carry into the hour. For example, 3599500 ms gives 0
        // h 59 min with 59500 ms left over, which becomes 60 min and then 1 h 0 min.
        if (duration % 60000 > 0) {
            minute += 1;
            if (minute == 60) {
                hour += 1;
                minute = 0;
            }
        }
        // With no full hour, both the hour number and its unit label are hidden.
        if (hour == 0) {
            textViews.get(0).setVisibility(View.GONE);
            textViews.get(10).setVisibility(View.GONE);
        }else {
            textViews.get(0).setVisibility(View.VISIBLE);
            textViews.get(10).setVisibility(View.VISIBLE);
            textViews.get(0).setText(String.valueOf(hour));
        }
        textViews.get(1).setText(String.valueOf(minute));
        textViews.get(2).setText(bean.getCostMoney());
        textViews.get(3).setText(bean.getStationAddress());
        textViews.get(4).setText(bean.getPlugNum());
        textViews.get(5).setText(DateUtil.getDateToString(Long.parseLong(start)));
        textViews.get(6).setText(DateUtil.getDateToString(Long.parseLong(finish)));
        textViews.get(7).setText(bean.getUserBalance()+"元");
        textViews.get(8).setText(bean.getRate()+"元/小时");
        String type = bean.getType();
        // Type codes "0" to "3" map to auto, time, card and fast labels; any other value,
        // including null, shows the "other" label.
        if ("0".equals(type)) {
            textViews.get(9).setText(getString(R.string.charge_type_auto));
        } else if ("1".equals(type)) {
            textViews.get(9).setText(getString(R.string.charge_type_time));
        } else if ("2".equals(type)) {
            textViews.get(9).setText(getString(R.string.charge_type_card));
        } else if ("3".equals(type)) {
            textViews.get(9).setText(getString(R.string.charge_type_fast));
        } else {
            textViews.get(9).setText(getString(R.string.charge_type_other));
        }
    }

}
