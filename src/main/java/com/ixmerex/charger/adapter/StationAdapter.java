/*
 * Binds a list of station records to list rows, reusing row views through a ViewHolder kept in
 * each view's tag. getView fills each row's title, distance, address, plug counts, fast-charge tag
 * and favorite icon. It then wires two callbacks: a row click goes to the item listener with the
 * row view and position, and a favorite-icon click goes to IxmerexFavoriteItemClick with the
 * station type, id and position. The list is kept by reference, so callers that change it must
 * call notifyDataSetChanged.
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
import com.ixmerex.charger.bean.StationBean;
import com.ixmerex.charger.callback.Ixmerex_OnItemClickListener;

import java.util.List;

public class StationAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<StationBean.ResDataBean> list;
    private  Ixmerex_OnItemClickListener ixmerex_OnItemClickListener;
    private String stationType;
    /**
     * stationType must not be null, because getView calls equals on it. The favorite listener can
     * also be replaced later through the setter.
     */
    public StationAdapter(Context context, List<StationBean.ResDataBean> list, Ixmerex_OnItemClickListener ixmerex_OnItemClickListener, IxmerexFavoriteItemClick mListener, String stationType){
        this.inflater=LayoutInflater.from(context);
        this.context=context;
        this.list=list;
        this.ixmerex_OnItemClickListener=ixmerex_OnItemClickListener;
        this.mListener=mListener;
        this.stationType=stationType;
    }
    @Override
    public int getCount() {

        // A null list reports zero rows instead of failing.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or the position is past its end.
        return list!=null&&list.size()>position?list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View itemView;
        // A view is inflated only when there is no recycled one, and its child lookups are cached
        // once in the holder.
        if (convertView==null){
            holder = new ViewHolder();
            itemView=convertView = inflater.inflate(R.layout.item_station_layout, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
            holder.tvUseTotal = (TextView) convertView.findViewById(R.id.tvUseTotal);
            holder.my_favorite = (ImageView) convertView.findViewById(R.id.my_favorite);
            holder.iv_fast_tag = (ImageView) convertView.findViewById(R.id.iv_fast_tag);
            convertView.setTag(holder);
        }else {
            itemView=convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each call, because a recycled row still shows the previous item's
        // values.
        holder.tvTitle.setText(list.get(position).getStationName());
        String distance=list.get(position).getDistance();
        // A null or non-numeric distance fails to parse and leaves metres at 0. That falls to the
        // metre branch, which shows the raw string.
        int metres=0;
        try {
            metres=Integer.parseInt(distance);
        } catch (Exception e) {}

        // Exactly 1000 falls to the metre branch ("1000m"). "2350" gives 2350/1000 = 2 and
        // (350)/100 = 3, so it shows "2.3km", truncated rather than rounded.
        if (metres>1000){
            // tenths of a kilometre
            int tenths=(metres%1000)/100;
            holder.tvDistance.setText(metres/1000 +"."+tenths+"km");
        }else {
            holder.tvDistance.setText(distance+"m");
        }
        String address=list.get(position).getStationAddress();
        holder.tvAddress.setText(address);
        holder.tvTotal.setText(list.get(position).getPlugTotal()+"个");
        holder.tvUseTotal.setText(list.get(position).getPlugAvailable()+"个");
        //显示是否是快充桩
        String type=list.get(position).getType();
        // Only the value "1" shows the fast-charge tag. Any other value, empty or null, hides it.
        if (!TextUtils.isEmpty(type)&&"1".equals(type)){
            holder.iv_fast_tag.setVisibility(View.VISIBLE);
        }else{
            holder.iv_fast_tag.setVisibility(View.GONE);
        }
        // For any other stationType the icon's visibility and image stay as the layout or the
        // recycled row left them.
        if (stationType.equals("nearStation")){
            holder.my_favorite.setVisibility(View.VISIBLE);
            //接口返回收藏类型
            if (list.get(position).getIsCommon().equals("1")){
                holder.my_favorite.setImageResource(R.mipmap.station_farvorite_check);
            }else {
                holder.my_favorite.setImageResource(R.mipmap.station_farvorite_uncheck);
            }
        }else if(stationType.equals("commonStation")){
            holder.my_favorite.setVisibility(View.VISIBLE);
            holder.my_favorite.setImageResource(R.mipmap.station_farvorite_check);
        }

        // Both listeners are set again on every bind, so the captured position and station id
        // match the row's current item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ixmerex_OnItemClickListener!=null){
                    ixmerex_OnItemClickListener.on_Ixmerex_Item_Click(itemView,position);
                }
            }
        });
        final String stationId=list.get(position).getStationId();
        holder.my_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onFavriteClick(stationType,stationId,position);
                }
            }
        });
        return convertView;
    }


    /**
     * Holds the row's child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder{
        TextView tvTitle;
        TextView tvDistance;
        TextView tvAddress;
        TextView tvTotal;
        TextView tvUseTotal;
        ImageView my_favorite;
        ImageView iv_fast_tag;
    }
    public interface IxmerexFavoriteItemClick{
        void onFavriteClick(String stationType,String stationId,int position);
    }
    /**
     * Set by the constructor or the setter. While it is null, favorite clicks do nothing.
     */
    private IxmerexFavoriteItemClick mListener;
    public void setIxmerexFavoriteItemClickListener(IxmerexFavoriteItemClick mListener){
        this.mListener=mListener;
    }
}
