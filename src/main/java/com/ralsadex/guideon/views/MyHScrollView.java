package com.ralsadex.guideon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its listener of each scroll, and when the scroll reaches the
 * left or the right end.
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
		if (getChildCount() > 0 && l + getWidth() >= getChildAt(0).getWidth()) {
			onScrollListener.onRight();
		} else if (l == 0) {
			onScrollListener.onLeft();
		}
	}
}
