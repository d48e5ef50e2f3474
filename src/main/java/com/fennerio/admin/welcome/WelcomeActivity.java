/*
 * Sets the welcome layout and fills its pager with two pages, each built by position through the
 * fragment builder. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed,
 * and the other page stays started.
 */
package com.fennerio.admin.welcome;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.ui.CustomViewPager;

/**
 * Welcome screen for a user with no linked account: a pager of two {@link WelcomeFragment}
 * pages, the login form and the sign-up form.
 */
public class WelcomeActivity extends AppCompatActivity {

    CustomViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        pager = findViewById(R.id.welcomePager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Runs only when the adapter has no fragment for that position yet; restored
                // fragments are reused, so per-page setup has to come through the builder's
                // arguments.
                return new WelcomeFragment.WelcomeFragmentBuilder().position(position).create();
            }

            @Override
            public int getCount() {
                // Positions 0 and 1 are the only pages.
                return 2;
            }
        });
    }
}
