/*
 * Shows one family group's details and lets the user ask to join it. initView sends operaFamily
 * with operation 14 for the "familyInfoId" extra. handleResponse then stores the returned
 * FamilyInfo in groupInfo and fills the header views, and loadMembers asks for members, which
 * showMembers hands to the horizontal adapter. The join click and the bus listener that opens
 * GroupMemberFragmentActivity both read groupInfo, so they depend on that first response; the join
 * click returns early while it is null. The bus subscription is released in onDestroy.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.FamilyGroupPeopleAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class GroupInfoActivity extends BaseActivity {
   @BindView(R.id.group_info_titleBar)SimpleTitleBar titleBar;
   @BindView(R.id.group_info_notice)TextView notice;
   @BindView(R.id.group_info_member)TextView member;
   @BindView(R.id.group_info_create_time)TextView createTime;
   @BindView(R.id.group_info_image)ImageView imageView;
   @BindView(R.id.group_info_create_recycler)RecyclerView recyclerView;
   private FamilyGroupPeopleAdapter adapter;
   private Subscription subscription;
   /**
    * Null until the operation-14 response is handled; replaced on each such response.
    */
   private ChatProto.FamilyInfo groupInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_info;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        int familyInfoId = getIntent().getIntExtra("familyInfoId",0);
        // getIntExtra also returns 0 when the extra is missing, so both cases close the screen
        // without sending any request.
        if (familyInfoId == 0){
            finish();
        }else {
            ApiClient.getInstance().operaFamily(14, 0, ChatProto.FamilyInfo.newBuilder().setId(familyInfoId).build(), new Action1<Message>() {
                @Override
                public void call(Message result) {
                    handleResponse(result,14);
                }
            });

            LinearLayoutManager gl = new LinearLayoutManager(this);
            gl.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(gl);
            adapter = new FamilyGroupPeopleAdapter(this,getSupportFragmentManager());
            recyclerView.setAdapter(adapter);
            // Any bus event with value 256 opens the member screen, passing groupInfo serialized
            // to bytes, which GroupMemberFragmentActivity parses back with FamilyInfo.parseFrom.
            subscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
                @Override
                public void call(BusEvent busEvent) {
                    if (busEvent.value == 256) {
                        Intent intent = new Intent(GroupInfoActivity.this,GroupMemberFragmentActivity.class);
                        intent.putExtra("familyInfo",groupInfo.toByteArray());
                        startActivity(intent);
                    }
                }
            });
        }

    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    private void loadMembers(){
        // Asks for page 1 of the members for the horizontal preview row.
        ApiClient.getInstance().getFamilyMembers(groupInfo.getId(), MainApplication.getInstance().getUserInfo().getUserId(),
                1, new Action1<Message>() {
            @Override
            public void call(Message message) {
                showMembers(message);
            }
        });
    }

    private void showMembers(Message message) {
        // Network callbacks can arrive after the user has left; returning here keeps the views and
        // adapter of a finishing or destroyed activity untouched.
        if (isDestroyed() || isFinishing()){
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this,message);
        // A null parse result leaves the preview row as it was.
        if (response != null){   //成功
            try{
                ChatProto.ApiResponseData respData = response.getData();
                List<ChatProto.FamilyMember> list = respData.getFamilyMemberList().getMembersList();
                adapter.setMembers(list);
            }catch (Exception e){
                e.printStackTrace();
                SystemUtils.showToast(this,getString(R.string.str_msg_decode_error));
            }
        }
    }

    /**
     * Sends operation 2 with the whole FamilyInfo, and handleResponse shows the server's result
     * message as a toast.
     */
    @OnClick(R.id.group_info_join)void clickJoin() {
        if (groupInfo == null){
            return;
        }
        ApiClient.getInstance().operaFamily(2, 0, groupInfo, new Action1<Message>() {
            @Override
            public void call(Message result) {
                handleResponse(result,2);
            }
        });
    }

    /**
     * Serves both operations: type decides how the parsed response is read. 2 only toasts the
     * result message, 14 stores the group and renders it, and any other value parses the response
     * but changes nothing.
     */
    private void handleResponse(Message message, int type){
        if (isDestroyed() || isFinishing()){
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this,message);
        if (response != null){   //成功
            try{
                ChatProto.ApiResponseData respData = response.getData();
                if (type == 2){
                    SystemUtils.showToast(GroupInfoActivity.this,response.getResult().getMessage());
                }else if (type == 14){
                    groupInfo = respData.getFamilyInfoResponse().getFamily();
                    RequestOptions option=  ImageOptions.getAvatarOptions();
                    Glide.with(MainApplication.getInstance()).load(groupInfo.getAvatar()).apply(option).into(imageView);
                    // The title format receives name then id, and the member line receives current
                    // then maximum member count, so the format strings must take their arguments
                    // in that order.
                    titleBar.setCenterTv(String.format(getString(R.string.str_group_title_name),groupInfo.getName(),groupInfo.getId()));
                    notice.setText(groupInfo.getNotice());
                    member.setText(String.format(getString(R.string.str_group_people),groupInfo.getMemberCount(),groupInfo.getMaxMember()));
                    createTime.setText(groupInfo.getCreateTime());

                    // Members are requested only after groupInfo is set, because loadMembers reads
                    // its id.
                    loadMembers();
                }

            }catch (Exception e){
                e.printStackTrace();
                SystemUtils.showToast(this,getString(R.string.str_msg_decode_error));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops bus events from reaching this destroyed activity; the null check
        // covers the early-finish path, where no subscription was made.
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }

    }
}
