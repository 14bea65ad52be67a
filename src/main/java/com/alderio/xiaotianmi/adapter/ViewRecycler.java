/*
 * Holds views taken off pager pages for reuse, with one SparseArray pool per view type keyed by
 * the page position each view last showed. setViewTypeCount must run first to build the pools.
 * addScrap fills them, obtainView drains them and prefers a view from the same position, and
 * scrapActiveViews then trimScrap limit their size.
 */
package com.alderio.xiaotianmi.adapter;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {

	private int viewTypeCount;
	private View[] activeViews = new View[0];
	private int[] activeTypes = new int[0];
	private SparseArray<View> typeScrap;
	/**
	 * The pool index equals the view type; typeScrap is the same object as pool 0 and is used
	 * directly when there is only one type.
	 */
	private SparseArray<View>[] scrapByType;

	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}
		SparseArray<View>[] scrapByType = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapByType[i] = new SparseArray<>();
		}
		this.viewTypeCount = viewTypeCount;
		typeScrap = scrapByType[0];
		this.scrapByType = scrapByType;
	}

	protected boolean isTypeValid(int type) {
		return type >= 0;
	}

	View obtainView(int position, int viewType) {
		if (viewTypeCount == 1) {
			return pollScrap(typeScrap, position);
		} else {
			if ((viewType >= 0) && (viewType < scrapByType.length)) {
				return pollScrap(scrapByType[viewType], position);
			}
		}
		return null;
	}


	void addScrap(View view, int position, int viewType) {
		if (viewTypeCount == 1) {
			typeScrap.put(position, view);
		} else {
			// With several types, viewType must lie in 0..viewTypeCount-1, since it indexes the
			// pool array directly.
			scrapByType[viewType].put(position, view);
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			view.setAccessibilityDelegate(null);
	}


	void scrapActiveViews() {
		View[] activeViews = this.activeViews;
		int[] activeTypes = this.activeTypes;
		boolean multipleScraps = viewTypeCount > 1;

		SparseArray<View> scrapViews = this.typeScrap;
		for (int i = activeViews.length - 1; i >= 0; i--) {
			View victim = activeViews[i];
			if (victim != null) {
				int whichScrap = activeTypes[i];

				activeViews[i] = null;
				activeTypes[i] = -1;

				if (isTypeValid(whichScrap)) {
					if (multipleScraps) {
						scrapViews = scrapByType[whichScrap];
					}
					scrapViews.put(i, victim);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						victim.setAccessibilityDelegate(null);
				}
			}
		}

		trimScrap();
	}

	private void trimScrap() {
		int activeCount = activeViews.length;
		int typeCount = viewTypeCount;
		SparseArray<View>[] scrapByType = this.scrapByType;

		for (int i = 0; i < typeCount; i++) {
			SparseArray<View> scrap = scrapByType[i];
			int scrapCount = scrap.size();
			// Removes the highest-keyed entries until each pool holds at most activeViews.length
			// views; for example, 5 pooled and 3 active drops the entries at indices 4 and 3.
			int extra = scrapCount - activeCount;
			for (int j = scrapCount - 1, k = 0; k < extra; j--, k++)
				scrap.remove(scrap.keyAt(j));
		}
	}

	static View pollScrap(SparseArray<View> scrap, int position) {
		View result = null;
		int size = scrap.size();
		if (size > 0) {
			// An exact position match is returned first; otherwise the last entry, which has the
			// highest key, is taken. With pool keys {1,4,7}, position 4 gets the view from 4 and
			// position 5 gets the view from 7; an empty pool yields null.
			for (int i = 0; i < size; i++) {
				int fromPosition = scrap.keyAt(i);
				View scrapView = scrap.get(fromPosition);
				if (fromPosition == position) {
					scrap.remove(fromPosition);
					return scrapView;
				}
			}
			result = scrap.valueAt(size - 1);
			scrap.remove(scrap.keyAt(size - 1));
		}
		return result;
	}

}
