/*
 * Runs a three-choice betting round: the user picks one of three images, sets a count from 1 to
 * 999 and submits, while the round's jackpot, countdown and odds come from the server. loadRound
 * fetches the round, and handleRoundData paints it, locks the choice when the round reports a
 * remaining count, and starts a one-second countdown. A separate ten-second cycle reloads the
 * round while the page is visible. The Handler carries both repeating messages, and every
 * visibility change and view teardown removes them first, so at most one chain of each runs. A
 * successful bet updates the application-wide wealth and the coin labels, then reloads the round.
 */
package com.alderio.xiaotianmi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.WebViewActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.SystemUtils;

import rx.functions.Action1;

public class LuckyStarFragment extends Fragment {

    /**
     * Indexed by selectedIndex and parallel to normalImages and pressedImages, so index i in each
     * of the three arrays refers to the same choice.
     */
    @BindViews({R.id.fragment_lucky_star_1, R.id.fragment_lucky_star_2, R.id.fragment_lucky_star_3})
    ImageView[] imageViews;

    /**
     * Shows the cost of the bet, which is the count times 100.
     */
    @BindView(R.id.fragment_lucky_star_num_gold)
    TextView silverNum;
    @BindView(R.id.fragment_lucky_star_jackpot)
    TextView jackpot;
    @BindView(R.id.fragment_lucky_star_time)
    TextView leftTime;
    @BindView(R.id.fragment_lucky_star_odds1)
    TextView oddsFu;
    @BindView(R.id.fragment_lucky_star_odds2)
    TextView oddsLu;
    @BindView(R.id.fragment_lucky_star_odds3)
    TextView oddsShou;

    @BindView(R.id.fragment_lucky_star_edit)
    EditText edtNum;

    @BindView(R.id.fragment_lucky_star_silver_coin)
    TextView silverCoin;
    @BindView(R.id.fragment_lucky_star_gem_coin)
    TextView gemCoin;

    int[] normalImages = new int[]{R.drawable.playcenter_fulushou_fu, R.drawable.playcenter_fulushou_lu, R.drawable.playcenter_fulushou_shou};
    int[] pressedImages = new int[]{R.drawable.playcenter_fulushou_fu_pr, R.drawable.playcenter_fulushou_lu_pr, R.drawable.playcenter_fulushou_shou_pr};

    /**
     * Which of the three images is shown pressed, from 0 to 2; it is sent to the server as
     * selectedIndex + 1.
     */
    private int selectedIndex = 0;
    /**
     * Round id from the last loaded round. It is -1 until a round has loaded, and the confirm
     * button does nothing while it is -1.
     */
    private int selectedId = -1;

    /**
     * Both this flag and isVisibleToUser must be true before setUserVisibleHint starts a load,
     * because the hint can arrive before the views are bound.
     */
    private boolean isViewCreated;
    private boolean isVisibleToUser;
    /**
     * Set from the round's left count; while it is true, clicks on the images are ignored.
     */
    private boolean isPlaying;

