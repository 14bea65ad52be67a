/*
 * Shows a list of gifts in a four-column grid. newInstance packs the gifts into one GiftList
 * protobuf stored as bytes in the arguments, and onCreate parses it back into the gifts field.
 * onCreateView then hands that list to a new adapter, and addGift forwards a single gift to the
 * same adapter afterwards.
 */
package com.alderio.xiaotianmi.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.GiftRecyclerViewAdapter;

import java.util.List;

public class GiftRecyclerViewFragment extends Fragment {

    @BindView(R.id.fragment_gift_recycler_view)
    RecyclerView recyclerView;

    private com.chat.proto.model.ChatProto.GiftList gifts;

    private GiftRecyclerViewAdapter adapter;

    public static GiftRecyclerViewFragment newInstance(List<com.chat.proto.model.ChatProto.GiftInfo> gifts) {
        com.chat.proto.model.ChatProto.GiftList.Builder builder = com.chat.proto.model.ChatProto.GiftList.newBuilder();
        // Wraps the list in a GiftList message so that it can travel as one byte array, keeping
        // the gifts in their given order.
        builder.addAllGifts(gifts);
        GiftRecyclerViewFragment fragment = new GiftRecyclerViewFragment();
        Bundle args = new Bundle();
        args.putByteArray("list", builder.build().toByteArray());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            byte[] giftBytes = getArguments().getByteArray("list");
            if (giftBytes != null) {
                try {
                    gifts = com.chat.proto.model.ChatProto.GiftList.parseFrom(giftBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_recyclerview, container, false);
        ButterKnife.bind(this, view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GiftRecyclerViewAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The adapter exists only after this method runs, so addGift must not be called before the
        // view is created.
        adapter.setGifts(gifts.getGiftsList());
        return view;
    }

    public void addGift(com.chat.proto.model.ChatProto.GiftInfo giftInfo) {
        // Passes the gift to the adapter's setSelectedGift; nothing is added to the gift list
        // here.
        adapter.setSelectedGift(giftInfo);
    }
}
