package com.selsanex.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SwipeRefreshLayout whose pull can be switched off while a child (the gallery) is dragged.
 */
public class BCSwipeRefreshLayout extends SwipeRefreshLayout {

	private boolean scrollingEnabled = true;

	public BCSwipeRefreshLayout(Context context) {
		super(context);
	}

	public BCSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled) {
		scrollingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollingEnabled && super.onInterceptTouchEvent(ev);
	}

	/** Ends the refresh without the spinner's closing animation. */
	public void stopRefreshingImmediately() {
		setRefreshing(false);
		clearAnimation();
	}
}
