/*
 * Extends ListView with pull-to-refresh and pull-to-load-more, both driven by onTouchEvent. A pull
 * at the top grows the header container's height and a pull at the bottom grows the footer's
 * bottom margin, both damped. On release past a threshold, startRefresh or startLoadMore sets the
 * state and calls the listener. The caller ends each operation with stopRefresh or stopLoadMore.
 */
package com.calverex.android.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calverex.android.R;

/**
 * A ListView that refreshes when pulled down past its header and loads more when pulled up past
 * its footer (or when the footer is clicked). The header is the list's first header row, so the
 * callers' own rows and headers start at position 1.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Pulls are damped so the header follows the finger at about half speed. */
	private static final float DAMPING = 1.8f;
	/** How far (px at 1x) the list must be pulled up past the footer to load more. */
	private static final int LOAD_MORE_DISTANCE = 50;

	private IXListViewListener listener;

	private LinearLayout headerContainer;
	private View headerContent;
	private ProgressBar headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	private int headerHeight;

	private View footerView;
	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	private boolean footerAdded = false;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;

	/**
	 * -1 means no gesture is in progress; onTouchEvent seeds it from the first event it sees.
	 */
	private float lastY = -1;
	private int loadMoreDistance;
	private ValueAnimator headerAnimator;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContainer = (LinearLayout) header.findViewById(R.id.xlistview_header_container);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		// Added as a non-selectable header in the constructor, before any caller can add one, so
		// it is always the first row.
		addHeaderView(header, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setVisibility(View.GONE);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click goes through the same guard as a pull, so it does nothing while loading
				// is disabled or already running.
				startLoadMore();
			}
		});

		loadMoreDistance = (int) (LOAD_MORE_DISTANCE * getResources().getDisplayMetrics().density);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after every header the callers add, so it stays the last row.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// INVISIBLE rather than GONE; with the flag false, pulls no longer move the header.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			// Enabling clears any pending loading state and puts the footer back to its idle hint.
			loading = false;
			footerContent.setVisibility(View.VISIBLE);
			showFooterNormal();
		} else {
			footerContent.setVisibility(View.GONE);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// refreshing is cleared first so resetHeaderHeight slides the header to 0 instead of
			// holding it open.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			showFooterNormal();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			// Covers a gesture whose DOWN this view never received, so the first MOVE gets a delta
			// from a real position rather than from -1.
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			if (headerAnimator != null) {
				// Stops a running slide so the finger takes over the header height from where it
				// is.
				headerAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Header case: the list is at the top and either the header is already open or the
			// finger moves down; once it is open, moving up shrinks it again, down to 0.
			if (pullRefreshEnable && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Damped: a 36px move down adds 36 / 1.8 = 20px of header height.
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / DAMPING));
				if (!refreshing) {
					// During a refresh the loading hint stays; otherwise the hint switches to
					// ready once the header is taller than headerHeight.
					headerHint.setText(getHeaderVisibleHeight() > headerHeight
							? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
				// Keeps the header row pinned at the top while it grows.
				setSelection(0);
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterPull() > 0 || deltaY < 0)) {
				// Footer case: the last visible row is the footer (getCount counts the header and
				// footer) and no load is running; an upward move, whose delta is negative, grows
				// the margin.
				setFooterPull((int) (getFooterPull() - deltaY / DAMPING));
				// At density 2 loadMoreDistance is 100px, so a 270px upward move gives a margin of
				// 150px and the ready hint.
				footerHint.setText(getFooterPull() > loadMoreDistance
						? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			// Finger lifted or gesture cancelled.
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				if (pullRefreshEnable && !refreshing && getHeaderVisibleHeight() > headerHeight) {
					startRefresh();
				}
				// Runs after startRefresh so that a refresh just started slides to headerHeight;
				// otherwise the header slides to 0.
				resetHeaderHeight();
			}
			if (getFooterPull() > 0) {
				// Read before setFooterPull(0) resets the margin, which would otherwise make it
				// always false.
				boolean ready = getFooterPull() > loadMoreDistance;
				setFooterPull(0);
				if (pullLoadEnable && ready) {
					startLoadMore();
				} else if (!loading) {
					showFooterNormal();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// A second pull or click while a load is running is ignored until stopLoadMore clears the
		// flag.
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void showFooterNormal() {
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/** Slides the header back: to its full height while refreshing, else out of sight. */
	private void resetHeaderHeight() {
		if (headerAnimator != null) {
			headerAnimator.cancel();
		}
		int target = refreshing ? headerHeight : 0;
		int from = getHeaderVisibleHeight();
		if (!refreshing) {
			headerProgress.setVisibility(View.GONE);
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
		headerAnimator = ValueAnimator.ofInt(from, target);
		headerAnimator.setDuration(250);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.start();
	}

	private int getHeaderVisibleHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		// Clamped at 0 so pushing up past closed never gives a negative height; the cast needs
		// headerContainer to sit in a LinearLayout.
		lp.height = Math.max(height, 0);
		headerContainer.setLayoutParams(lp);
	}

	private int getFooterPull() {
		// The footer pull is stored as the footer content's bottom margin, so the footer row grows
		// by that much below its content.
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int pull) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(pull, 0);
		footerContent.setLayoutParams(lp);
	}
}
