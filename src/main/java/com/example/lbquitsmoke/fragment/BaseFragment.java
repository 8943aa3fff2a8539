/*
 * rootView stays null until a subclass stores its view; nothing here sets it.
 */
package com.example.lbquitsmoke.fragment;

import android.app.Fragment;
import android.view.View;

/** A tab of the home screen; rootView keeps the inflated view between re-creations. */
public class BaseFragment extends Fragment {
	protected View rootView;
}
