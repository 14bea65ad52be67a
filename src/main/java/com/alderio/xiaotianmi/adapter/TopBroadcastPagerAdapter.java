/*
 * Turns a list of chat messages into pager pages, one TopBroadcastItemFragment per message,
 * passing each message to its fragment as serialized bytes.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.alderio.xiaotianmi.fragment.TopBroadcastItemFragment;
import com.chat.proto.model.ChatProto.ChatMessage;

import java.util.List;

public class TopBroadcastPagerAdapter extends FragmentPagerAdapter {

	private List<ChatMessage> items;

	public TopBroadcastPagerAdapter(FragmentManager fm, List<ChatMessage> items) {
		super(fm);
		this.items = items;
	}

	@Override
	public Fragment getItem(int position) {
		ChatMessage message = items.get(position);
		return TopBroadcastItemFragment.newInstance(message.toByteArray());
	}

	@NonNull
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// FragmentPagerAdapter may return a fragment it already holds without calling getItem, so
		// the current message bytes are pushed into it again here to keep the page in step with
		// the list.
		TopBroadcastItemFragment fragment = (TopBroadcastItemFragment) super.instantiateItem(container, position);
		fragment.setMessageBytes(items.get(position).toByteArray());
		return fragment;
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		//强制Fragment重新建立
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Pages carry no titles; every position gets an empty string.
		return "";
	}

}
