/*
 * ViewPager that stops swipe paging whenever pagingEnabled is false. In that state both touch
 * hooks short-circuit to false without calling the superclass. The flag starts true.
 */
package com.fennerio.sdk.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Un ViewPager personalizado que solo gestiona el paging si está habilitado.
 */
public class CustomViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With && short-circuiting, super is skipped entirely when paging is off, so the pager
		// neither intercepts its children's touches nor tracks a drag.
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}
}
