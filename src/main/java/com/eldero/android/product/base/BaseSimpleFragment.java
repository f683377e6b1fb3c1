package com.eldero.android.product.base;

import android.support.v4.app.Fragment;

/**
 * Base of fragments that build their own view in onCreateView (e.g. LoginFragment), without the
 * presenter and injection contract of BaseFragment.
 */
public abstract class BaseSimpleFragment extends Fragment {
}
