package com.fennerio.admin.welcome;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's fragments. The screens brought in so far use only what
 * {@link Fragment} already provides.
 */
public class BaseFragment extends Fragment {
}
