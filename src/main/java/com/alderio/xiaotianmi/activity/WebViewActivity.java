/*
 * Shows a web page in an embedded WebView under a title bar, with the page address and title taken
 * from the launching intent. initView reads the extras and configures the WebView and its clients.
 * It then turns a relative address into an absolute one under the server's base web path and, for
 * partner hosts, appends user and app details before loading. A bus subscription reloads the page
 * on one event value, and onDestroy cancels it and tears down the WebView. The back key and the
 * title bar's left item step back through page history, and the right item opens a record or
 * points screen chosen by the intent's flag.
 */
package com.alderio.xiaotianmi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.DeepLinkHandler;
import com.alderio.xiaotianmi.util.Logger;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.umeng.analytics.MobclickAgent;

import java.net.URI;
import java.util.Locale;

import rx.Subscription;
import rx.functions.Action1;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.webview_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.webview_main)
    WebView webView;
    @BindView(R.id.progressbar_updown)
    ProgressBar progressBar;

    /**
     * Made in initView; onDestroy unsubscribes it so the callback no longer touches the WebView
     * after it is destroyed.
     */
    private Subscription rxSubscription;

    /**
     * Handed the chosen file in onActivityResult and cleared after one use, so the same callback
     * is never answered twice.
     */
    private ValueCallback<Uri> filePathCallback;  // input file callback
    /**
     * onActivityResult compares these request codes to tell the two file-chooser paths apart.
     */
    private final int fileChooserRequest = 0x1124;
    private final int fileChooserRequestLegacy = 0x1125;
    /**
     * Set when a load error swaps in the local error page and never cleared, so from then on back
     * closes the activity instead of returning through history.
     */
    private boolean loadFailed;

    String title;
    String url;
    Uri cameraImageUri;

    /**
     * Filled by buildUrl with the server url resolved against the first entry of the web_urls
     * array; relative addresses are prefixed with it.
     */
    private String defaultBaseUrl = "";
    /**
     * Hosts that get user and app details appended in buildUrl; a host matches when it is the
     * domain itself or any subdomain of it.
     */
    private String firstPartnerDomain = "partner-one.example";
    private String secondPartnerDomain = "partner-two.example";
    private String thirdPartnerDomain = "partner-three.example";
    /**
     * Read from the intent's flag extra: 1 and 2 show a record link and log an analytics event,
     * and 3 shows a points link; any other value leaves the right item text alone and makes
     * onRightClick do nothing.
     */
    int recordType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        // Order matters: buildUrl needs the url read from the intent, and the WebView clients must
        // be set before loadUrl below so the first load reports progress and errors.
        readIntentExtras();
        initWebView();
        buildUrl();
        // reload the page when bus event 112 arrives
        rxSubscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent busEvent) {
                if (busEvent.value == 112 && webView != null && !TextUtils.isEmpty(url)) {
                    webView.reload();
                }
            }
        });
        // The chrome client dismisses this dialog once progress reaches 100.
        SystemUtils.showLoadingDialog(this, true);
        webView.loadUrl(url);
    }

    /**
     * 设置协议url,确保所有url都包含host；
     */
    private void buildUrl() {
        // URI.resolve keeps the server path when the entry is relative and the server path ends in
        // a slash, and replaces the path when the entry starts with a slash.
        defaultBaseUrl = URI.create(MainApplication.serverUrl).resolve(getResources().getStringArray(R.array.web_urls)[0]).toString();
        // Only addresses without an http, https or file scheme are treated as relative and joined
        // to the base by plain concatenation; an empty url is left as it is.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file:///")) {
            url = defaultBaseUrl + url;
        }
        // Appended only when the host is a partner host and a user is logged in; the format string
        // is filled with user id, session id, channel, package name and version code, in that
        // order.
        if (isPartnerUrl(url) && MainApplication.getInstance().getUserInfo() != null) {
            String postData = String.format(getString(R.string.str_webview_postdata), MainApplication.getInstance().getUserInfo().getUserId(), MainApplication.getInstance().getUserInfo().getSessionId(),
                    SystemUtils.getChannelName(), MainApplication.getInstance().getPackageName(), SystemUtils.getAppVersionCode(MainApplication.getInstance()));
            url += postData;
        }
        Logger.debug("web url; =" + url);
    }

    private boolean isPartnerUrl(String target) {
        // A url with no host, such as a file path, is not a partner url.
        String host = Uri.parse(target).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Both sides are lowercased with the root locale so the match ignores case and does not
        // depend on the device's locale rules.
        host = host.toLowerCase(Locale.ROOT);
        return isHostOf(host, firstPartnerDomain) || isHostOf(host, secondPartnerDomain) || isHostOf(host, thirdPartnerDomain);
    }

    private boolean isHostOf(String host, String domain) {
        String d = domain.toLowerCase(Locale.ROOT);
        // The leading dot keeps lookalike hosts out: for partner-one.example,
        // a.partner-one.example matches but xpartner-one.example does not.
        return host.equals(d) || host.endsWith("." + d);
    }

    private void initWebView() {
        configWebSettings();
        setupWebViewClient();
        setupChromeClient();
        // Downloads are handed to another app through an ACTION_VIEW intent on the download url
        // rather than fetched here.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private void configWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持与js 交互
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);//设置内置的缩放控件
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);//增加缩放比例，适应手机宽度

        // js调用android方法
        webView.addJavascriptInterface(new AppJsBridge(), "App");
        //支持数据库
        webSettings.setDatabaseEnabled(true);
        // Web database files go under the app's private database directory.
        final String dbPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启application Cache功能
        webSettings.setAppCacheEnabled(true);
        // 地理定位
        webSettings.setGeolocationEnabled(true);

        // From KitKat on, pages load without cache and images load at once; on older versions
        // images are held back until onPageFinished turns them on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
            webSettings.setLoadsImagesAutomatically(true);//自动加载图片
        } else {
            webSettings.setLoadsImagesAutomatically(false);//暂时不加载图片
        }
    }

    private void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(WebViewActivity.this);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(WebViewActivity.this);
                b.setTitle("confirm");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });

                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress values are ignored; the loading dialog from initView
                // closes when any load, error page included, reaches 100.
                if (newProgress == 100) {
                    SystemUtils.dismissLoadingDialog();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles starting with http are skipped so a raw address is not shown as the
                // title.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    titleBar.setCenterTv(title);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                AlertDialog.Builder b = new AlertDialog.Builder(WebViewActivity.this);
                b.setMessage(origin + " 请求获取您的位置信息，是否允许？");
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                });
                b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                });
                b.setCancelable(false);
                b.show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Recorded so goBackOrFinish does not step back into the failed page; the local
                // error page then replaces the failed load.
                loadFailed = true;
                view.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (!DeepLinkHandler.handleUrl(WebViewActivity.this, url, null, null, -1, null, -1L)) {
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    SystemUtils.showToast(WebViewActivity.this, "抱歉，没有相关应用！");
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns image loading back on for the versions where configWebSettings turned it
                // off for the first load.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                // The document title, when present, replaces the intent's title or an earlier one
                // from onReceivedTitle.
                if (!TextUtils.isEmpty(webView.getTitle())) titleBar.setCenterTv(webView.getTitle());
            }
        });
    }

    private void readIntentExtras() {
        // Registers this activity for title bar clicks, which arrive at onLeftClick and
        // onRightClick.
        titleBar.setOnItemClickListener(this);
        title = getIntent().getStringExtra("webview_title");
        url = getIntent().getStringExtra("webview_url");
        recordType = getIntent().getIntExtra("flag", 0);
        if (recordType == 1) {
            titleBar.setRightTv(R.string.str_gem_record);
            MobclickAgent.onEvent(this, "gem_recharge_click_num");
        } else if (recordType == 2) {
            titleBar.setRightTv(R.string.str_gold_record);
            MobclickAgent.onEvent(this, "gold_recharge_click_num");
        } else if (recordType == 3) {
            titleBar.setRightTv(R.string.mine_point);
        }

        if (!TextUtils.isEmpty(title)) titleBar.setCenterTv(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == fileChooserRequest) {
            if (filePathCallback == null) {
                return;
            }

            Uri fileUri = null;
            if (data != null && resultCode == RESULT_OK) {
                fileUri = data.getData();
            }
            if (fileUri == null && cameraImageUri != null) {
                fileUri = cameraImageUri;
            }
            filePathCallback.onReceiveValue(fileUri);
            filePathCallback = null;
        } else if (requestCode == fileChooserRequestLegacy) {
            if (filePathCallback == null) {
                return;
            }

            Uri fileUri = null;
            if (data != null && resultCode == RESULT_OK) {
                fileUri = data.getData();
            }
            filePathCallback.onReceiveValue(fileUri);
            filePathCallback = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void goBackOrFinish() {
        // History is used only while no load has failed; otherwise back closes the screen.
        if (webView.canGoBack() && !loadFailed) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the activity's default back handling does not run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exposed to page scripts as the App object, and appBackfre closes the activity; JavaScript
     * interface calls arrive on a WebView background thread, not the main thread.
     */
    final class AppJsBridge {

        @JavascriptInterface
        public void appBackfre() {
            finish();
        }
    }

    @Override
    public void onLeftClick(View view) {
        goBackOrFinish();
    }

    @Override
    public void onRightClick(View view) {
        // Flags 1 and 2 both open GoldRecordActivity and pass the flag on; 3 opens the points
        // screen.
        if (recordType == 1) {
            Intent intent = new Intent(this, GoldRecordActivity.class);
            intent.putExtra("flag", recordType);
            startActivity(intent);
        } else if (recordType == 2) {
            Intent intent = new Intent(this, GoldRecordActivity.class);
            intent.putExtra("flag", recordType);
            startActivity(intent);
        } else if (recordType == 3) {
            startActivity(new Intent(this, MyPointActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // The subscription is cancelled first so a late bus event cannot call reload on a WebView
        // that is being destroyed.
        if (!rxSubscription.isUnsubscribed()) rxSubscription.unsubscribe();
        try {
            // The WebView is stopped, emptied and given a blank page before destroy, and the field
            // is nulled so the subscriber's null check holds; any exception during teardown is
            // printed and super.onDestroy still runs.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
