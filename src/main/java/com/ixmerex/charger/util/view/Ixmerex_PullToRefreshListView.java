/*
 * ListView with a pull-down header and a load-more footer, both hidden by a negative top padding
 * equal to their measured height. Touch handling moves the header by half the finger distance and
 * steps a three-state machine: pulling, release-to-refresh and refreshing. Entering the refreshing
 * state calls onDownPullRefresh. Scroll callbacks track whether the last row is on screen; when
 * scrolling flings or stops there, the footer is shown and onLoadingMore is called. The caller
 * must call hideHeaderView and hideFooterView when its work is done, or no new refresh or load can
 * start.
 */
package com.ixmerex.charger.util.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.Ixmerex_PullToRefreshListener;
import com.ixmerex.charger.util.log.YLog;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Ixmerex_PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	private Context mContext;
	private static final String TAG = "RefreshListView";
	/**
	 * 底部FooterView
	 */
	private View footerView;
	/**
	 * FooterView的高度
	 */
	private int footerViewHeight;
	/**
	 * 顶部headerView
	 */
	private View headerView;
	/**
	 * HeaderView高度
	 */
	private int headerViewHeight;

	/**
	 * 顶部布局文件中的控件
	 */
	private ImageView ivArrow;
	private ProgressBar mProgressBar;
	private TextView tvState;

	/**
	 * 下拉刷新
	 */
	private final int STATE_DOWN_PULL_REFRESH = 0;
	/**
	 * 松开刷新
	 */
	private final int STATE_RELEASE_REFRESH = 1;
	/**
	 * 正在刷新中
	 */
	private final int STATE_REFRESHING = 2;

	/**
	 * Changed only by onTouchEvent and hideHeaderView. refreshHeaderView updates the header icon
	 * to match it.
	 */
	private int currentState = STATE_DOWN_PULL_REFRESH;
	/**
	 * 向上的箭头翻转180度
	 */
	private Animation upAnimation;
	/**
	 * 向下的箭头翻转180度
	 */
	private Animation downAnimation;

	private Ixmerex_PullToRefreshListener mOnRefreshListener;
	/**
	 * 标记当前是否正在加载更多
	 */
	private boolean isLoadingMore = false;

	public Ixmerex_PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ListView的构造函数，第一步执行
		if (!isInEditMode()) {
			// In the layout editor the header, footer and scroll listener are not attached.
			mContext = context;
			initHeaderView();
			initFooterView();
			this.setOnScrollListener(this);
		}
	}

	/**
	 * 初始化底部FooterView
	 */
	private void initFooterView() {
		footerView = View.inflate(getContext(), R.layout.ixmerex_listview_footer,
				null);
		this.addFooterView(footerView);
		// A measure spec of 0 means UNSPECIFIED, so the footer reports its natural height before
		// it is laid out. That height becomes the offset that hides it.
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerViewHeight, 0, 0);
	}

	/**
	 * 初始化顶部headerView
	 */
	private void initHeaderView() {
		headerView = View.inflate(getContext(),
				R.layout.ixmerex_listview_header_pull, null);
		ivArrow = (ImageView) headerView
				.findViewById(R.id.iv_listview_header_arrow);
		mProgressBar = (ProgressBar) headerView
				.findViewById(R.id.pb_listview_header);
		headerView.measure(0, 0);
		headerViewHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		this.addHeaderView(headerView);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mProgressBar.setIndeterminateDrawable(getResources()
					.getDrawable(R.drawable.load_animation));
		}
	}

	private String getLastUpdateTime() {
		// 获取当前系统毫秒值
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		long millis = System.currentTimeMillis();
		String result = simpleDateFormat.format(millis);
		return result;
	}

	private void initAnimation() {
		// 向上的：箭头翻转180度
		upAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setDuration(500);
		upAnimation.setFillAfter(true);

		downAnimation = new RotateAnimation(-180f, -360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		downAnimation.setDuration(500);
		downAnimation.setFillAfter(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A child may consume ACTION_DOWN so that it never reaches onTouchEvent. Recording it
			// here gives ACTION_MOVE a valid start point.
			downY = (int) ev.getY();
			YLog.i("MotionEvent", "ACTION_MOVE->downY = " + downY);
		}
		return super.onInterceptTouchEvent(ev);
	}

	private int downY;
	private int firstVisibleItemPosition;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A refresh under way keeps its state until hideHeaderView ends it.
			if (this.currentState != STATE_REFRESHING) {
				this.currentState = STATE_DOWN_PULL_REFRESH;
			}
			downY = (int) ev.getY();

			YLog.i("MotionEvent", "ACTION_MOVE->downY = " + downY);

			break;
		case MotionEvent.ACTION_MOVE:
			int moveY = (int) ev.getY();
			// Example with an 80 px header: moving from y 100 to y 300 gives diff 100 and
			// paddingTop 20, which is above zero, so the state becomes release-to-refresh. Moving
			// back to y 220 gives diff 60 and paddingTop -20, so the state returns to pulling.
			int diff = (moveY - downY) / 2;

			int paddingTop = -headerViewHeight + diff;
			YLog.i("MotionEvent", "ACTION_MOVE->diff = (" + moveY + " - "
					+ downY + ") / 2=" + diff);

			if (diff > 0 && getFirstVisiblePosition() == 0) {
				YLog.i("MotionEvent", "firstVisibleItemPosition is "
						+ firstVisibleItemPosition);
				// The header is moved only when the list top is showing and the header has come at
				// least partly into view. Other moves go to normal list scrolling.
				if (firstVisibleItemPosition == 0
						&& -headerViewHeight < paddingTop) {

					if (paddingTop > 0
							&& this.currentState == STATE_DOWN_PULL_REFRESH) {
						// 松开刷新状态
						YLog.i("MotionEvent", "松开刷新");
						this.currentState = STATE_RELEASE_REFRESH;
						refreshHeaderView();
					} else if (paddingTop < 0
							&& this.currentState == STATE_RELEASE_REFRESH) {
						// 下拉刷新状态
						YLog.i("MotionEvent", "下拉刷新");
						this.currentState = STATE_DOWN_PULL_REFRESH;
						refreshHeaderView();
					}

					headerView.setPadding(0, paddingTop, 0, 0);
					// Consuming the move stops the ListView from scrolling while the header is
					// dragged.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			YLog.i("MotionEvent", "ACTION_UP");
			if (this.currentState == STATE_RELEASE_REFRESH) {
				// A top padding of zero keeps the header fully visible while refreshing. Releasing
				// while still in the pulling state snaps the header back out of view.
				this.currentState = STATE_REFRESHING;
				// 正在刷新中状态
				headerView.setPadding(0, 0, 0, 0);
				refreshHeaderView();
			} else if (this.currentState == STATE_DOWN_PULL_REFRESH) {
				// 下拉刷新状态
				headerView.setPadding(0, -headerViewHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void refreshHeaderView() {
		switch (this.currentState) {
		case STATE_DOWN_PULL_REFRESH:
			YLog.writeLog("下拉刷新");
			ivArrow.setImageResource(R.drawable.refresh_1);
			break;
		case STATE_RELEASE_REFRESH:
			YLog.writeLog("松开刷新状态");
			ivArrow.setImageResource(R.drawable.refresh_15);
			break;
		// Reached only from the ACTION_UP release, so the listener is called once per release, on
		// the UI thread, inside the touch event.
		case STATE_REFRESHING:
			// 正在刷新中状态
			YLog.writeLog("正在刷新中状态");
			ivArrow.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onDownPullRefresh();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The fling state is checked as well as idle, so loading can start when a fling begins at
		// the bottom.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			YLog.writeLog("onScrollStateChanged:" + isScrollToBottom
					+ isLoadingMore);
			if (isScrollToBottom && isLoadingMore == false) {
				// The flag stays set until hideFooterView clears it, so onLoadingMore is not
				// called again while the caller is still loading.
				isLoadingMore = true;
				// 加载更多数据，在去显示 底部的footerView
				YLog.writeLog("加载更多数据");
				// Selecting past the last item scrolls to the end, which brings the full-height
				// footer into view.
				footerView.setPadding(0, 0, 0, 0);

				// 跳转到最后一条显示
				this.setSelection(this.getCount());

				if (mOnRefreshListener != null) {
					mOnRefreshListener.onLoadingMore();
				}
			}
		}
	}

	private boolean isScrollToBottom;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount 总条目个数

		if (firstVisibleItem > 0) {
			// Called on every scroll callback, not only when the value changes. Position 0 is the
			// header row.
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onFirsItemVisibleChanged(false);
			}
		} else {
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onFirsItemVisibleChanged(true);
			}
		}
		// onTouchEvent reads this value. In the check below, positions count the header and footer
		// rows, so the list counts as at the bottom once the footer row is on screen.
		firstVisibleItemPosition = firstVisibleItem;
		// getLastVisiblePosition()当前屏幕所看到的子项里最后一个子项的位置 == totalItemCount - 1
		if (this.getLastVisiblePosition() == totalItemCount - 1) {
			// 说明用户意图滑动到底部
			isScrollToBottom = true;
		} else {
			isScrollToBottom = false;
		}

	}

	public void setOnRefreshListener(Ixmerex_PullToRefreshListener mOnRefreshListener) {
		this.mOnRefreshListener = mOnRefreshListener;
	}

	/**
	 * Only changes the icon; the header stays open and the state stays refreshing until
	 * hideHeaderView is called.
	 */
	public void RefreshFinish() {
		mProgressBar.setVisibility(View.GONE);
		ivArrow.setVisibility(View.VISIBLE);
		ivArrow.setImageResource(R.drawable.refresh_finish);
	}

	/**
	 * 隐藏头部导航布局文件
	 */
	public void hideHeaderView() {
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		ivArrow.setImageResource(R.drawable.refresh_1);
		currentState = STATE_DOWN_PULL_REFRESH;
	}

	/**
	 * 隐藏底部FooterView
	 */
	public void hideFooterView() {
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		isLoadingMore = false;
	}
}
