/*
 * Hosts a sliding side menu inside an AppCompat activity by passing each lifecycle step and menu
 * call to a SlidingActivityHelper created in onCreate. The helper must exist before any other
 * method here runs, because all of them reach it through mHelper. Content views go both to the
 * AppCompat delegate and to the helper, which places them above the menu. View lookups and key-up
 * events try one side first and fall back to the other.
 */
package com.fennerio.admin.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;

/**
 * AppCompat activity that hosts a SlidingMenu through a SlidingActivityHelper.
 */
public class SlidingActionBarActivity extends AppCompatActivity implements SlidingActivityBase {

	/**
	 * Created in onCreate and used by every later callback, so calling any of them before onCreate
	 * dereferences null.
	 */
	private SlidingActivityHelper mHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built only after super.onCreate, so the activity is already set up when the helper
		// attaches to it.
		mHelper = new SlidingActivityHelper(this);
		mHelper.onCreate(savedInstanceState);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		// Looks in the activity content first; only when that gives null does the search go to the
		// helper, which can reach the menu views.
		View v = getDelegate().findViewById(id);
		if (v != null)
			return v;
		return mHelper.findViewById(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mHelper.onSaveInstanceState(outState);
	}

	@Override
	public void setBehindContentView(int id) {
		// Inflated with no parent, so the layout's own root params are dropped and replaced by
		// MATCH_PARENT in both directions.
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		mHelper.setBehindContentView(v, params);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mHelper.getSlidingMenu();
	}

	@Override
	public void toggle() {
		mHelper.toggle();
	}

	@Override
	public void showContent() {
		mHelper.showContent();
	}

	@Override
	public void showMenu() {
		mHelper.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mHelper.showSecondaryMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		mHelper.setSlidingActionBarEnabled(b);
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The view goes to the delegate and is also registered with the helper as the content that
	 * slides above the menu; skipping either step leaves the view unplaced or the menu unable to
	 * move it.
	 */
	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		getDelegate().setContentView(v, params);
		mHelper.registerAboveContentView(v, params);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The helper gets the key first; the activity's default handling runs only when the helper
		// does not consume it.
		boolean b = mHelper.onKeyUp(keyCode, event);
		if (b) return b;
		return super.onKeyUp(keyCode, event);
	}


}
