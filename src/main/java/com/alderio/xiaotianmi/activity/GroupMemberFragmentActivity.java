/*
 * Opens the member list of one family group from a FamilyInfo passed as protobuf bytes in the
 * "familyInfo" extra. The bytes are parsed, the group name and id go into the title, and a
 * FamilyMemberFragment built from the group fills the container.
 */
package com.alderio.xiaotianmi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.chat.proto.model.ChatProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.fragment.FamilyMemberFragment;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class GroupMemberFragmentActivity extends BaseActivity {
    @BindView(R.id.attention_fragment_titleBar)
    SimpleTitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_attention_fragment;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        byte[] groupInfoBytes = getIntent().getByteArrayExtra("familyInfo");
        // Without the extra nothing is parsed, and the screen keeps its default title and an empty
        // container.
        if (groupInfoBytes != null){
            try{
                ChatProto.FamilyInfo groupInfo = ChatProto.FamilyInfo.parseFrom(groupInfoBytes);
                if (groupInfo != null) {
                    titleBar.setCenterTv(String.format(getString(R.string.str_group_title_name), groupInfo.getName(), groupInfo.getId()));

                    showFragment(FamilyMemberFragment.newInstance(groupInfo));
                }else {
                    finish();
                }
            }catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    /**
     * Same add-or-show step as GoldRecordActivity, committed with commitAllowingStateLoss so it
     * does not throw after the state is saved.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.attention_fragment_container, fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
