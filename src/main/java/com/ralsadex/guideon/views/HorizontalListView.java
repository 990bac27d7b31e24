/*
 * Builds every card at once, without recycling, and onLayout places them left to right shifted by
 * -scrollX, so scrolling is a layout pass. Every touch goes to a gesture detector and then to the
 * cards; once a drag becomes a scroll, the view takes over the rest of the gesture.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays out its adapter's views side by side in one row, scrolled by a
 * horizontal drag. It follows the adapter's changes, and a tap on a card is an item click with
 * that card's adapter position; the card's own buttons keep their clicks.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Pixels the row is shifted left, kept between 0 and the row width minus this view's width.
	 */
	private int scrollX;
	/**
	 * Set by a gesture's first scroll and cleared on ACTION_DOWN; while it is set, the cards lose
	 * the events and get ACTION_CANCEL.
	 */
	private boolean scrolling;
	private final GestureDetector gestures;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any change rebuilds all cards and returns to the start of the row.
			reload();
		}

		@Override
		public void onInvalidated() {
			reload();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrolling = true;
				// GestureDetector's dx is the previous x minus the current x, so a drag to the
				// left gives a positive dx and moves the row left.
				scrollBy((int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& !hasClickAt(child, e.getX() - child.getLeft(), e.getY() - child.getTop())) {
						// Child index i is the adapter position, since reload adds the views in
						// adapter order and never reuses them.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Whether a view of the card under the point handles its own clicks, as the delete button does. */
	private static boolean hasClickAt(View view, float x, float y) {
		if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight() || view.getVisibility() != VISIBLE) {
			return false;
		}
		if (view.hasOnClickListeners()) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (hasClickAt(child, x - child.getLeft(), y - child.getTop())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		reload();
	}

	private void reload() {
		removeAllViewsInLayout();
		scrollX = 0;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	/** Scrolls by dx pixels, within the row's ends. */
	private void scrollBy(int dx) {
		// The last card's right edge already includes the -scrollX shift, so adding scrollX gives
		// the row width: scrollX 100, right edge 500 and width 400 give a row of 600 and a limit
		// of 200; a row narrower than the view clamps to 0.
		int rowWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + scrollX;
		scrollX = Math.max(0, Math.min(scrollX + dx, rowWidth - getWidth()));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Cards with a positive width or height get it exactly; otherwise the width is
			// unbounded and the height is capped at this view's measured height.
			int childWidth = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidth, params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = -scrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			scrolling = false;
		}
		gestures.onTouchEvent(ev);
		// Always pass the event on so the cards see it, and claim it so the rest of the gesture
		// keeps coming here.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
