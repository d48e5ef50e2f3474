package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the SlidingMenu library's activity helper (not served by the registries here). It
 * wraps the activity's content view and the behind (menu) view in one SlidingMenu once the
 * activity has been created.
 */
public class SlidingActivityHelper {

    private static final String MENU_SHOWING = "SlidingActivityHelper.menuShowing";

    private final Activity activity;
    private SlidingMenu slidingMenu;
    private View aboveView;
    private boolean menuShowing;

    public SlidingActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(activity);
        menuShowing = savedInstanceState != null && savedInstanceState.getBoolean(MENU_SHOWING);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        // Returns quietly when no content view was registered; the library's helper throws
        // IllegalStateException when the above or behind view was not set in onCreate.
        if (aboveView == null || slidingMenu.getParent() != null) {
            return;
        }
        ViewGroup parent = (ViewGroup) aboveView.getParent();
        ViewGroup.LayoutParams params = aboveView.getLayoutParams();
        parent.removeView(aboveView);
        slidingMenu.setContent(aboveView);
        parent.addView(slidingMenu, params);
        if (menuShowing) {
            slidingMenu.showMenu();
        }
    }

    public View findViewById(int id) {
        return slidingMenu == null ? null : slidingMenu.findViewById(id);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(MENU_SHOWING, slidingMenu.isMenuShowing());
    }

    public void registerAboveContentView(View view, ViewGroup.LayoutParams params) {
        aboveView = view;
    }

    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    public void showContent() {
        slidingMenu.showContent();
    }

    public void showMenu() {
        slidingMenu.showMenu();
    }

    /** The stand-in has a single menu, shown on either side. */
    public void showSecondaryMenu() {
        slidingMenu.showMenu();
    }

    /** The stand-in never slides the action bar; the flag changes nothing here. */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return false;
    }
}
