package com.ralsadex.guideon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows also scroll sideways, linked with a header: a horizontal drag scrolls
 * mListHead, and each row's programme strip (the row's child 1) is scrolled to the header's
 * offset, so the rows and the time header stay in line.
 */
public class HVListView extends ListView {
	/** The time header that the rows' strips follow. */
	public View mListHead;
	private final GestureDetector gestures;
	private boolean horizontal;

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Mostly vertical drags, and any drag before a header is set, return false, so the
				// list scrolls vertically as usual.
				if (mListHead == null || Math.abs(dx) < Math.abs(dy)) {
					return false;
				}
				horizontal = true;
				// The header's own width minus this view's width bounds the offset. With a 2000 px
				// header and an 800 px list, x stays within 0 to 1200.
				int max = Math.max(0, mListHead.getWidth() - getWidth());
				int x = Math.max(0, Math.min(mListHead.getScrollX() + (int) dx, max));
				mListHead.scrollTo(x, 0);
				for (int i = 0; i < getChildCount(); i++) {
					// Every row must be a ViewGroup whose child 1 is the strip. Only rows on
					// screen are moved here, so rows built later must take getHeadScrollX
					// themselves.
					View strip = ((ViewGroup) getChildAt(i)).getChildAt(1);
					strip.scrollTo(x, 0);
				}
				return true;
			}
		});
	}

	/** The header's horizontal offset, which every row's strip takes. */
	public int getHeadScrollX() {
		return mListHead == null ? 0 : mListHead.getScrollX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Reset on each new touch, so a tap after a sideways drag reaches the list again.
			horizontal = false;
		}
		gestures.onTouchEvent(ev);
		// While a drag is horizontal, the list's own handling is skipped, so it does not scroll
		// vertically at the same time.
		return horizontal || super.onTouchEvent(ev);
	}
}
