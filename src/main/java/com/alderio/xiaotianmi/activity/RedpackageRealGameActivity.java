/*
 * Lets a user pick a truth question for a red-packet game, mark one of its answers as correct,
 * enter a coin amount and submit it. initViews reads the user from the intent and requests the
 * question list. The response fills questions and shows the first item through showQuestion.
 * currentQuestion and selectedIndex are shared state: the answer click handlers change
 * selectedIndex, choosing another question from the popup resets it, and sendTrue reads both. A
 * successful submit passes the returned content to ChatMessageSender and closes the screen.
 */
package com.alderio.xiaotianmi.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gyf.barlibrary.ImmersionBar;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.RealGameQuestionItemAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.api.ChatMessageSender;
import com.alderio.xiaotianmi.util.PopupHelper;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * 红包真心话模块
 */

public class RedpackageRealGameActivity extends BaseActivity implements RealGameQuestionItemAdapter.OnItemClickListener {

    @BindView(R.id.red_real_game_model_text)
    TextView trueQuestion;

    @BindView(R.id.red_real_game_answer_coin)
    EditText coinEdit;

    /**
     * Order matters: index 0 to 3 here is answer A to D, and selectedIndex indexes into this
     * array.
     */
    @BindViews({R.id.red_real_game_answer_a,
            R.id.red_real_game_answer_b,
            R.id.red_real_game_answer_c,
            R.id.red_real_game_answer_d})
    TextView[] trueAnswers;

    /**
     * Parsed from the "userinfo" intent extra; stays null if parsing throws.
     */
    private ChatProto.UserInfo userInfo;
    private List<ChatProto.QuestionItem> questions;
    /**
     * The question the chosen answer refers to; set by showQuestion and read by sendTrue.
     */
    ChatProto.QuestionItem currentQuestion;
    /**
     * -1 means no answer is chosen; otherwise 0 to 3, matching the slots in trueAnswers.
     */
    int selectedIndex = -1;

