/*
 * Shows a bottom-sheet style dialog of actions on one family member: toggling the forbidden flag,
 * expelling, and granting or revoking two roles. The member arrives as protobuf bytes in the
 * arguments and is parsed in onCreate. In onCreateView, its role and forbidden flag choose the row
 * labels. Each tap opens an OptionDialog confirmation and closes this sheet at once. Confirming
 * sends an operation code with the member's user id through ApiClient, and handleResponse shows
 * the server's message and posts a bus event.
 */
package com.alderio.xiaotianmi.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto.ApiResponse;
import com.chat.proto.model.ChatProto.FamilyInfo;
import com.chat.proto.model.ChatProto.FamilyMember;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.OptionDialog;

import rx.functions.Action1;

public class MemberManagerFragment extends AppCompatDialogFragment {

    /**
     * Four action rows; tvRole2 keeps its layout text, while onCreateView may relabel the others.
     */
    @BindView(R.id.fragment_family_tv1)
    TextView tvRole1;
    @BindView(R.id.fragment_family_tv2)
    TextView tvRole2;
    @BindView(R.id.fragment_family_tv3)
    TextView tvRole3;
    @BindView(R.id.fragment_family_tv4)
    TextView tvRole4;
    /**
     * The confirmation currently shown; reassigned on every tap and read inside its own listener
     * to dismiss it.
     */
    private OptionDialog dialog;
    /**
     * Null when the arguments lacked the bytes or they failed to parse; onCreateView then
     * dismisses the sheet.
     */
    private FamilyMember memberInfo;

