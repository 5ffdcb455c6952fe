/*
 * ScrollView with an on/off switch. While it is off, the view neither intercepts its children's
 * touches nor handles its own, so a child being dragged keeps the whole gesture.
 */
package com.selsanex.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that can stop scrolling while a child (the gallery) is dragged.
 */
public class BCScrollView extends ScrollView {

	private boolean scrollingEnabled = true;

	public BCScrollView(Context context) {
		super(context);
	}

	public BCScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled) {
		scrollingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// && short-circuits, so while disabled the superclass never sees the event.
		return scrollingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollingEnabled && super.onTouchEvent(ev);
	}
}
