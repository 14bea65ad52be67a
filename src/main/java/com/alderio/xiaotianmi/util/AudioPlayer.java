/*
 * Queues urls of zipped Lottie animations, then downloads and unzips them one at a time into the
 * app's external downloads folder and has them played. downloadNext reads the queue head without
 * removing it. Once the file is unpacked, it either starts LottieShowActivity with the md5 folder
 * name and removes the url, or, when isResumed is false, sets isDownloaded and leaves the url
 * queued. The static isPlaying flag blocks overlapping runs. It is cleared on failure, on deferred
 * playback, or by animationUpdateListener at the animation's end, which also posts BusEvent2(39,
 * -1). loadLottie plays data.json and its images from such a folder in a LottieAnimationView.
 */
package com.alderio.xiaotianmi.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.alderio.xiaotianmi.activity.LottieShowActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import rx.functions.Action1;

public class AudioPlayer {
    /**
     * Shared static state, written from download callbacks and from the animation listener; only
     * downloadNext itself is synchronized.
     */
    public static boolean isPlaying = false;
    public static boolean isResumed = false;
    public static boolean isDownloaded = false;
    /**
     * Unbounded queue, so the offer in enqueue returns false only once Integer.MAX_VALUE urls are
     * waiting.
     */
    private static BlockingQueue<String> pendingQueue = new LinkedBlockingQueue<>();

    public static boolean enqueue(String url) {
        return pendingQueue.offer(url);
    }

    public static synchronized void downloadNext(Context context) {
        // Only one url is handled at a time; a call made while one is in progress does nothing, so
        // the next url waits for a later call.
        if (isPlaying) return;
        // peek leaves the url at the head, so a download reporting a nonzero what keeps it queued
        // for the next call.
        String url = pendingQueue.peek();
        if (!TextUtils.isEmpty(url)) {
            isPlaying = true;
            isDownloaded = false;
            // The last path segment must contain a dot. For example, "rose.zip" gives the base
            // "rose", and dir becomes the 32-character md5 hex of "rose".
            String file = url.substring(url.lastIndexOf("/") + 1);
            String dir = md5(file.substring(0, file.lastIndexOf(".")));
            File directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), dir);
            File downloadFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), file);
            ApiClient.getInstance().downloadFile(url, downloadFile, new Action1<Message>() {
                @Override
                public void call(Message message) {
                    // A what of 0 is taken as a finished download; any other value only clears
                    // isPlaying.
                    if (message.what == 0) {
                        try {
                            ZipUtils.unzip(downloadFile.getAbsolutePath(), context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                            // If extraction produced a folder named after the file base, it is
                            // renamed to the md5 name that LottieShowActivity receives as md5Name
                            // and loadLottie later opens.
                            File temp = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), file.substring(0, file.lastIndexOf(".")));
                            if (temp.exists()) {
                                temp.renameTo(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), dir));
                            }
                            // On this path isPlaying stays true until the animation listener
                            // clears it at the final frame, which holds back later downloads.
                            if (isResumed) {
                                Intent intent = new Intent(context, LottieShowActivity.class);
                                intent.putExtra("md5Name", dir);
                                context.startActivity(intent);
                                pendingQueue.remove();
                            } else {
                                // Deferred case: the url stays at the head, so the next
                                // downloadNext call downloads and unzips it again before anything
                                // is played.
                                isDownloaded = true;
                                isPlaying = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An unzip or rename error drops the url so the queue does not keep
                            // retrying it.
                            pendingQueue.poll();
                            isPlaying = false;
                        }
                    } else {
                        isPlaying = false;
                    }
                }
            });
        }
    }

    public static ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = animation.getAnimatedFraction();
            // The listener acts only when the animated fraction is exactly 1, the final frame. It
            // frees the player but does not start the next queued url.
            if (progress == 1) {
                isPlaying = false;
                EventBus.getInstance().post(new BusEvent2(39, -1));
            }
        }
    };

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the default charset, two characters
     * per byte. It returns "" for null or empty input, or when the MD5 algorithm is unavailable.
     */
    private static String md5(String in) {
        String result = "";
        MessageDigest digest;
        if (TextUtils.isEmpty(in)) {
        } else {
            try {
                digest = MessageDigest.getInstance("MD5");
                byte[] bs = digest.digest(in.getBytes());
                for (byte b : bs) {
                    String str = Integer.toHexString(b & 0XFF);
                    // toHexString drops leading zeros, so byte 0x0a gives "a", which is padded
                    // here to "0a".
                    if (str.length() == 1) {
                        str = "0" + str;
                    }
                    result += str;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * fileDir must name a folder under downloads that holds data.json and an images subfolder, the
     * layout downloadNext produces. A missing data.json throws FileNotFoundException before
     * anything loads. The view is set up only inside the listener once the composition is ready.
     */
    public static void loadLottie(final Context context, final LottieAnimationView animationView, String fileDir, ValueAnimator.AnimatorUpdateListener animationListener, final LinearLayout viewLayout) throws FileNotFoundException {
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileDir, "data.json");
        final File imagesDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileDir, "images");
        LottieComposition.Factory.fromInputStream(new FileInputStream(file), new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                // Each image asset is decoded from the images folder by its file name when Lottie
                // asks for it; if the file cannot be decoded, BitmapFactory returns null.
                animationView.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        Bitmap bitmap = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeFile(imagesDir.getAbsolutePath() + File.separator + asset.getFileName(), options);
                        return bitmap;
                    }
                });
                // Progress is reset to 0 so the composition starts from its first frame. The
                // caller's listener is then attached, and that listener is what clears isPlaying
                // when given animationUpdateListener.
                animationView.setProgress(0);
                animationView.setComposition(composition);
                animationView.playAnimation();
                animationView.addAnimatorUpdateListener(animationListener);
            }
        });
    }
}
