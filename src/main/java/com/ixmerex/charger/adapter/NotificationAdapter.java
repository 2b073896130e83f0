/*
 * Lists notification messages, each row showing a title, its content and a send time formatted
 * from epoch milliseconds. Rows are recycled through a ViewHolder tag. Each tap on a row goes to
 * the listener set with setOnIxmerexItemClickListener, which receives the row view and position.
 */
package com.ixmerex.charger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.NotificationBean;
import com.ixmerex.charger.callback.Ixmerex_OnItemClickListener;
import com.ixmerex.charger.util.DateUtil;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<NotificationBean> mList;
    private Ixmerex_OnItemClickListener ixmerex_OnItemClickListener;

    public NotificationAdapter(Context context,
                               List<NotificationBean> mList) {
        this.inflater = LayoutInflater.from(context);
        this.mList = mList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Assumes the list passed to the constructor is not null.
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notification_info_item, null);
            holder = new ViewHolder();
            holder.tv_operate_state = (TextView) convertView.findViewById(R.id.tv_operate_state);
            holder.tv_operate_date = (TextView) convertView.findViewById(R.id.tv_operate_date);
            holder.tv_oprate_datail = (TextView) convertView.findViewById(R.id.tv_oprate_datail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String title = mList.get(position).getTitle();
        String content = mList.get(position).getContent();
        String sendTime = mList.get(position).getSendTime();

        holder.tv_operate_state.setText(title);
        holder.tv_oprate_datail.setText(content);
        // sendTime must be a whole-number string; parseLong throws on null or any other text, so a
        // malformed message stops the row from binding.
        holder.tv_operate_date.setText(DateUtil.getDateToString(Long.parseLong(sendTime)));

        final View v = convertView;
        // The row listener is replaced on each bind so that a recycled view reports the position
        // it now holds.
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
     * The stored listener is read at tap time, and while it is null taps do nothing.
     */
    public void setOnIxmerexItemClickListener(
            Ixmerex_OnItemClickListener ixmerex_OnItemClickListener) {
        this.ixmerex_OnItemClickListener = ixmerex_OnItemClickListener;
    }

    static class ViewHolder {
        TextView tv_operate_state;
        TextView tv_operate_date;
        TextView tv_oprate_datail;
    }

}
