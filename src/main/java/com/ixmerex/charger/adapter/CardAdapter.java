/*
 * Feeds a list of CardBean items into a list view, one card row per item, choosing a background
 * image and texts by the card's numeric type. The caller supplies the list, a click listener and a
 * history flag when constructing it, and the flag swaps every recognised type's background for the
 * expired image. getView reuses a recycled row through its ViewHolder tag and fills it from the
 * bean. Only the detail text is wired to report the row view and position to the listener.
 */
package com.ixmerex.charger.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.CardBean;
import com.ixmerex.charger.callback.Ixmerex_OnItemClickListener;
import com.ixmerex.charger.util.DateUtil;

import java.util.List;

public class CardAdapter extends BaseAdapter {

    private List<CardBean> list;
    private Context context;
    private LayoutInflater inflater;
    private Ixmerex_OnItemClickListener ixmerex_OnItemClickListener;
    /**
     * When true, every recognised type shows the expired background instead of its own image; the
     * texts are the same either way.
     */
    private boolean isHisCard;

    public CardAdapter(Context context, List<CardBean> list, Ixmerex_OnItemClickListener ixmerex_OnItemClickListener, boolean isHisCard) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.ixmerex_OnItemClickListener = ixmerex_OnItemClickListener;
        this.isHisCard = isHisCard;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        if (list != null && list.size() > position) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its child views are looked up once. A recycled row carries
        // the same holder in its tag, so those lookups are skipped.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_card_layout, null);
            holder = new ViewHolder();
            holder.tv_card_type_text = (TextView) convertView.findViewById(R.id.tv_card_type_text);
            holder.tv_card_detail = (TextView) convertView.findViewById(R.id.tv_card_detail);
            holder.tv_card_date = (TextView) convertView.findViewById(R.id.tv_card_date);
            holder.tv_card_type = (TextView) convertView.findViewById(R.id.tv_card_type);
            holder.tv_card_desc = (TextView) convertView.findViewById(R.id.tv_card_desc);
            holder.iv_card_bg = (ImageView) convertView.findViewById(R.id.iv_card_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The type is compared as a string. A type outside 0 to 3 matches no branch, which leaves
        // the image, type and description views as they were.
        String typeStr = String.valueOf(list.get(position).getType());//0-代金券 1-时长卡 2-折卡 3-包年包月
        if (typeStr.equals("0")) {
            if (isHisCard) {
                holder.iv_card_bg.setImageResource(R.mipmap.ic_card_expire);
            } else {
                holder.iv_card_bg.setImageResource(R.mipmap.ic_card_cash);
            }
            holder.tv_card_type_text.setText(R.string.card_type_cash);
            // The content value is put in front of the voucher label, and the balance goes into
            // the description line.
            holder.tv_card_type.setText(list.get(position).getContent() + "元代金券");
            holder.tv_card_desc.setText("余额：" + list.get(position).getBalance() + "元");
        } else if (typeStr.equals("1")) {
            if (isHisCard) {
                holder.iv_card_bg.setImageResource(R.mipmap.ic_card_expire);
            } else {
                holder.iv_card_bg.setImageResource(R.mipmap.ic_card_section);
            }
            holder.tv_card_type_text.setText(R.string.card_type_section);
            holder.tv_card_type.setText("时长卡");
            holder.tv_card_desc.setText("剩余" + list.get(position).getBalance() + "小时");
        } else if (typeStr.equals("2")) {
            if (isHisCard) {
                holder.iv_card_bg.setImageResource(R.mipmap.ic_card_expire);
            } else {
                holder.iv_card_bg.setImageResource(R.mipmap.ic_card_discount);
            }
            holder.tv_card_type_text.setText(R.string.card_type_discount);
            holder.tv_card_type.setText(list.get(position).getContent() + "折卡");
            // The discount card has no description, so the text is cleared explicitly; otherwise a
            // recycled row would keep the previous card's text.
            holder.tv_card_desc.setText("");
        } else if (typeStr.equals("3")) {
            if (isHisCard) {
                holder.iv_card_bg.setImageResource(R.mipmap.ic_card_expire);
            } else {
                holder.iv_card_bg.setImageResource(R.mipmap.ic_card_section);
            }
            // Type 3 reuses type 1's label string and active background, and the two differ only
            // in the type text and description.
            holder.tv_card_type_text.setText(R.string.card_type_section);
            holder.tv_card_type.setText("包年包月");

            // days left until the end time, in milliseconds per day; 0 once it has passed
            long day = Math.max(0, list.get(position).getEndTime() - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS;
            // The division truncates, so an end time 2.5 days ahead shows 2 days.
            holder.tv_card_desc.setText("还剩：" + String.valueOf(day) + "天");
        }
        // The date range is set for every row whatever the type, and both ends go through the same
        // formatter.
        long startTime = list.get(position).getStartTime();
        long endTime = list.get(position).getEndTime();
        String startDate = DateUtil.getDateToStringForHisMsg(startTime);
        String endDate = DateUtil.getDateToStringForHisMsg(endTime);
        holder.tv_card_date.setText(startDate + "至" + endDate);
        final View v = convertView;
        // A new listener is attached on each bind so that the captured position matches the item
        // now shown in the recycled row. Only the detail view reacts, not the whole row.
        holder.tv_card_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, and then a tap does nothing.
                if (ixmerex_OnItemClickListener != null) {
                    ixmerex_OnItemClickListener.on_Ixmerex_Item_Click(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the six child views of one inflated card row.
     */
    class ViewHolder {
        TextView tv_card_type_text;
        TextView tv_card_detail;
        TextView tv_card_date;
        TextView tv_card_type;
        TextView tv_card_desc;
        ImageView iv_card_bg;
    }
}
