/*
 * Provides the chat screen's bottom panel with three actions: taking a photo, picking one picture
 * from the gallery, and opening SendRedPackageActivity for the chat partner. newInstance stores
 * the partner's serialized UserInfo under "userinfo". onCreate parses it back into userInfo, and
 * clickRed serializes it again into the intent.
 */
package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto.UserInfo;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.SendRedPackageActivity;
import com.alderio.xiaotianmi.util.PictureSelectorHelper;

public class ChatBottomFragment extends Fragment {
    private UserInfo userInfo;

    /**
     * The key written here must match the one read in onCreate.
     */
    public static ChatBottomFragment newInstance(byte[] userParam) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("userinfo", userParam);
        ChatBottomFragment fragment = new ChatBottomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            byte[] userParam = bundle.getByteArray("userinfo");
            // If parsing fails, the error is only printed and userInfo stays null.
            try {
                userInfo = UserInfo.parseFrom(userParam);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflation binds the three click handlers. The fragment keeps no view fields.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_bottom, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.tv_photo)
    void clickPhoto() {
        PictureSelectorHelper.openCameraSingle(getActivity());
    }

    @OnClick(R.id.tv_local)
    void clickLocal() {
        PictureSelectorHelper.openGallerySingle(getActivity());
    }

    /**
     * Passes sourceId 2 together with the partner's bytes, under the same "userinfo" key used for
     * this fragment's arguments.
     */
    @OnClick(R.id.tv_red)
    void clickRed() {
        Intent intent = new Intent(getActivity(), SendRedPackageActivity.class);
        intent.putExtra("sourceId", 2);
        intent.putExtra("userinfo", userInfo.toByteArray());
        startActivity(intent);
    }
}
