/*
 * Shows a list of broadcast messages in a ViewPager with a row of dot indicators and advances the
 * page every three seconds. onCreateView binds the views and requests the broadcast list from
 * ApiClient. The response, and each later addBroadcast, rebuilds the adapter, posts BusEvent2 41
 * with the count and recreates the dots. onPageSelected runs from the pager listener, from
 * setupDots and from the handler; it marks the selected dot and re-arms a delayed message 37 that
 * moves to the next page, wrapping to the first. onDestroyView removes that pending message.
 */
package com.alderio.xiaotianmi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import com.chat.proto.model.ChatProto.ApiResponse;
import com.chat.proto.model.ChatProto.ChatMessage;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.TopBroadcastPagerAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class TopBroadCastFragment extends Fragment {
    /**
     * Index of the selected page, carried over when setupDots rebuilds the indicators.
     */
    int currentPosition = 0;
    @BindView(R.id.fragment_mall_list_viewpage)
    ViewPager   viewPager;
    @BindView(R.id.fragment_mall_list_dot_layout)
    LinearLayout dotsLayout;
    /**
     * One dot per broadcast, recreated by setupDots, and null until setupDots first runs.
     */
    private ImageView[] dots;
    /**
     * Newest first through addBroadcast, which holds it to three. The initial load appends the
     * whole returned list.
     */
    private List<ChatMessage> broadcasts = new ArrayList<>(3);
    private TopBroadcastPagerAdapter adapter;
    /**
     * Main-thread handler that drives auto-scroll. Message 37 advances one page, and through
     * onPageSelected it schedules the next one.
     */
    @SuppressLint("HandlerLeak")
    Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // advance to the next page, wrapping around at the end
                case 37:
                    currentPosition++;
                    // Example: with three dots, from index 2 the index becomes 3, which is not
                    // below 3, so it wraps to 0.
                    if (currentPosition >= dots.length) {
                        currentPosition = 0;
                    }
                    onPageSelected(currentPosition);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcacast_top, container, false);
        ButterKnife.bind(this, view);
        loadBroadcasts();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the pending advance so the handler does not touch the pager after its view is
        // gone.
        autoScrollHandler.removeMessages(37);
        super.onDestroyView();
    }

    /**
     * Inserts at the front and, once three are held, drops the last item: [a,b,c] plus d gives
     * [d,a,b]. The pager and dots are then rebuilt from scratch.
     */
    public void addBroadcast(ChatMessage message) {
        if (broadcasts.size() == 3) {
            broadcasts.remove(2);
        }
        broadcasts.add(0,message);
        setPages(broadcasts);
        setupDots(broadcasts.size());
    }

    /**
     * Requests the list with arguments 1 and 0L. The callback receives the raw Message and hands
     * it to onBroadcastsLoaded.
     */
    private void loadBroadcasts() {
        ApiClient.getInstance().getBroadcastList(1, 0L, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onBroadcastsLoaded(message);
            }
        });
    }

    private void onBroadcastsLoaded(Message message) {
        // The callback can arrive after the activity is finishing or destroyed, and parsing and
        // view updates are then skipped.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), message);
            if (response != null) {
                // Any exception while reading the nested response data or rebuilding the views is
                // logged and shown as a decode-error toast.
                try {
                    broadcasts.addAll(response.getData().getBroadcastList().getMessagesList());
                    setPages(broadcasts);
                    setupDots(broadcasts.size());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
        }
    }

    /**
     * A new adapter is built on every call, which resets the pager. BusEvent2 41 carries the
     * current broadcast count to subscribers.
     */
    private void setPages(List<ChatMessage> broadcasts) {
        adapter = new TopBroadcastPagerAdapter(getChildFragmentManager(), broadcasts);
        viewPager.setAdapter(adapter);
        EventBus.getInstance().post(new BusEvent2(41, broadcasts.size()));
    }

    /**
     * Recreates one ImageView per item with 10-pixel side margins, then reapplies the remembered
     * selection. That also restarts the auto-scroll timer.
     */
    private void setupDots(int size) {
        dotsLayout.removeAllViews();
        dots = new ImageView[size];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        for (int i = 0; i < dots.length; i++) {
            ImageView dot = new ImageView(getActivity());
            dots[i] = dot;
            dotsLayout.addView(this.dots[i], params);
        }
        onPageSelected(currentPosition);
    }

    /**
     * Marks the dot at the current index and resets all others, then moves the pager there and
     * restarts the three-second countdown. A manual swipe therefore postpones the next automatic
     * advance.
     */
    @OnPageChange(R.id.fragment_mall_list_viewpage)
    void onPageSelected(int position) {
        if (position < dots.length) {
            currentPosition = position;
        }
        for (int i = 0; i < dots.length; i++) {
            dots[currentPosition].setBackgroundResource(R.drawable.dot_top);
            if (currentPosition != i) {
                dots[i].setBackgroundResource(R.drawable.dot_top_nor);
            }
        }
        viewPager.setCurrentItem(currentPosition);
        autoScrollHandler.removeMessages(37);
        autoScrollHandler.sendEmptyMessageDelayed(37, 3000L);
    }
}
