/*
 * A dialog that plays a Lottie animation docked to the bottom of the screen at full width. Given a
 * folder name, it plays a caller-supplied composition and loads that composition's images from an
 * "images" folder under the named folder in the app's external Downloads directory. It also
 * forwards animation updates to the caller's listener. Without a folder name, it loops the bundled
 * "diamond.json" animation with bundled images. The view is inflated and bound in onCreate, and
 * the window layout is applied in show().
 */
package com.alderio.xiaotianmi.widget;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.alderio.xiaotianmi.R;

import java.io.File;

public class DialogLotttieShow extends Dialog {
    Context context;
    private String folderName;
    /**
     * composition and updateListener are used only when folderName is non-empty; the
     * bundled-animation branch ignores both.
     */
    LottieComposition composition;
    ValueAnimator.AnimatorUpdateListener updateListener;

    @BindView(R.id.fragment_mall_list_animation_view)
    LottieAnimationView lottieAnimationView;

    public DialogLotttieShow(Context context, String folderName, LottieComposition composition,
                             ValueAnimator.AnimatorUpdateListener updateListener) {
        super(context);
        this.context = context;
        this.folderName = folderName;
        this.composition = composition;
        this.updateListener = updateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(context, R.layout.dialog_lottie_show, null);
        setContentView(inflate);
        // Binding has to follow inflation, because lottieAnimationView stays null until
        // ButterKnife assigns it from the inflated view.
        ButterKnife.bind(this, inflate);
        if (!TextUtils.isEmpty(folderName)) {
            // The path is built by string concatenation. For example, folder "gift7" resolves to
            // the app's external Download directory, then /gift7/images.
            final File imagesFolder = new File(context.getExternalFilesDir(Environment
                    .DIRECTORY_DOWNLOADS) + File.separator + folderName, "images");
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // Each image asset is decoded from imagesFolder by its own file name, with
                    // inScaled and inDensity set on the decode options.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    options.inDensity = 160;
                    return BitmapFactory.decodeFile(imagesFolder.getAbsolutePath() + File.separator + asset
                            .getFileName(), options);
                }
            });
            // The image delegate is installed before the composition so that the composition's
            // images are fetched through it; progress is reset to 0 before playback starts.
            lottieAnimationView.setProgress(0f);
            lottieAnimationView.setComposition(composition);
            lottieAnimationView.playAnimation();
            lottieAnimationView.addAnimatorUpdateListener(updateListener);
        } else {
            // In the bundled branch, images come from the "images/" assets folder, and the
            // delegate, composition and update listener are not used.
            lottieAnimationView.setImageAssetsFolder("images/");
            lottieAnimationView.setAnimation("diamond.json");
            lottieAnimationView.loop(true);
            lottieAnimationView.playAnimation();
        }
    }

    @Override
    public void show() {
        // The window attributes are changed after super.show(). BOTTOM gravity with MATCH_PARENT
        // width stretches the dialog along the bottom edge, and clearing the decor view's padding
        // lets the content reach the screen edges.
        super.show();
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        //获取当前dialog所在的window组建，一般就是Activity是一个window，不过dialog也是
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //去掉decorView的内边距
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(windowParams);
    }
}
