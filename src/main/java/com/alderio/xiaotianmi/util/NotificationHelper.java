/*
 * Shows message notifications and plays in-app alert sounds and vibration, following the sound,
 * vibration and do-not-disturb switches stored in the "xtm" preferences. A notification opens
 * MainAppActivity on tab 3 when a user is logged in and WelcomeActivity otherwise. On Android O
 * and later the sound and vibration choice is carried by picking and configuring one of four
 * channels; on older versions it is set through builder defaults. playAlert uses the SoundPool
 * loaded by initSoundPool and is throttled by a timestamp kept on MainApplication. Do-not-disturb
 * silences alerts only inside the range that DateUtils.isInTimeRange(0, 0, 8, 0) accepts.
 */
package com.alderio.xiaotianmi.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.WelcomeActivity;

public class NotificationHelper {

    @SuppressLint("NewApi")
    public static void showNotification(Context context, String title, String aux, String tag) {
        final Notification.Builder builder;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            // This initial channel id is replaced by setChannelId below once the real channel is
            // picked.
            builder = new Notification.Builder(context, "channel_id");
        }else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(title).setContentText(aux)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                .setSmallIcon(R.mipmap.icon).setWhen(System.currentTimeMillis()).setAutoCancel(true);
        Intent intent;
        if (MainApplication.getInstance().getUserInfo() != null) {
            intent = new Intent(context, MainAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("main_tab", 3);
        } else {
            intent = new Intent(context, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(contentIntent);
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            //勿扰模式，静默
            boolean isQuiet = isQuietHours(MainApplication.getInstance());
            boolean isOpenVoice = !isQuiet && SharedPrefs.getInstance(context, "xtm").getBoolean("message_switch_voice", true);
            boolean isOpenShake = !isQuiet && SharedPrefs.getInstance(context, "xtm").getBoolean("message_switch_shock", true);
            // Each switch combination gets its own channel id because the app cannot change a
            // channel's sound and vibration after creating it. For example, voice on and shake off
            // selects channel_id_voice, and quiet hours force channel_id_silent.
            String channelId = isOpenVoice && isOpenShake ? "channel_id" : isOpenVoice ? "channel_id_voice" : isOpenShake ? "channel_id_shake" : "channel_id_silent";
            notificationChannel = new NotificationChannel(channelId, "通知", NotificationManager.IMPORTANCE_HIGH);
            Uri path = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ring);
            notificationChannel.enableLights(true);
            // A new channel plays the default notification sound unless told otherwise, so the
            // sound is cleared first and set again only for channels that allow voice.
            notificationChannel.setSound(null, null);
            if (isOpenVoice && isOpenShake) {
                notificationChannel.setSound(path, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300});
            } else if (isOpenVoice) {
                notificationChannel.setSound(path, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else if (isOpenShake) {
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300});
            }
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId);
        } else {
            applyNotificationDefaults(context, builder);
        }

        // tag is the notification id: it must be a decimal integer or parseInt throws, and a
        // repeated tag replaces the earlier notification.
        notificationManager.notify(Integer.parseInt(tag), builder.build());
    }

    @SuppressLint("NewApi")
    private static void applyNotificationDefaults(Context context, Notification.Builder builder) {
        // On versions before O, quiet hours or both switches off leave lights only.
        if (isQuietHours(MainApplication.getInstance())) {//勿扰模式，静默
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        } else {
            boolean isOpenVoice = SharedPrefs.getInstance(context, "xtm").getBoolean("message_switch_voice", true);
            boolean isOpenShake = SharedPrefs.getInstance(context, "xtm").getBoolean("message_switch_shock", true);
            if (isOpenVoice && isOpenShake) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            } else if (isOpenVoice) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            } else if (isOpenShake) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            } else {
                builder.setDefaults(Notification.DEFAULT_LIGHTS);
            }
        }
    }

    private static NotificationChannel notificationChannel;
    private static SoundPool soundPool;

    public static void initSoundPool(Context context) {
        // Allows up to 10 simultaneous streams on the system stream; the ring sound loaded here
        // becomes sound id 1, which playSound plays.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        soundPool.load(context, R.raw.ring, 1);
    }
    /**
     * 收到信息播放铃声振动
     */
    public static void playAlert(Context context) {
        // At most one alert per 5000 ms. If the last alert was at t, one at t+3 s is dropped, and
        // one at t+6 s plays and resets the timestamp.
        if (System.currentTimeMillis() - MainApplication.getInstance().lastAlertTime > 5 * 1000) {
            MainApplication.getInstance().lastAlertTime = System.currentTimeMillis();
            playSound();
            vibrate2(context);
        }
    }
    /**
     * 播放声音
     */
    private static void playSound() {
        boolean isOpenVoice = SharedPrefs.getInstance(MainApplication.getInstance(), "xtm").getBoolean("message_switch_voice", true);
        if (!isQuietHours(MainApplication.getInstance()) && isOpenVoice) {
            if (soundPool != null) {
                // Plays sound id 1 at full volume on both channels, with no loop and at normal
                // rate; nothing plays if initSoundPool was never called.
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
        }
    }
    /**
     * 震动
     */
    private static void vibrate2(Context context) {
        boolean isOpenShake = SharedPrefs.getInstance(context, "xtm").getBoolean("message_switch_shock", true);
        if (!isQuietHours(context) && isOpenShake) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);//获取系统震动服务
            // The pattern alternates off and on durations, starting with an 800 ms pause; repeat
            // -1 plays it once.
            vibrator.vibrate(new long[]{800, 500, 800, 300, 500, 300}, -1);
        }
    }

    private static boolean isQuietHours(Context context) {
        boolean switchWuRao = SharedPrefs.getInstance(context, "xtm").getBoolean("message_switch_wurao", false);
        // Quiet hours apply only when the do-not-disturb switch, which defaults to off, is set.
        if (switchWuRao)
            return DateUtils.isInTimeRange(0, 0, 8, 0);
        return false;
    }
}
