/*
 * Shows a true-words red packet's question and answers and, for an unanswered packet this user
 * received, sends the chosen answer. initView decodes the packet from the intent and chooses
 * between the read-only view of showAnswered and a selectable list with the sure button. clickSure
 * posts the 1-based answer, and the reply goes to handleAnswerResponse. That method swaps in the
 * server's answered packet, redraws the list read-only and rewrites the stored chat message.
 * trueContent and answerAdapter are shared by these steps and replaced each time the list is
 * rebuilt.
 */
package com.alderio.xiaotianmi.activity;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.RealGameItemAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.ChatMessageBean;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.event.MessageEvent;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 真心话红包: the question of the "wordInfos" extra (a TrueContent) with its answers. The receiver
 * of an unanswered packet picks an answer and sends it; the sender ("isSelf") and an answered
 * packet show the right answer and the one given. "dbid" is the stored chat message, updated
 * with the answer.
 */
public class RedRealAnswerDialogActivity extends BaseActivity {
    @BindView(R.id.red_real_answer_question)
    TextView questionTv;
    @BindView(R.id.red_real_answer_gold)
    TextView goldTv;
    @BindView(R.id.red_real_answer_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.red_real_answer_sure)
    TextView sureBtn;

    private ChatProto.TrueContent trueContent;
    /**
     * Id of the stored chat row; it is 0 when the extra is missing, which makes
     * updateStoredMessage skip the database.
     */
    private long dbId;
    private RealGameItemAdapter answerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_real_answer;
    }

    @Override
    public void initView() {
        dbId = getIntent().getLongExtra("dbid", 0);
        try {
            trueContent = ChatProto.TrueContent.parseFrom(getIntent().getByteArrayExtra("wordInfos"));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // The return is needed: finish does not end initView, and the code below reads
            // trueContent, which was never set.
            finish();
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        questionTv.setText(trueContent.getQuestion().getQuestion());
        goldTv.setText(String.format(getString(R.string.str_gold_num), trueContent.getGold()));

        // State 0 is unanswered; only then may the receiver choose.
        if (getIntent().getBooleanExtra("isSelf", false) || trueContent.getState() != 0) {
            showAnswered(trueContent);
        } else {
            answerAdapter = new RealGameItemAdapter(this, 0, 0, false);
            recyclerView.setAdapter(answerAdapter);
            answerAdapter.setItems(getAnswers(trueContent.getQuestion()));
            sureBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The right answer (1-based, sent as the packet's type) is marked, with the one given.
     */
    private void showAnswered(ChatProto.TrueContent content) {
        answerAdapter = new RealGameItemAdapter(this, content.getType(), content.getAnswer(), true);
        recyclerView.setAdapter(answerAdapter);
        answerAdapter.setItems(getAnswers(content.getQuestion()));
        sureBtn.setVisibility(View.GONE);
    }

    /**
     * Answers A to D in order, so row n is answer n + 1; empty ones at the end are left out, as
     * RedpackageRealGameActivity hides them.
     */
    private ArrayList<String> getAnswers(ChatProto.QuestionItem question) {
        ArrayList<String> answers = new ArrayList<>();
        answers.add(question.getAnswerA());
        answers.add(question.getAnswerB());
        answers.add(question.getAnswerC());
        answers.add(question.getAnswerD());
        // Only trailing blanks are dropped, so indices keep matching answer letters. With A as x,
        // B blank, C as y and D blank, the list is [x, blank, y], and row 2 still means answer 3.
        // With all four blank, the loop stops at the empty list.
        while (answers.size() > 0 && TextUtils.isEmpty(answers.get(answers.size() - 1))) {
            answers.remove(answers.size() - 1);
        }
        return answers;
    }

    @OnClick(R.id.red_real_answer_sure)
    void clickSure() {
        if (answerAdapter.getSelectedPosition() == -1) {
            SystemUtils.showToast(this, getString(R.string.str_real_answer_select));
            return;
        }
        SystemUtils.showLoadingDialog(this, true);
        // The adapter's row is 0-based and is sent 1-based, so choosing answer A (row 0) sends 1.
        ApiClient.getInstance().answerRedTrueWords(answerAdapter.getSelectedPosition() + 1, trueContent.getId(), new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleAnswerResponse(message);
            }
        });
    }

    private void handleAnswerResponse(Message message) {
        // The loading dialog is closed on every reply, before the checks, even when the activity
        // is already closing and its views must not be touched.
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        // On a null parse the screen stays as it was, with the answer still selectable.
        if (response == null) {
            return;
        }
        try {
            trueContent = response.getData().getTrueWordsResult().getTrueContent();
            // The list is redrawn before the database write. If rewriting the stored message
            // fails, the answered view stays on screen and the decode-error toast follows.
            showAnswered(trueContent);
            updateStoredMessage(trueContent);
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * The chat row keeps the answered packet; event 258 makes an open chat show it.
     */
    private void updateStoredMessage(ChatProto.TrueContent content) throws InvalidProtocolBufferException {
        if (dbId == 0) {
            return;
        }
        ChatMessageBean bean = MainApplication.getInstance().daoSession.getChatMessageBeanDao().load(dbId);
        // A row that no longer exists is skipped, and no event is posted.
        if (bean != null) {
            // The row stores the ChatMessage as Base64 of its protobuf bytes. It is decoded, its
            // TrueContent replaced, and the rebuilt message written back through ChatDbHelper.
            ChatProto.ChatMessage chatMessage = ChatProto.ChatMessage.parseFrom(Base64.decode(bean.getMessageContent().getBytes(), Base64.DEFAULT));
            ChatMessageBean newBean = ChatDbHelper.updateMessageContent(dbId, chatMessage.toBuilder().setTrueContent(content).build());
            EventBus.getInstance().post(new MessageEvent(258, newBean));
        }
    }

    @OnClick(R.id.red_real_answer_close)
    void clickClose() {
        finish();
    }

    @Override
    public void onLeftClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }
}
