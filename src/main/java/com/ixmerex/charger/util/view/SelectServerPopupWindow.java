/*
 * A popup that lists the given strings, one row per entry, and reports which row was tapped
 * through the caller's item listener. Releasing a touch above the list, or below it but within the
 * display height, first calls the dismiss listener and then closes the popup. The inner adapter
 * reads the caller's list directly and reuses row views through a ViewHolder tag. The context must
 * be an Activity, because the touch handler casts it to read the display height.
 */
package com.ixmerex.charger.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.Ixmerex_OnItemClickListener;

import java.util.List;

public class SelectServerPopupWindow extends PopupWindow {
	/**
	 * Held by reference, not copied; the adapter reads it on every count and row request.
	 */
	private List<String> lists;
	private Context context;
	private View mMenuView;
	private ListView lv_server;
	private ServerAddressAdapter adapter;
	private Ixmerex_OnItemClickListener mPopWindowListener;
	/**
	 * Called only from the outside-touch path below, right before dismiss(), and not on other ways
	 * of closing.
	 */
	private PopWindowDismissListener dismissListeners;

	@SuppressWarnings("deprecation")
	public SelectServerPopupWindow(Context context,
			Ixmerex_OnItemClickListener itemsOnClick,
			PopWindowDismissListener dismissListeners, List<String> lists) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.mPopWindowListener = itemsOnClick;
		this.dismissListeners = dismissListeners;
		this.lists = lists;
		mMenuView = inflater.inflate(R.layout.popwindow_dialog_server, null);

		lv_server = (ListView) mMenuView.findViewById(R.id.lv_server);
		adapter = new ServerAddressAdapter();
		lv_server.setAdapter(adapter);
		// 设置SelectServerPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectServerPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectServerPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectServerPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The list's top and bottom in mMenuView's coordinates, measured again on every
				// touch event.
				int top = mMenuView.findViewById(R.id.lv_server).getTop();
				int bottom = mMenuView.findViewById(R.id.lv_server).getBottom();
				// 获取屏幕当前的高
				Display d = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// With the list spanning 100 to 700 on a 1920-pixel display, y 50 and y 900
					// close the popup, y 400 is on the list, and y 2000 is past the display height
					// and is ignored.
					if (y < top || ( bottom < y && y < d.getHeight() )) {
						dismissListeners.on_Dismiss_Click();
						dismiss();
					}
				}
				// Touches are always consumed, including those that do not close the popup.
				return true;
			}
		});

	}

	

	class ViewHolder {
		// 名称
		TextView textView;
	}

	class ServerAddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position in the list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row gets a holder stored as its tag; a recycled row already carries one, so
			// the lookup below works in both cases.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.engin_server_item, null);
				ViewHolder holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_server_item);

				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			String text = lists.get(position);
			holder.textView.setText(text);
			// The click listener is set again on every bind, so a recycled row reports its current
			// position, not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopWindowListener.on_Ixmerex_Item_Click(v, position);
				}
			});
			return convertView;
		}

	}
	//关闭弹出框接口回调
		public interface PopWindowDismissListener {

			public void on_Dismiss_Click();
		}
}
