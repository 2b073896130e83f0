/*
 * Shows wallet recharge records whose rows differ by an integer state, 0 for success and 1 for
 * failure, and the retry button is visible only on failure. Success rows report taps on the whole
 * row, and failure rows report taps on the retry button. Both go through the one listener set via
 * setOnIxmerexItemClickListener. For every row, the creation time is parsed from a millisecond
 * string and formatted.
 */
package com.ixmerex.charger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.RechargeNfcRecordBean;
import com.ixmerex.charger.callback.Ixmerex_OnItemClickListener;
import com.ixmerex.charger.util.DateUtil;

import java.util.List;

/**
 * 钱包充值记录
 */
public class RechargeNfcRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<RechargeNfcRecordBean> mList;
    private Ixmerex_OnItemClickListener ixmerex_OnItemClickListener;

    public RechargeNfcRecordAdapter(Context context, List<RechargeNfcRecordBean> mList) {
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
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Uses the same row layout as the other recharge list, but this holder also looks up
            // the icon and the retry button.
            convertView = inflater.inflate(R.layout.recharge_record_item, null);
            holder = new ViewHolder();
            holder.tv_recharge_date = (TextView) convertView.findViewById(R.id.tv_recharge_date);
            holder.tv_recharge_money = (TextView) convertView.findViewById(R.id.tv_recharge_money);
            holder.tv_recharge_state = (TextView) convertView.findViewById(R.id.tv_recharge_state);
            holder.iv_recharge = (ImageView) convertView.findViewById(R.id.iv_recharge);
            holder.btn_retry_nfc_write = (TextView) convertView.findViewById(R.id.btn_retry_nfc_write);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String dateTime = mList.get(position).getCreateTime();
        // A state other than 0 or 1 matches neither branch, which leaves the state text, money,
        // icon, retry visibility and listeners as the recycled row had them.
        int state = mList.get(position).getState();
        if (state == 0) {//充值成功
            holder.tv_recharge_state.setText("充值成功");
            holder.iv_recharge.setImageResource(R.mipmap.recharge_record_icon);
            holder.tv_recharge_money.setText("+" + mList.get(position).getMoney());
            // The retry button is hidden explicitly because a recycled row may come from a failure
            // entry where it was shown.
            holder.btn_retry_nfc_write.setVisibility(View.GONE);
            final View _view = convertView;
            // The row listener captures this bind's position, so it is set again each time the row
            // is reused.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ixmerex_OnItemClickListener != null) {
                        ixmerex_OnItemClickListener.on_Ixmerex_Item_Click(_view, position);
                    }
                }
            });
        } else if (state == 1) {//充值失败
            holder.btn_retry_nfc_write.setVisibility(View.VISIBLE);
            holder.tv_recharge_state.setText("充值失败");
            holder.tv_recharge_money.setText("+" + mList.get(position).getMoney());
            holder.iv_recharge.setImageResource(R.mipmap.recharge_record_fail_icon);
            // On failure only the retry button reports, and it passes a null view. That lets the
            // listener tell a retry (null) from a row tap (non-null). A recycled row drops the
            // row listener a success bound to it.
            convertView.setOnClickListener(null);
            // The retry listener stays on the button even when a later bind hides it for a success
            // entry, but a hidden view receives no taps.
            holder.btn_retry_nfc_write.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ixmerex_OnItemClickListener != null) {
                        ixmerex_OnItemClickListener.on_Ixmerex_Item_Click(null, position);
                    }
                }
            });
        }
        // This parse runs outside the state branches, so a null or non-numeric creation time makes
        // parseLong throw for any state.
        holder.tv_recharge_date.setText(DateUtil.getDateToString(Long.parseLong(dateTime)));


        return convertView;
    }

    public void setOnIxmerexItemClickListener(
            Ixmerex_OnItemClickListener ixmerex_OnItemClickListener) {
        this.ixmerex_OnItemClickListener = ixmerex_OnItemClickListener;
    }

    static class ViewHolder {
        TextView tv_recharge_date;
        TextView tv_recharge_money;
        TextView tv_recharge_state;
        ImageView iv_recharge;
        TextView btn_retry_nfc_write;
    }

}
