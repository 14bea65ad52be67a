/*
 * Shows a list of album images as swipeable full-screen pages, on top of RecyclingPagerAdapter, so
 * page views come back to getView as convertView. setItems replaces the list and refreshes the
 * pager. Each page loads its item's URL through Glide into a zoomable view, and a tap on the photo
 * or on the page finishes the hosting activity.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.bean.AlbumInfoBean;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailAdapter extends RecyclingPagerAdapter {

	private List<AlbumInfoBean> images = new ArrayList<>();
	private Activity activity;

	RequestOptions options;

	public ImageDetailAdapter(Activity activity) {
		this.activity = activity;
		options = ImageOptions.getDefaultPicOptions();
	}

	/**
	 * Keeps the given list itself; passing null leaves the pager with zero pages, because getCount
	 * checks for null.
	 */
	public void setItems(List<AlbumInfoBean> list) {
		this.images = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		final ImageHolder holder;
		// A null view means nothing was recycled: inflate a page, keep its holder in the plain tag
		// and the tap listener under the photo view's id key, so a reused view needs no new lookup
		// or listener.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.fragment_image_detail, null);
			holder = new ImageHolder();
			holder.photoView = (ZoomImageView) view.findViewById(R.id.imageView);
			PhotoTapListener listener = new PhotoTapListener();
			holder.photoView.setOnPhotoTapListener(listener);

			view.setTag(holder);
			view.setTag(holder.photoView.getId(), listener);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});

		} else {
			holder = (ImageHolder) view.getTag();
		}

		// Loading through the application instance ties the request to the app rather than to this
		// activity's lifecycle.
		Glide.with(MainApplication.getInstance()).load(images.get(position).getUrl()).apply(options).into(holder.photoView);

		return view;
	}

	final class ImageHolder {
		ZoomImageView photoView;
	}

	private class PhotoTapListener implements ZoomImageView.OnPhotoTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			activity.finish();
		}
	}

}
