/*
 * Pager adapter that reuses page views: destroyItem hands each removed page to a ViewRecycler
 * under its view type, and instantiateItem offers a pooled view to the subclass's getView as
 * convertView before adding the result to the container.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final ViewRecycler recycler;

	public RecyclingPagerAdapter() {
		this(new ViewRecycler());
	}

	RecyclingPagerAdapter(ViewRecycler viewRecycler) {
		recycler = viewRecycler;
		// getViewTypeCount runs during construction, so an override must not rely on subclass
		// fields that are set later.
		viewRecycler.setViewTypeCount(getViewTypeCount());
	}

	@Override
	public void notifyDataSetChanged() {
		recycler.scrapActiveViews();
		super.notifyDataSetChanged();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		int viewType = getItemViewType(position);
		View view = null;
		// a view type of -1 is never recycled
		if (viewType != -1) {
			view = recycler.obtainView(position, viewType);
		}
		view = getView(position, view, container);
		container.addView(view);

		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		int viewType = getItemViewType(position);
		if (viewType != -1) {
			recycler.addScrap(view, position, viewType);
		}
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object that instantiateItem returns, so an identity
		// comparison is enough.
		return view == object;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);

}