    /**
     * Seconds left in the round, decremented once by each COUNT_DOWN message.
     */
    private int countdown;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lucky_star, container, false);
        ButterKnife.bind(this, view);

        silverCoin.setText(MainApplication.getInstance().getUserInfo().getWealth().getSilverCoin() + "");
        gemCoin.setText(MainApplication.getInstance().getUserInfo().getWealth().getGemCoin() + "");

        jackpot.setText("0");
        leftTime.setText(String.format(getString(R.string.str_lucky_star_time), "--:--"));
        oddsFu.setText(String.format(getString(R.string.str_lucky_star_odds), "0"));
        oddsLu.setText(String.format(getString(R.string.str_lucky_star_odds), "0"));
        oddsShou.setText(String.format(getString(R.string.str_lucky_star_odds), "0"));
        // Places the cursor after the field's first character; updateTotal then reads the field's
        // initial text to fill the cost label.
        edtNum.setSelection(1);
        updateTotal();

        // Covers the case where the page was already visible before its view existed, since
        // setUserVisibleHint could not load while isViewCreated was false.
        if (isVisibleToUser) {
            SystemUtils.showLoadingDialog(getActivity(), true);
            loadRound();
            handler.sendEmptyMessageDelayed(LOAD_CYCLE, 10000);
        }
        isViewCreated = true;
        return view;
    }

    /**
     * Lets a host report that this page was shown or hidden. Existing chains are always cancelled,
     * and new ones start only when the page is shown and the visible hint is also set.
     */
    public void onPageShown(boolean isShown) {
        handler.removeMessages(COUNT_DOWN);
        handler.removeMessages(LOAD_CYCLE);
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (isShown && isVisibleToUser) {
            silverCoin.setText(MainApplication.getInstance().getUserInfo().getWealth().getSilverCoin() + "");
            gemCoin.setText(MainApplication.getInstance().getUserInfo().getWealth().getGemCoin() + "");
            handler.sendEmptyMessageDelayed(LOAD_CYCLE, 10000);
            loadRound();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // Cancelled before anything else, so becoming visible again never leaves two countdown or
        // reload chains running.
        handler.removeMessages(COUNT_DOWN);
        handler.removeMessages(LOAD_CYCLE);

        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (isVisibleToUser && isViewCreated) {
            silverCoin.setText(MainApplication.getInstance().getUserInfo().getWealth().getSilverCoin() + "");
            gemCoin.setText(MainApplication.getInstance().getUserInfo().getWealth().getGemCoin() + "");
            handler.sendEmptyMessageDelayed(LOAD_CYCLE, 10000);
            loadRound();
        }
    }

    private void updateTotal() {
        // Example: a count of "3" gives a cost label of "300".
        int num = Integer.parseInt(edtNum.getText().toString());
        silverNum.setText((num * 100) + "");
    }

    @OnTextChanged(R.id.fragment_lucky_star_edit)
    void editChanged(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            // Keeps the cursor at the end after the setText calls from the buttons, which also
            // come through here.
            edtNum.setSelection(text.length());
            updateTotal();
        }
    }

    @OnClick(R.id.fragment_lucky_star_delete)
    void clickDelete() {
        if (TextUtils.isEmpty(edtNum.getText().toString())) {
            edtNum.setText("1");
        } else {
            // Example: "5" becomes "4", while "1" would become 0 and is held at 1.
            int num = Integer.parseInt(edtNum.getText().toString()) - 1;
            if (num <= 0) {
                num = 1;
            }
            edtNum.setText(num + "");
        }
    }

    @OnClick(R.id.fragment_lucky_star_add)
    void clickAdd() {
        if (TextUtils.isEmpty(edtNum.getText().toString())) {
            edtNum.setText("1");
        } else {
            int num = Integer.parseInt(edtNum.getText().toString()) + 1;
            // The count is capped at 999, so "999" stays "999".
            if (num > 999) {
                num = 999;
            }
            edtNum.setText(num + "");
        }
    }

    @OnClick(R.id.fragment_lucky_star_1)
    void clickImage1() {
        // While a round reports a remaining count, the choice stays fixed to what the server
        // reported. Each click un-presses the old image before pressing the new one.
        if (!isPlaying) {
            imageViews[selectedIndex].setImageResource(normalImages[selectedIndex]);
            imageViews[0].setImageResource(pressedImages[0]);
            selectedIndex = 0;
        }
    }

    @OnClick(R.id.fragment_lucky_star_2)
    void clickImage2() {
        if (!isPlaying) {
            imageViews[selectedIndex].setImageResource(normalImages[selectedIndex]);
            imageViews[1].setImageResource(pressedImages[1]);
            selectedIndex = 1;
        }
    }

    @OnClick(R.id.fragment_lucky_star_3)
    void clickImage3() {
        if (!isPlaying) {
            imageViews[selectedIndex].setImageResource(normalImages[selectedIndex]);
            imageViews[2].setImageResource(pressedImages[2]);
            selectedIndex = 2;
        }
    }

    @OnClick(R.id.fragment_lucky_star_sure_btn)
    void clickSureBtn() {
        if (selectedId != -1) {
            submitBet();
        }
    }

    private void loadRound() {
        // Switches to pan mode while a load runs; visibility changes set the mode back to resize.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ApiClient.getInstance().getFuLuShouInfo(new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleRoundData(message);
            }
        });
    }

    private void handleRoundData(Message message) {
        // The dialog is dismissed for every response, including those dropped below because the
        // activity is gone.
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            com.chat.proto.model.ChatProto.ApiResponse body = ApiClient.getInstance().parseResult(getActivity(), message);
            if (body != null) {
                try {
                    com.chat.proto.model.ChatProto.LuckyStarRound round = body.getData().getLuckyStarRound();
                    // The previously pressed image is reset before selectedIndex changes, so only
                    // one image stays pressed.
                    imageViews[selectedIndex].setImageResource(normalImages[selectedIndex]);
                    int leftCount = round.getLeftCount();
                    // Example: a left count of 2 selects index 1 and locks the images, while 0 or
                    // less selects index 0 and unlocks them.
                    if (leftCount <= 0) {
                        selectedIndex = 0;
                        isPlaying = false;
                    } else {
                        isPlaying = true;
                        selectedIndex = leftCount - 1;
                    }
                    imageViews[selectedIndex].setImageResource(pressedImages[selectedIndex]);
                    jackpot.setText(round.getJackpot() + "");
                    countdown = round.getCountdown();
                    leftTime.setText(String.format(getString(R.string.str_lucky_star_time), DateUtils.formatMinutes(round.getCountdown())));
                    // Removing the pending message first keeps a single countdown chain when
                    // rounds reload every ten seconds.
                    handler.removeMessages(COUNT_DOWN);
                    handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    oddsFu.setText(String.format(getString(R.string.str_lucky_star_odds), round.getOddsFu() + ""));
                    oddsLu.setText(String.format(getString(R.string.str_lucky_star_odds), round.getOddsLu() + ""));
                    oddsShou.setText(String.format(getString(R.string.str_lucky_star_odds), round.getOddsShou() + ""));
                    // Stored last, so an exception earlier in this block leaves the previous id in
                    // place.
                    selectedId = round.getSelectedId();
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
        }
    }

    private void submitBet() {
        if (TextUtils.isEmpty(edtNum.getText().toString())) {
            edtNum.setText("1");
        }
        // The choice is sent 1-based, so index 0 goes out as 1.
        ApiClient.getInstance().fuLuShouBuy(selectedId, selectedIndex + 1, Integer.parseInt(edtNum.getText().toString()), new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleBetResult(message);
            }
        });
    }

    private void handleBetResult(Message message) {
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            com.chat.proto.model.ChatProto.ApiResponse body = ApiClient.getInstance().parseResult(getActivity(), message);
            if (body != null) {
                try {
                    SystemUtils.showToast(getActivity(), body.getResult().getMessage());
                    com.chat.proto.model.ChatProto.UserInfo2 user = body.getData().getUserWealth().getWealth();
                    MainApplication mainApplicaion = MainApplication.getInstance();
                    // The cached user info is an immutable message, so a copy carrying the new
                    // wealth replaces it on the application object.
                    mainApplicaion.setUserInfo(mainApplicaion.getUserInfo().toBuilder().setWealth(user).build());
                    silverCoin.setText(user.getSilverCoin() + "");
                    gemCoin.setText(user.getGemCoin() + "");
                    // Reloads so that the round state and id shown after a bet come from the
                    // server.
                    loadRound();
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
        }
    }

    @OnClick(R.id.fragment_lucky_star_gotoRecharge)
    void gotoRecharge() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("flag", 1);
        // Passes flag 1 and a relative path as extras for WebViewActivity to read.
        intent.putExtra("webview_url", "?r=user/recharge");
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops both chains so that no message runs after the view is torn down.
        handler.removeMessages(COUNT_DOWN);
        handler.removeMessages(LOAD_CYCLE);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT_DOWN:
                    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                        countdown--;
                        // At zero the round is fetched again and the countdown is not rescheduled
                        // here, because handleRoundData starts a new one. Example: a countdown of
                        // 1 drops to 0 and the label shows "--:--".
                        if (countdown <= 0) {
                            loadRound();
                            leftTime.setText(String.format(getString(R.string.str_lucky_star_time), "--:--"));
                        } else {
                            leftTime.setText(String.format(getString(R.string.str_lucky_star_time), DateUtils.formatMinutes(countdown)));
                            handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                        }
                    }
                    break;
                case LOAD_CYCLE:
                    // Repeats every 10 s until removed by a visibility change or view teardown;
                    // like COUNT_DOWN, it stops once the activity is gone.
                    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                        loadRound();
                        handler.sendEmptyMessageDelayed(LOAD_CYCLE, 10000);
                    }
                    break;
            }
        }
    };

    /**
     * Distinct what codes for the two message types that the handler above tells apart.
     */
    private static final int COUNT_DOWN = 23;
    private static final int LOAD_CYCLE = 24;
}
