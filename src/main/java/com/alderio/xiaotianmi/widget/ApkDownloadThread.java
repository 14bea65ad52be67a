/*
 * Downloads an APK over HTTP on this worker thread into the app's external downloads folder, shows
 * a progress dialog, and opens the system installer when the stream ends. The worker posts message
 * codes to a Handler: 0 shows the dialog, 1 updates progress, 2 reports failure and 3 handles a
 * cancel. The two threads share downloadedSize, totalSize, dialog and the downloading flag.
 * Cancelling from the dialog button or Back sends code 3, which clears downloading so the read
 * loop stops, and deletes the partial file. With forceUpdate the user has no way to cancel.
 */
package com.alderio.xiaotianmi.widget;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.Logger;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class ApkDownloadThread extends Thread {

    private Context context;

    private String url;

    private OkHttpClient httpClient;

    /**
     * Bytes written so far. The download thread updates it, and the handler reads it when it
     * handles code 1.
     */
    private int downloadedSize = 0;

    /**
     * Content length from the response, used as the progress bar maximum. contentLength() gives -1
     * when the server sends none, and that value is cast as is.
     */
    private int totalSize = 0;

    /**
     * Guard for the read loop. Codes 2 and 3 clear it on the handler's thread, which stops the
     * loop and skips installApk.
     */
    private boolean downloading = true;

    private RandomAccessFile outputFile;

    private Dialog dialog;

    private ProgressBar progressBar;

    private String apkName;

    /**
     * When true, the cancel button is hidden, Back is consumed with no action, and the dialog is
     * left showing after the install starts.
     */
    private boolean forceUpdate = false;

    public ApkDownloadThread(final Activity context, String url, String apkName, boolean forceUpdate) {
        this.context = context;
        this.url = url;
        this.apkName = apkName;
        this.forceUpdate = forceUpdate;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * construction must happen on a looper thread such as the UI thread. That is where the dialog
     * work below runs.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the superclass call throws, the message is dropped.
            try {
                super.handleMessage(msg);
            } catch (Exception e) {
                return;
            }
            switch (msg.what) {
                case 0:
                    showDialog();
                    break;
                case 1:
                    // Uses downloadedSize at handling time rather than at sending time, so several
                    // queued code 1 messages may all show the latest count.
                    progressBar.setProgress(downloadedSize);
                    break;
                case 2:
                    downloading = false;
                    SystemUtils.showToast(context, "下载失败！");
                    dismissDialog();
                    break;
                case 3:
                    downloading = false;
                    dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void run() {
        downloadApk(url);
    }


    private void downloadApk(String url) {
        String path = context.getExternalFilesDir( Environment.DIRECTORY_DOWNLOADS) + "/apk";
        try {
            File file = new File(path);
            if (!file.exists()){
                file.mkdirs();
            }

            // An existing file with the same name is deleted and recreated, so writing starts from
            // an empty file and no bytes from an earlier, longer APK remain.
            File file2 = new File(path + "/" + apkName + ".apk");
            if(!file2.exists()){
                file2.createNewFile();
            }else{
                file2.delete();
                file2.createNewFile();
            }

            // Mode "rwd" makes each write reach storage synchronously.
            outputFile = new RandomAccessFile(path + "/" + apkName + ".apk", "rwd");

            Request request = new Request.Builder().url(url).build();
            httpClient = new OkHttpClient();

            // execute() blocks this thread until the response arrives, so the thread must be
            // started with start() and not run on the UI thread. A null body is reported as
            // failure, code 2.
            ResponseBody body = httpClient.newCall(request).execute().body();
            if (body != null) {
                totalSize = (int) body.contentLength();
                Logger.debug("mTotal=" + totalSize);
                // Code 0 is sent only after totalSize is set, so showDialog can use it as the
                // progress maximum.
                handler.sendEmptyMessage(0);
                InputStream inputStream = body.byteStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                byte[] buffer = new byte[2048];
                int length = -1;
                // Ends when read returns -1 at end of stream or when downloading is cleared. The
                // flag is tested after the read, so a chunk read after a cancel is dropped without
                // being written.
                while ((length = bufferedInputStream.read(buffer)) > 0
                        && downloading) {
                    Logger.debug("mDownFileSize =" + downloadedSize);
                    outputFile.write(buffer, 0, length);
                    downloadedSize = downloadedSize + length;
                    handler.sendEmptyMessage(1);
                }
                if(downloading) {
                    installApk(path + "/" + apkName + ".apk", context);
                }

                // the dialog is already gone when the download was cancelled
                if (!forceUpdate && dialog != null){
                    dialog.dismiss();
                }

            } else {
                handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Runs on the handler's thread in response to code 0.
     */
    private void showDialog() {
        dialog = createDialog(context, 0);
        progressBar = (ProgressBar) dialog.findViewById(R.id.down_progress);
        progressBar.setProgress(0);
        progressBar.incrementProgressBy(1);
        progressBar.setMax(totalSize);
        Button button = (Button) dialog.findViewById(R.id.download_cancel);
        if (forceUpdate){
            button.setVisibility(View.GONE);
        }
        // Code 3 stops the loop, and the partial file is deleted right away on this thread.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(3);
                String path = context.getExternalFilesDir( Environment.DIRECTORY_DOWNLOADS) + "/apk";
                File file2 = new File(path, "/" + apkName + ".apk");
                if(file2.exists()){
                    file2.delete();
                }
            }
        });
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * A themeResId of 0 falls back to R.style.CustomDialog.
     */
    public Dialog createDialog(Context context, int themeResId) {
        if (themeResId == 0) {
            themeResId = R.style.CustomDialog;
        }
        final Dialog newCustomDialog = new Dialog(context, themeResId);
        newCustomDialog.setContentView(R.layout.dialog_download_view);
        newCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Only the first Back event is handled, because repeats have a count above 0.
                // Returning true consumes the key, so the dialog's default cancel never runs. In
                // force mode, Back is swallowed.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (forceUpdate){
                        return true;
                    }
                    handler.sendEmptyMessage(3);
                    String path = ApkDownloadThread.this.context.getExternalFilesDir( Environment.DIRECTORY_DOWNLOADS) + "/apk";
                    File file2 = new File(path, "/" + apkName + ".apk");
                    if(file2.exists()){
                        file2.delete();
                    }
                    flag = true;
                }
                return flag;
            }
        });
        // Touching outside never closes the dialog, so the only ways to cancel are the button and
        // Back.
        newCustomDialog.setCanceledOnTouchOutside(false);
        return newCustomDialog;
    }

    /**
     * 开启一个意图去安装我们之前下载好的apk
     */
    public static void installApk(String pathName, Context mContext) {
        // On versions before N the installer reads the plain file path, so the file is first made
        // world-readable.
        setFilePermission(pathName);
        File apkFile = new File(pathName);
        Intent installIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断版本
            Uri apkUri = FileProvider.getUriForFile(mContext, TextUtils.concat(mContext.getPackageName(), ".FileProvider").toString(), apkFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //Granting Temporary Permissions to a URI
            installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(installIntent);
        // Called once the installer activity has been asked to start, not after the installation
        // completes.
        MainApplication.getInstance().onInstallStart();
    }

    public static void setFilePermission(String pathName) {
        File file = new File(pathName);
        try {
            // ownerOnly false grants read access to every user. A SecurityException is printed and
            // ignored, and the boolean result is not checked.
            file.setReadable(true, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

}