    /**
     * Stores the member as serialized bytes so it fits in a Bundle, and fragment arguments are
     * restored when the fragment is recreated.
     */
    public static MemberManagerFragment newInstance(FamilyMember info) {
        MemberManagerFragment fragment = new MemberManagerFragment();
        Bundle args = new Bundle();
        args.putByteArray("familyMemberInfo", info.toByteArray());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            byte[] bytes = args.getByteArray("familyMemberInfo");
            if (bytes != null) {
                try {
                    // A parse failure only logs, leaving memberInfo null.
                    memberInfo = FamilyMember.parseFrom(bytes);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
        // Called here because a dialog style only takes effect when set before the dialog is
        // created.
        setStyle(AppCompatDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_member_manage, container, false);
        ButterKnife.bind(this, view);
        // With no member there is nothing to act on, so the sheet closes; the view is still
        // returned.
        if (memberInfo == null) {
            dismiss();
        } else {
            // Example: role 3 puts the revoke text on tvRole3 and the set-manager text on tvRole4,
            // role 1 puts set texts on both, role 2 closes the sheet, and any other role keeps the
            // layout's texts.
            switch (memberInfo.getRole()) {
                case 1:
                    tvRole3.setText(R.string.str_member_manage_set_zhanglao);
                    tvRole4.setText(R.string.str_member_manage_set_manager);
                    break;
                case 2:
                    dismiss();
                    break;
                case 3: //长老
                    tvRole3.setText(R.string.str_member_manage_dis_zhanglao);
                    tvRole4.setText(R.string.str_member_manage_set_manager);
                    break;
                case 4: //管理
                    tvRole3.setText(R.string.str_member_manage_set_zhanglao);
                    tvRole4.setText(R.string.str_member_manage_dis_manager);
                    break;
            }

            // The first row's label follows the forbidden flag, matching the branch clickTv1
            // takes.
            if (memberInfo.getForbidden()) {
                tvRole1.setText(R.string.str_unforbit_user);
            } else {
                tvRole1.setText(R.string.str_forbit_user);
            }

        }
        return view;
    }

    @OnClick(R.id.fragment_family_tv1)
    void clickTv1() {
        // memberInfo is the snapshot from the arguments, so this choice reflects the member's
        // state when the sheet opened, not after earlier operations.
        if (memberInfo.getForbidden()) {
            dialog = new OptionDialog(getActivity()).showTitleMsg(getString(R.string.str_dialog_title), "是否取消 " + memberInfo.getUser().getNickname() + " 的禁言?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.ok_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.ok_sure:
                            dialog.dismiss();
                            sendOperation(9, memberInfo.getUser().getUserId()); //unforbit user
                            break;
                    }
                }
            });
            dialog.show();
        } else {
            dialog = new OptionDialog(getActivity()).showTitleMsg(getString(R.string.str_dialog_title), "是否禁言 " + memberInfo.getUser().getNickname() + "?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.ok_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.ok_sure:
                            dialog.dismiss();
                            sendOperation(8, memberInfo.getUser().getUserId());
                            break;
                    }
                }
            });
            dialog.show();
        }
        // The sheet closes right after the confirmation appears; the confirm listener still runs
        // later and reads memberInfo, which stays set on this object.
        dismiss();
    }

    @OnClick(R.id.fragment_family_tv2)
    void clickTv2() {
        // This row has a single action, so there is no state check; confirming sends code 7.
        dialog = new OptionDialog(getActivity()).showTitleMsg(getString(R.string.str_dialog_title), "是否逐出 " + memberInfo.getUser().getNickname() + "?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ok_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.ok_sure:
                        dialog.dismiss();
                        sendOperation(7, memberInfo.getUser().getUserId());
                        break;
                }
            }
        });
        dialog.show();
        dismiss();
    }

    @OnClick(R.id.fragment_family_tv3)
    void clickTv3() {
        // Role 3 is the role this row toggles: a member holding it gets code 15 on confirm, anyone
        // else gets 10.
        if (memberInfo.getRole() == 3) {
            dialog = new OptionDialog(getActivity()).showTitleMsg(getString(R.string.str_dialog_title), "是否撤销 " + memberInfo.getUser().getNickname() + " 的长老职位?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.ok_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.ok_sure:
                            dialog.dismiss();
                            sendOperation(15, memberInfo.getUser().getUserId());
                            break;
                    }
                }
            });
            dialog.show();
        } else {
            dialog = new OptionDialog(getActivity()).showTitleMsg(getString(R.string.str_dialog_title), "是否设置 " + memberInfo.getUser().getNickname() + " 为长老?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.ok_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.ok_sure:
                            dialog.dismiss();
                            sendOperation(10, memberInfo.getUser().getUserId());
                            break;
                    }
                }
            });
            dialog.show();
        }
        dismiss();
    }

    @OnClick(R.id.fragment_family_tv4)
    void clickTv4() {
        // Same toggle for role 4: code 16 when held, 11 otherwise, so for example a role-3 member
        // gets 11 here.
        if (memberInfo.getRole() == 4) {
            dialog = new OptionDialog(getActivity()).showTitleMsg(getString(R.string.str_dialog_title), "是否撤销 " + memberInfo.getUser().getNickname() + " 的管理职位?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.ok_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.ok_sure:
                            dialog.dismiss();
                            sendOperation(16, memberInfo.getUser().getUserId());
                            break;
                    }
                }
            });
            dialog.show();
        } else {
            dialog = new OptionDialog(getActivity()).showTitleMsg(getString(R.string.str_dialog_title), "是否设置 " + memberInfo.getUser().getNickname() + " 为管理?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.ok_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.ok_sure:
                            dialog.dismiss();
                            sendOperation(11, memberInfo.getUser().getUserId());
                            break;
                    }
                }
            });
            dialog.show();
        }
        dismiss();
    }

    /**
     * The family id is read from the app-wide familyInfo at send time, not from memberInfo.
     */
    private void sendOperation(int operaId, int userId) {
        // The request carries a FamilyInfo with only its id set, and the response Message is
        // handed to handleResponse.
        ApiClient.getInstance().operaFamily(operaId, userId, FamilyInfo.newBuilder().setId(MainApplication.getInstance().familyInfo.getId()).build(), new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleResponse(message);
            }
        });
    }

    private void handleResponse(Message response) {
        ApiResponse responseInfo = ApiClient.getInstance().parseResult(MainApplication.getInstance(), response);
        // When parseResult yields null, neither a toast nor an event follows.
        if (responseInfo != null) {
            try {
                // Uses the application instance for toasts and strings, so it does not depend on
                // the sheet, which is already dismissed, still being attached.
                SystemUtils.showToast(MainApplication.getInstance(), responseInfo.getResult().getMessage());
                // BusEvent 260 is posted only after the server message has been shown without an
                // exception.
                EventBus.getInstance().postEvent(new BusEvent(260));
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.str_msg_decode_error));
            }
        }
    }
}
