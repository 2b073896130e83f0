/*
 * Shows charging records as rows with station name, address, duration, cost and a fast-charge tag.
 * The duration comes from parsing the start and end times as millisecond strings, then splitting
 * their difference into hours and minutes, with the minutes rounded up. A listener set later
 * through setOnIxmerexItemClickListener receives the row view and position when a row is tapped,
 * and until then taps do nothing.
 */
package com.ixmerex.charger.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.ChargerRecordBean;
import com.ixmerex.charger.callback.Ixmerex_OnItemClickListener;

import java.util.List;

/**
 * 充电记录adapter
 */
public class ChargerRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ChargerRecordBean> mList;
    private Ixmerex_OnItemClickListener ixmerex_OnItemClickListener;

    public ChargerRecordAdapter(Context context, List<ChargerRecordBean> mList) {
        this.inflater = LayoutInflater.from(context);
        this.mList = mList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must not be null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated; a reused row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.charge_record_item, null);
            holder = new ViewHolder();
            holder.tv_charger_info = (TextView) convertView.findViewById(R.id.tv_charger_info);
            holder.tv_charger_address = (TextView) convertView.findViewById(R.id.tv_charger_address);
            holder.tv_charger_duration = (TextView) convertView.findViewById(R.id.tv_charger_duration);
            holder.tv_charger_cost = (TextView) convertView.findViewById(R.id.tv_charger_cost);
            holder.iv_fast_tag = (ImageView) convertView.findViewById(R.id.iv_fast_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String startTime = mList.get(position).getStartTime();
        String endTime = mList.get(position).getEndTime();
        // Both times are parsed as whole-number milliseconds. A null or non-numeric string makes
        // parseLong throw, and the row fails to bind.
        long chargeTime = Long.parseLong(endTime) - Long.parseLong(startTime);
        // Integer division drops the remainder: 5400000 ms gives 1 hour here and 30 minutes on the
        // next line.
        long hours = chargeTime / (1 * 60 * 60 * 1000);// 转换小时
        long minutes = (chargeTime % (1 * 60 * 60 * 1000)) / (1 * 60 * 1000);
        // leftMillis holds leftover milliseconds. Any leftover rounds the minutes up,
        // with a carry into hours. For example, 3725000 ms (1 h 2 min 5 s) shows 1小时3分钟, and
        // 3599500 ms (59 min 59.5 s) becomes 60 minutes, which carries to 1小时0分钟.
        long leftMillis = (chargeTime % (1 * 60 * 1000));
        if (leftMillis > 0) {
            minutes += 1;
            if (minutes == 60) {
                hours += 1;
                minutes = 0;
            }
        }
        // Below one hour the hours part is left out, so 90000 ms (1 min 30 s) rounds up and reads
        // as 2分钟.
        if (hours > 0) {
            holder.tv_charger_duration.setText(String.valueOf(hours) + "小时" + String.valueOf(minutes) + "分钟");
        } else {
            holder.tv_charger_duration.setText(String.valueOf(minutes) + "分钟");
        }

        String address = mList.get(position).getStationAddress();
        String stationName = mList.get(position).getStationName();
        String money = mList.get(position).getCostMoney();

        holder.tv_charger_info.setText(stationName);
        holder.tv_charger_address.setText(address);
        // The cost string is inserted as given, with no formatting or rounding.
        holder.tv_charger_cost.setText("费用" + money + "元");

        String type = mList.get(position).getType();
        // Only type "3" shows the tag, while null, empty or any other type hides it. Hiding is set
        // explicitly so that a recycled row does not keep a visible tag.
        if (!TextUtils.isEmpty(type)) {
            if ("3".equals(type)) {
                holder.iv_fast_tag.setVisibility(View.VISIBLE);
            } else {
                holder.iv_fast_tag.setVisibility(View.GONE);
            }
        } else {
            holder.iv_fast_tag.setVisibility(View.GONE);
        }
        final View v = convertView;
        // The whole row is clickable. The listener is bound again each time so the captured
        // position is current.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ixmerex_OnItemClickListener != null) {
                    ixmerex_OnItemClickListener.on_Ixmerex_Item_Click(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * getView reads this field on every tap, so a listener set after rows are shown still applies
     * to them.
     */
    public void setOnIxmerexItemClickListener(
            Ixmerex_OnItemClickListener ixmerex_OnItemClickListener) {
        this.ixmerex_OnItemClickListener = ixmerex_OnItemClickListener;
    }

    static class ViewHolder {
        TextView tv_charger_info;
        TextView tv_charger_address;
        TextView tv_charger_duration;
        TextView tv_charger_cost;
        ImageView iv_fast_tag;
    }

}
