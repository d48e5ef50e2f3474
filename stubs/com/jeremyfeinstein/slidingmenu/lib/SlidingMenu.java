package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served by the registries here): a frame that holds the
 * content view and a menu view laid over it, shown or hidden without sliding animation. As in the
 * library, a swipe to the right that starts at the left edge of the content opens the menu, and a
 * swipe to the left over the open menu closes it.
 */
public class SlidingMenu extends FrameLayout {

    private View content;
    private View menu;
    private final int touchSlop;
    /** Width of the left edge where an opening swipe starts (48dp). */
    private final float edge;
    private float downX;
    private float downY;
    private boolean fromEdge;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edge = 48 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a gesture that no child takes, so its moves arrive here.
        return swipe(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN && (fromEdge || isMenuShowing());
    }

    /** Follows a gesture; true when a horizontal swipe has opened or closed the menu. */
    private boolean swipe(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            fromEdge = !isMenuShowing() && downX <= edge;
            return false;
        }
        float dx = event.getX() - downX;
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || Math.abs(dx) <= touchSlop
                || Math.abs(dx) <= Math.abs(event.getY() - downY)) {
            return false;
        }
        if (dx > 0 && fromEdge) {
            fromEdge = false;
            showMenu();
            return true;
        }
        if (dx < 0 && isMenuShowing()) {
            showContent();
            return true;
        }
        return false;
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return content;
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        if (menu != null) {
            menu.setVisibility(View.VISIBLE);
            menu.bringToFront();
        }
    }

    public void showContent() {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }

    /**
     * Switches at once; the library's toggle() animates the slide, and only toggle(false) switches
     * without animation.
     */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