    /**
     * Created on the first tap on the question and reused for every later tap.
     */
    private PopupWindow popupWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_real_game;
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarView(R.id.top_view).statusBarDarkFont(true).navigationBarColor(R.color.white).fullScreen(false).init();
    }

    @Override
    public void initViews() {
        // Pan mode keeps the focused coin field visible above the keyboard without resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        byte[] userData = getIntent().getByteArrayExtra("userinfo");
        try {
            userInfo = ChatProto.UserInfo.parseFrom(userData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // The loading dialog is dismissed in handleQuestionResponse once the request answers.
        SystemUtils.showLoadingDialog(this, true);
        ApiClient.getInstance().getRedTrueWords(new Action1<Message>() {
            @Override
            public void call(Message m) {
                handleQuestionResponse(m);
            }
        });
    }

    private void handleQuestionResponse(Message m) {
        // The reply can arrive after the user has left; returning early keeps it from touching
        // views of a dead activity.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        SystemUtils.dismissLoadingDialog();
        ChatProto.ApiResponse model = ApiClient.getInstance().parseResult(this, m);
        if (model != null) {
            try {
                questions = model.getData().getQuestionList();
                // An empty list makes get(0) throw, and the catch below turns that into the
                // decode-error toast, as it does for any other failure while reading the data.
                showQuestion(questions.get(0));
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    /**
     * Each answer slot is shown only when its text is non-empty, so a question with two options
     * shows A and B and hides C and D with GONE, letting the remaining slots close up.
     */
    private void showQuestion(ChatProto.QuestionItem item) {
        currentQuestion = item;
        trueQuestion.setText(item.getQuestion());

        if (!TextUtils.isEmpty(item.getAnswerA())) {
            trueAnswers[0].setText(item.getAnswerA());
            trueAnswers[0].setVisibility(View.VISIBLE);
        } else {
            trueAnswers[0].setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getAnswerB())) {
            trueAnswers[1].setText(item.getAnswerB());
            trueAnswers[1].setVisibility(View.VISIBLE);
        } else {
            trueAnswers[1].setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getAnswerC())) {
            trueAnswers[2].setText(item.getAnswerC());
            trueAnswers[2].setVisibility(View.VISIBLE);
        } else {
            trueAnswers[2].setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getAnswerD())) {
            trueAnswers[3].setText(item.getAnswerD());
            trueAnswers[3].setVisibility(View.VISIBLE);
        } else {
            trueAnswers[3].setVisibility(View.GONE);
        }
    }

    @Override
    public void onLeftClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

    @OnClick(R.id.red_real_game_return)
    void backReturn() {
        finish();
    }

    /**
     * Tapping the answer that is already chosen does nothing; otherwise the previous choice is
     * deselected before the new one is selected, so at most one slot is marked. Example: with B
     * chosen (1), tapping C clears slot 1, sets selectedIndex to 2, and sendTrue later sends 3.
     */
    @OnClick(R.id.red_real_game_answer_a)
    void clickA() {
        if (selectedIndex == 0) {
            return;
        }
        if (selectedIndex != -1) {
            trueAnswers[selectedIndex].setSelected(false);
        }
        selectedIndex = 0;
        trueAnswers[selectedIndex].setSelected(true);
    }

    @OnClick(R.id.red_real_game_answer_b)
    void clickB() {
        if (selectedIndex == 1) {
            return;
        }
        if (selectedIndex != -1) {
            trueAnswers[selectedIndex].setSelected(false);
        }
        selectedIndex = 1;
        trueAnswers[selectedIndex].setSelected(true);
    }

    @OnClick(R.id.red_real_game_answer_c)
    void clickC() {
        if (selectedIndex == 2) {
            return;
        }
        if (selectedIndex != -1) {
            trueAnswers[selectedIndex].setSelected(false);
        }
        selectedIndex = 2;
        trueAnswers[selectedIndex].setSelected(true);
    }

    @OnClick(R.id.red_real_game_answer_d)
    void clickD() {
        if (selectedIndex == 3) {
            return;
        }
        if (selectedIndex != -1) {
            trueAnswers[selectedIndex].setSelected(false);
        }
        selectedIndex = 3;
        trueAnswers[selectedIndex].setSelected(true);
    }

    /**
     * Does nothing until questions has loaded with at least one item; the popup is built once,
     * from that list with this activity as listener, then shown below the question text on each
     * tap.
     */
    @OnClick(R.id.red_real_game_model_text)
    void clickQuestion() {
        if (questions != null && questions.size() > 0) {
            if (popupWindow == null) {
                popupWindow = PopupHelper.showRealGameQuestionPopup(this, questions, this);
            }
            popupWindow.showAsDropDown(trueQuestion);
        }
    }

    /**
     * Called by the popup with the tapped position; the new question replaces the old one, and any
     * chosen answer is cleared because its index referred to the previous question's options.
     */
    @Override
    public void onItemClick(int pos) {
        popupWindow.dismiss();
        showQuestion(questions.get(pos));

        if (selectedIndex != -1) {
            trueAnswers[selectedIndex].setSelected(false);
            selectedIndex = -1;
        }
    }

    /**
     * Requires an entered amount and a chosen answer before sending; the amount text is parsed as
     * an int and sent with the current question and the user's id.
     */
    @OnClick(R.id.red_real_game_send_nor)
    void sendTrue() {
        String value = coinEdit.getText().toString();
        if (TextUtils.isEmpty(value)) {
            SystemUtils.showToast(this, "请输入红包金额");
            return;
        }
        if (selectedIndex == -1) {
            SystemUtils.showToast(this, "请选择一个答案作为正确答案");
            return;
        }

        // the correct answer is sent as a 1-based number
        ApiClient.getInstance().sendRedTrueWords(selectedIndex + 1,
                currentQuestion, userInfo.getUserId(), Integer.parseInt(value), new Action1<Message>() {
                    @Override
                    public void call(Message m) {
                        handleSubmitResponse(m);
                    }
                });
    }

    /**
     * Only result code 200 acts: the true-words content in the response is sent as a chat message
     * under the user's id, and the activity finishes. Other codes leave the screen open, and an
     * exception while reading the data shows the decode-error toast.
     */
    private void handleSubmitResponse(Message m) {
        ChatProto.ApiResponse model = ApiClient.getInstance().parseResult(this, m);
        if (model != null) {
            try {
                if (model.getResult().getCode() == 200) {
                    ChatProto.TrueContent trueInfo = model.getData().getTrueWordsResult().getTrueContent();
                    ChatMessageSender.sendTrueMessage("" + userInfo.getUserId(), trueInfo, userInfo);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }
}
