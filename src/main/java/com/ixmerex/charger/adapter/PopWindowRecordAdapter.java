/*
 * Builds the rows of a popup list of records. Each row is either an ongoing charge, shown with its
 * plug number and a continue button, or a fast charge, shown with its start time and a details
 * button. Two separate callbacks are set after construction, one for the row button and one for
 * the close image. getView binds both again on every call so that a recycled row reports the
 * position and data of its current item.
 */
package com.ixmerex.charger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.PopWindowRecord;

import java.util.List;

/**
 * 充电记录adapter
 */
public class PopWindowRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<PopWindowRecord> mList;
    /**
     * Receives button taps, and stays null until setOnIxmerexItemListener is called.
     */
    private IxmerexItemClick ixmerex_OnItemClickListener;
    /**
     * Receives taps on the close image. Until it is set, those taps are ignored.
     */
    private IxmerexCloseItemClick mListener;

    public void setOnIxmerexItemListener(
            IxmerexItemClick ixmerex_OnItemClickListener) {
        this.ixmerex_OnItemClickListener = ixmerex_OnItemClickListener;
    }

    public void setOnIxmerexItemCloseListener(
            IxmerexCloseItemClick listener) {
        this.mListener = listener;
    }

    public PopWindowRecordAdapter(Context context,
                                  List<PopWindowRecord> mList) {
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
            convertView = inflater.inflate(R.layout.popwindow_record, null);
            holder = new ViewHolder();
            holder.iv_pull_prompt = (ImageView) convertView.findViewById(R.id.iv_pull_prompt);
            holder.tv_pull_prompt = (TextView) convertView.findViewById(R.id.tv_pull_prompt);
            holder.tv_plum = (TextView) convertView.findViewById(R.id.tv_plum);
            holder.btn_charger = (Button) convertView.findViewById(R.id.btn_charger);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bean and type are final so that the click listeners created below can capture them.
        final PopWindowRecord bean = mList.get(position);
        final String type = bean.getType();
        // Type "0" is shown as an ongoing charge with its plug number. Every other value, null
        // included, is shown as a fast charge with its start time. The constant-first equals keeps
        // a null type from throwing.
        if ("0".equals(type)) {//充电
            holder.tv_pull_prompt.setText(mContext.getString(R.string.pull_record_num));
            holder.tv_plum.setText(bean.getPlugNum());
            holder.btn_charger.setText("继续充电");
        } else {
            holder.tv_pull_prompt.setText("您" + bean.getStartTime() + "开始");
            holder.tv_plum.setText("快速充电");
            holder.btn_charger.setText("查看详情");
        }
        // The button reports position, type and plug number for both row kinds, even though only
        // type "0" displays the plug number.
        holder.btn_charger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ixmerex_OnItemClickListener != null) {
                    ixmerex_OnItemClickListener.onItemClick(position, type, bean.getPlugNum());
                }
            }
        });

        // The close image only reports the position; the adapter itself neither removes the row
        // nor changes the list.
        holder.iv_pull_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClose(position);
                }
            }
        });
        return convertView;
    }


    static class ViewHolder {
        ImageView iv_pull_prompt;
        TextView tv_pull_prompt;
        TextView tv_plum;
        Button btn_charger;
    }

    /**
     * Lets the caller react when a row's close image is tapped, given the row position.
     */
    public interface IxmerexCloseItemClick {
        void onItemClose(int position);
    }

    /**
     * Called with the row position, its type and its plug number when the row button is tapped.
     */
    public interface IxmerexItemClick {
        void onItemClick(int position, String type, String plugNum);
    }

}
