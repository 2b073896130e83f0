/*
 * Lists wallet recharge orders with a date, an amount and a status text chosen by a string state
 * from 0 to 4. It inflates the same row layout as the NFC recharge list but looks up only the
 * date, money and state views. Every row can be tapped, and a tap reports the row view and
 * position to the listener set through setOnIxmerexItemClickListener.
 */
package com.ixmerex.charger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.RechargeRecordBean;
import com.ixmerex.charger.callback.Ixmerex_OnItemClickListener;
import com.ixmerex.charger.util.DateUtil;

import java.util.List;

/**
 * 钱包充值记录
 */
public class RechargeRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<RechargeRecordBean> mList;
    private Ixmerex_OnItemClickListener ixmerex_OnItemClickListener;

    public RechargeRecordAdapter(Context context,
                                 List<RechargeRecordBean> mList) {
        this.inflater = LayoutInflater.from(context);
        this.mList = mList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, as in the NFC recharge adapter.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recharge_record_item, null);
            holder = new ViewHolder();
            holder.tv_recharge_date = (TextView) convertView.findViewById(R.id.tv_recharge_date);
            holder.tv_recharge_money = (TextView) convertView.findViewById(R.id.tv_recharge_money);
            holder.tv_recharge_state = (TextView) convertView.findViewById(R.id.tv_recharge_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String dateTime = mList.get(position).getCreateTime();
        String money = mList.get(position).getPayMoney();
        String state = mList.get(position).getState();
        // state is dereferenced before the comparison, so a null state throws. A value outside 0
        // to 4 leaves the status text from the row's previous use.
        if (state.equals("0")) {
            holder.tv_recharge_state.setText("待付款");
        } else if (state.equals("1")) {
            holder.tv_recharge_state.setText("充值超时");
        } else if (state.equals("2")) {
            holder.tv_recharge_state.setText("充值成功");
        } else if (state.equals("3")) {
            holder.tv_recharge_state.setText("充值失败");
        } else if (state.equals("4")) {
            holder.tv_recharge_state.setText("充值结束");
        }
        // The creation time must be a whole-number millisecond string, and the amount is shown as
        // given after a plus sign.
        holder.tv_recharge_date.setText(DateUtil.getDateToString(Long.parseLong(dateTime)));
        holder.tv_recharge_money.setText("+" + money);
        final View _view = convertView;
        // Bound again on every call so that the captured position follows the item now in the
        // recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ixmerex_OnItemClickListener != null) {
                    ixmerex_OnItemClickListener.on_Ixmerex_Item_Click(_view, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Taps are ignored before this is called, and also after null is passed.
     */
    public void setOnIxmerexItemClickListener(
            Ixmerex_OnItemClickListener ixmerex_OnItemClickListener) {
        this.ixmerex_OnItemClickListener = ixmerex_OnItemClickListener;
    }

    static class ViewHolder {
        TextView tv_recharge_date;
        TextView tv_recharge_money;
        TextView tv_recharge_state;
    }

}
