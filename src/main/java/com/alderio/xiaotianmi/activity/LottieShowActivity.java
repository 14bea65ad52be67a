package com.alderio.xiaotianmi.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.AudioPlayer;

import java.io.FileNotFoundException;

/**
 * Plays one downloaded animation pack over the current screen: the folder "md5Name" under the
 * downloads dir, unzipped by AudioPlayer. The screen closes when the animation ends.
 */
public class LottieShowActivity extends BaseActivity {
    @BindView(R.id.lottie_show_layout)
    LinearLayout showLayout;
    @BindView(R.id.lottie_show_view)
    LottieAnimationView animationView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lottie_show;
    }

    @Override
    public void initView() {
        // Besides the failure path below, this is the only way the screen closes, since both title
        // bar handlers do nothing.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        try {
            // AudioPlayer's listener frees the player at the last frame and asks for the next pack.
            AudioPlayer.loadLottie(this, animationView, getIntent().getStringExtra("md5Name"), AudioPlayer.animationUpdateListener, showLayout);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Resets the shared playing flag so a missing pack does not leave AudioPlayer marked
            // as playing after this screen closes.
            AudioPlayer.isPlaying = false;
            finish();
        }
    }

    @Override
    public void onLeftClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }
}
