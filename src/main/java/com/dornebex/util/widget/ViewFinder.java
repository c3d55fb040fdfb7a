/*
 * Wraps one root view to find children by id and set their click listener or visibility. Each
 * setter calls a method on the found view, so an id not under the root throws
 * NullPointerException.
 */
package com.dornebex.util.widget;

import android.view.View;

/**
 * @description 在一个根视图中按 id 查找子视图
 */
public class ViewFinder {

	private final View rootView;

	public ViewFinder(View rootView) {
		this.rootView = rootView;
	}

	public View getView(int id) {
		return rootView.findViewById(id);
	}

	public View findViewById(int id) {
		return getView(id);
	}

	public void setOnClickListener(int id, View.OnClickListener listener) {
		getView(id).setOnClickListener(listener);
	}

	/**
	 * INVISIBLE keeps the view's space in the layout, unlike setGone.
	 */
	public void setInVisible(int id) {
		getView(id).setVisibility(View.INVISIBLE);
	}

	public void setGone(int id) {
		getView(id).setVisibility(View.GONE);
	}
}
