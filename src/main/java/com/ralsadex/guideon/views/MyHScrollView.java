package com.ralsadex.guideon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its listener of each scroll, when a scroll to the right
 * reaches the right end, and when the scroll is back at the left end.
 */
public class MyHScrollView extends HorizontalScrollView {
	private OnScrollListener onScrollListener;

	public interface OnScrollListener {
		void onScroll();

		void onRight();

		void onLeft();
	}

	public MyHScrollView(Context context) {
		super(context);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		onScrollListener.onScroll();
		// The right end is reached when the left edge plus the visible width meets the content's
		// width: content 1500, width 500, l 1000. Only a move to the right fires it, so scrolling
		// back from the end does not.
		if (l > oldl && getChildCount() > 0 && l + getWidth() >= getChildAt(0).getWidth()) {
			onScrollListener.onRight();
		} else if (l == 0) {
			onScrollListener.onLeft();
		}
	}
}
