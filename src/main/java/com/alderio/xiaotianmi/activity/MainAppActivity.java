/*
 * Hosts the main screen as five tab fragments swapped inside one container, and runs the startup
 * network work for the signed-in user. initData connects the chat client, creates all five
 * fragments, picks the first tab from the "main_tab" extra, fires the version, daily-push and
 * startup-data requests, and subscribes to two bus streams that toggle the tab bar, the at-me dot
 * and the unread badge. Tab clicks and onNewIntent both go through the click methods, which keep
 * currentTabIndex and the selected TextView in step and delegate to switchFragment. Server replies
 * arrive as Message callbacks, are parsed by ApiClient.parseResult, and then each handler reads
 * its own protobuf field.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.ChatEvent;
import com.alderio.xiaotianmi.event.ChatStateEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.DailyPushUtils;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.DbOperateHelper;
import com.alderio.xiaotianmi.fragment.MainFragment;
import com.alderio.xiaotianmi.fragment.MallFragment;
import com.alderio.xiaotianmi.fragment.MessageFragment;
import com.alderio.xiaotianmi.fragment.MineFragment;
import com.alderio.xiaotianmi.fragment.RankFragment;
import com.alderio.xiaotianmi.widget.ApkDownloadThread;
import com.alderio.xiaotianmi.widget.UpdateDialog;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;

import java.util.Date;
import java.util.List;

import rx.functions.Action1;
import rx.Subscription;

/**
 * 主界面
 */

public class MainAppActivity extends BaseActivity {

    /**
     * Bottom tab bar. A ChatStateEvent with width 33 hides or shows it, and every resume and every
     * switchFragment call forces it visible again.
     */
    @BindView(R.id.main_tab_bar)
    LinearLayout mainTabBar;
    @BindView(R.id.main_group_new)
    ImageView groupNew;// 艾特我的消息提示
    @BindView(R.id.main_message_new)
    TextView messageNew;// 未读消息提示
    /**
     * Tab labels in index order 0 to 4, matching currentTabIndex and the tab numbers used in
     * onNewIntent. The click handlers clear the old selection by index, so this order must match
     * that numbering.
     */
    @BindViews({R.id.main_mainTabImg, R.id.main_rankTabImg, R.id.main_group, R.id.main_messageTabImg,
            R.id.main_mineTabImg})
    TextView[] textViews;



    /**
     * Created on the first update reply and reused afterwards, so its confirm listener keeps the
     * VersionInfo from that first reply.
     */
    private UpdateDialog versionDialog;//版本升级

    /**
     * Both subscriptions are released in onDestroy, so bus callbacks stop reaching views and
     * fragments of a destroyed activity.
     */
    private Subscription eventSubscription;// 事件订阅
    private Subscription uploadSubscription;// 事件订阅

    /**
     * Index into textViews of the selected tab. It starts at 0 because initData selects the home
     * tab unless the intent asks for tab 3.
     */
    private int currentTabIndex = 0;// 当前模块下标
    /**
     * switchFragment compares against this to skip redundant transactions, and hides it before
     * showing the next fragment.
     */
    private Fragment currentFragment = null;// 当前模块

    /**
     * All five fragments are created once in initData and kept for the activity's life. Switching
     * hides and shows them, so they are never recreated.
     */
    private MainFragment mainFragment = null;//首页
    private RankFragment rankFragment = null;// 排行榜
    private MallFragment mallFragment = null;//积分商城
    private MessageFragment messageFragment = null;// 融云聊天列表
    private MineFragment mineFragment = null;// 我的


    @Override
    public int getLayoutId() {
        return R.layout.activity_tab_main;
    }

    /**
     * The fragments must exist before switchFragment runs and before the bus listeners are
     * attached, because both call into mallFragment and messageFragment.
     */
    @Override
    public void initData() {

        //登录融云的连接
        connectRongIM();

        MainApplication.getInstance().generateKeyPair();
        MainApplication.getInstance().reconnect();

        // 记录最后刷新时间
        SharedPrefs.getInstance(this, "xtm").putLong("main_refresh", System
                .currentTimeMillis());

        // 初始化模块
        mainFragment = new MainFragment();// 首页
        rankFragment = new RankFragment();// 排行榜
        mallFragment = new MallFragment();// 积分商城
        messageFragment = new MessageFragment();// 融云聊天列表
        mineFragment = new MineFragment();// 我的
        // Only the value 3 is honoured here. Any other tab value, or a missing extra (-1), opens
        // the home tab. Other tabs are routed only when the activity receives a new intent through
        // onNewIntent.
        if (getIntent().getIntExtra("main_tab", -1) == 3) {
            // 记录显示消息页面时间
            MainApplication.getInstance().lastMessageShowTime = System.currentTimeMillis();
            // 显示消息模块
            switchFragment(messageFragment);
            // 切换到消息
            textViews[3].setSelected(true);
            textViews[0].setSelected(false);
            // Must match the selected view, so that the next tab click clears textViews[3] rather
            // than textViews[0].
            currentTabIndex = 3;
        } else {
            // 显示首页
            switchFragment(mainFragment);
            textViews[0].setSelected(true);
        }

        // 首页检查软件版本 请求网络
        requestVersionCheck();
        // 首页 每日推送
        checkDailyPush();
        // 首页 检测用户信息更新 请求网络
        requestStartupData();

        // 检测头像图片上传 回复
        uploadSubscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent busEvent) {
                // Only bus events with value 27 are handled. The event text is used as the new
                // avatar URL, and an empty text produces the server-error toast instead.
                if (busEvent.value == 27) {
                    // The picture picker's cache directory is cleared on both outcomes, before the
                    // text is checked.
                    PictureFileUtils.deleteCacheDirFile(MainAppActivity.this);
                    if (TextUtils.isEmpty(busEvent.text)) {
                        SystemUtils.showToast(MainAppActivity.this, "上传服务器错误");
                    } else {
                        // The update carries only the avatar URL; every other UserInfo field is
                        // left unset in the builder.
                        ChatProto.UserInfo userInfo = ChatProto.UserInfo
                                .newBuilder()
                                .setAvatarUrl(busEvent.text)
                                .build();
                        requestUserUpdate(userInfo);
                    }
                }
            }
        });

        // 底部Tab显示隐藏监听
        eventSubscription = EventBus.getInstance().observe(ChatStateEvent.class).subscribe(new Action1<ChatStateEvent>() {
            @Override
            public void call(ChatStateEvent chatStateEvent) {
                // Width acts as a command code and height as a flag. Width 33 toggles the tab bar,
                // 80 the at-me dot, and 81 refreshes the list. Height 0 means show, and any other
                // height means hide.
                if (chatStateEvent.width == 33) {// 隐藏主界面的tab
                    if (chatStateEvent.height == 0) {// 显示
                        // Unlike the other branches, this one touches the view directly rather
                        // than through runOnUiThread, so it relies on the event being delivered on
                        // the UI thread.
                        mainTabBar.setVisibility(View.VISIBLE);
                    } else {// 隐藏
                        mainTabBar.setVisibility(View.GONE);
                    }
                } else if (chatStateEvent.width == 80) {// 艾特我的消息提示
                    if (chatStateEvent.height == 0) {// 显示
                        // When mallFragment.broadcastType is 3, the show request is ignored, so
                        // neither the dot nor the stored flag changes.
                        if (mallFragment.broadcastType != 3) {// 显示红色小点
                            // 在SharedPrefs中存一份标记
                            SharedPrefs.getInstance(MainAppActivity.this, "xtm").putBoolean(
                                    "cmd_message_aite_me", true);
                            // runOnUiThread runs the work at once when already on the UI thread
                            // and posts it otherwise, so the view update works whichever thread
                            // the bus delivers on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    groupNew.setVisibility(View.VISIBLE);
                                    // 通知显示
                                    mallFragment.setAtMeVisible(true);
                                }
                            });
                        }
                    } else {// 隐藏
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                groupNew.setVisibility(View.GONE);
                                // 通知隐藏
                                mallFragment.setAtMeVisible(false);
                            }
                        });
                    }
                } else if (chatStateEvent.width == 81) {// 消息列表刷新及未读消息标识刷新
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The conversation list is refreshed first, then unread messages are
                            // recounted for the tab badge.
                            messageFragment.refreshConversationList();
                            refreshUnreadBadge();
                        }
                    });
                }
            }
        });
    }

    /**
     * Stores the config section of the app-config reply on the application object. Replies that
     * arrive while the activity is finishing or destroyed are dropped, and a null parse result
     * leaves the config unchanged.
     */
    private void handleConfigMessage(Message msg) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient
                .getInstance()
                .parseResult(MainAppActivity.this, msg);
        if (null == response) {
            return;
        }

        // The nested getters sit inside try, so any exception while reading them becomes a
        // decode-error toast rather than an uncaught exception in the callback.
        try {
            ChatProto.AppConfig result = response
                    .getData()
                    .getAppConfig();
            MainApplication.getInstance().config = result.getConfig();// 配置信息

        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * Writes every remark name in the reply to the local database, keyed by user id; an empty list
     * writes nothing. It uses the application context for parsing and toasts and does not check
     * whether the activity is finishing.
     */
    private void handleNickRemarks(Message msg) {
        ChatProto.ApiResponse response = ApiClient
                .getInstance()
                .parseResult(MainApplication.getInstance(), msg);
        if (null == response) {
            return;
        }
        try {
            for (ChatProto.RemarkItem remarkItem : response
                    .getData()
                    .getRemarkInfo()
                    .getItemsList()) {
                DbOperateHelper.remarkUserNick(remarkItem.getRemarkName(), remarkItem.getUserId());
            }

        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(MainApplication.getInstance(), getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * The reply of getUserInfo for the logged-in user (type 1). It
     * refreshes the cached user and stores the avatar URL under "<last phone>_phone_url".
     */
    private void handleLoginMessage(Message msg) {
        ChatProto.ApiResponse response = ApiClient
                .getInstance()
                .parseResult(MainApplication.getInstance(), msg);
        if (null == response) {
            return;
        }
        try {
            ChatProto.UserInfo userInfo = response
                    .getData()
                    .getUserInfoResult()
                    .getUserInfo();
            MainApplication.getInstance().setUserInfo(userInfo);

            // Reads and writes the same "xtm_phone" preferences file, so the avatar URL is stored
            // beside the last_login_phone entry that its key is built from.
            String phoneNum = SharedPrefs.getInstance(MainApplication.getInstance(), "xtm_phone").getString
                    ("last_login_phone", "");
            SharedPrefs.getInstance(MainApplication.getInstance(), "xtm_phone").putString
                    (phoneNum + "_phone_url", userInfo.getAvatarUrl());
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(MainApplication.getInstance(), getString(R.string.str_msg_decode_error));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first, so that getIntent() below and any later getIntent() call see the
        // new extras instead of the launch intent.
        setIntent(intent);
        int tabIndex = getIntent().getIntExtra("main_tab", -1);
        super.onNewIntent(intent);
        // Each case goes through the matching click handler, which does nothing when that tab is
        // already shown. A repeat intent for the current tab therefore only re-applies the extras
        // in case 2.
        switch (tabIndex) {
            case 0:// 首页
                clickMain();
                break;
            case 1:// 排行榜
                clickRank();
                break;
            case 2: {// 积分商城
                clickGroup();
                // The mall extras are applied after switching to the mall tab. The byte payload is
                // handed over as is, and main_fulushou takes precedence over main_thunder when
                // both are true.
                byte[] datas = getIntent().getByteArrayExtra("main_tab_byte");
                boolean isFulushou = getIntent().getBooleanExtra("main_fulushou", false);
                boolean isThunder = getIntent().getBooleanExtra("main_thunder", false);
                if (null != datas) {// 积分商城的消息广播处理
                    mallFragment.handleMallMessage(datas);
                }
                if (isFulushou) {// 福录寿
                    mallFragment.showEntertainmentPage();
                } else if (isThunder) {// 雷神
                    mallFragment.showGroupPage();
                }
                break;
            }
            case 3:// 融云消息列表
                clickMessage();
                break;
            case 4:// 我的
                clickMineCenter();
                break;
            default:
                break;
        }
    }

    /**
     * After the superclass teardown, it calls onDestroy on the mall and message fragments, then
     * releases both bus subscriptions so their callbacks no longer touch this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mallFragment.onDestroy();
        messageFragment.onDestroy();// 融云聊天列表
        if (!eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            uploadSubscription.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 距上次刷新超过三个小时则更新信息
        long refresh = SharedPrefs.getInstance(this, "xtm").getLong("main_refresh", 0L);
        // 3 * 3600 * 1000 = 10,800,000 ms, which is three hours and fits in an int. main_refresh
        // is written only in initData, so once three hours have passed, every later resume repeats
        // the requests.
        if (System.currentTimeMillis() - refresh > 3 * 3600 * 1000) {
            requestStartupData();
        }
        // Forced visible on every resume, which overrides an earlier hide request from a
        // ChatStateEvent.
        mainTabBar.setVisibility(View.VISIBLE);
        // 艾特我的信息，小数点显示
        if (SharedPrefs.getInstance(this, "xtm").getBoolean("cmd_message_aite_me", false)) {
            groupNew.setVisibility(View.VISIBLE);
            mallFragment.setAtMeVisible(true);
        } else {
            groupNew.setVisibility(View.GONE);
            mallFragment.setAtMeVisible(false);
        }
        refreshUnreadBadge();// 实时刷新消息的未读的消息标识
    }

    // 软件开启启动/间隔3小时获取网络数据更新时使用
    private void requestStartupData() {
        // 更新用户备注
        ApiClient.getInstance().getRemarkList(new Action1<Message>() {
            @Override
            public void call(Message msg) {
                handleNickRemarks(msg);
            }
        });
        // 更新用户基本信息
        ApiClient.getInstance().getUserInfo(MainApplication.getInstance().getUserInfo().getUserId(), 1, new Action1<Message>() {
            @Override
            public void call(Message msg) {
                handleLoginMessage(msg);
            }
        });
        // 更新配置信息
        ApiClient.getInstance().getAppConfig(new Action1<Message>
                () {
            @Override
            public void call(Message msg) {
                handleConfigMessage(msg);
            }
        });
    }

    // 未读消息显示
    private void refreshUnreadBadge() {
        // Zero hides the badge and clears its text. Counts up to 99 are shown as they are, and
        // larger ones are capped: 5 shows "5", 150 shows "99+".
        if (ChatDbHelper.getUnReadNum() > 0) {
            messageNew.setVisibility(View.VISIBLE);
            if (ChatDbHelper.getUnReadNum() <= 99) {
                messageNew.setText("" + ChatDbHelper.getUnReadNum());
            } else {
                messageNew.setText("99+");
            }
        } else {
            messageNew.setVisibility(View.GONE);
            messageNew.setText("");
        }
    }

    // 检测升级app
    private void requestVersionCheck() {
        ApiClient.getInstance().checkAppVersion(0, new Action1<Message>() {
            @Override
            public void call(Message msg) {
                handleVersionMessage(msg);
            }
        });
    }

    /**
     * Shows the update dialog for any update type other than 0. The finishing check keeps a late
     * reply from opening a dialog on an activity that is going away.
     */
    private void handleVersionMessage(Message msg) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient
                .getInstance()
                .parseResult(MainAppActivity.this, msg);
        if (null == response) {
            return;
        }
        try {
            ChatProto.VersionInfo versionInfo = response
                    .getData()
                    .getVersionResult()
                    .getVersionInfo();
            if (versionInfo.getUpdateType() != 0) {// 如果有更新的话，显示更新
                showUpdateDialog(versionInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    // 显示版本更新对话框
    private void showUpdateDialog(final ChatProto.VersionInfo versionInfo) {
        if (null == versionDialog) {
            versionDialog = new UpdateDialog(this, R.string.str_have_new_version, versionInfo.getContent(), R.string.sure,
                    R.string.cancel, new UpdateDialog.OnUpdateActionListener() {
                @Override
                public void onConfirm() {
                    // An empty download URL makes confirm a no-op.
                    if (TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
                        return;
                    }
                    // The version code is passed as a string, and the last argument is true only
                    // for update type 2.
                    ApkDownloadThread downThread = new ApkDownloadThread(MainAppActivity.this, versionInfo.getDownloadUrl(),
                            versionInfo.getVersionCode() + "", versionInfo.getUpdateType() == 2);
                    downThread.start();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // showDialog receives false for update type 2 and true for every other type. The download
        // thread above also gets a flag that is set only for type 2, so type 2 is handled
        // differently in both places.
        versionDialog.showDialog(versionInfo.getUpdateType() != 2);
    }

    /**
     * The daily request runs at most once per calendar day per user. The key includes the user id,
     * and either an empty stored value or a stored date that DateUtils.isToday rejects triggers
     * it.
     */
    private void checkDailyPush() {
        String latestPush = SharedPrefs.getInstance(this, "xtm").getString("user_daily_push"
                + MainApplication.getInstance().getUserInfo().getUserId(), "");
        if (TextUtils.isEmpty(latestPush)) {
            requestDailyPush();
        } else if (!DateUtils.isToday(latestPush)) {
            requestDailyPush();
        }
    }

    private void requestDailyPush() {
        DailyPushUtils.startLocation();
        // The date is saved before the requests are sent, so a failed request is not retried until
        // the next day.
        SharedPrefs.getInstance(this, "xtm").putString("user_daily_push" + MainApplication
                .getInstance().getUserInfo().getUserId(), DateUtils.formatDate(new Date()));
        // 首页 每日推送
        ApiClient.getInstance().uploadDayLogin(new Action1<Message>() {
            @Override
            public void call(Message msg) {
                handleDailyPushMessage(msg);
            }
        });
        // 签到内容获取
        ApiClient.getInstance().getSignInDetail(new Action1<Message>() {
            @Override
            public void call(Message msg) {
                handleSignInMessage(msg);
            }
        });
    }

    /**
     * Opens the sign-in dialog activity only when getSigned() is false. The whole SignInInfo is
     * passed as serialized protobuf bytes under the "singin" extra.
     */
    private void handleSignInMessage(Message msg) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient
                .getInstance()
                .parseResult(MainAppActivity.this, msg);
        if (null == response) {
            return;
        }
        try {
            ChatProto.SignInInfo result = response
                    .getData()
                    .getSignInInfo();
            if (!result.getSigned()) {
                Intent intent = new Intent(MainAppActivity.this, SinginDialogActivity.class);
                intent.putExtra("singin", result.toByteArray());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * The daily-login reply is only passed through parseResult, and the returned value is ignored.
     */
    private void handleDailyPushMessage(Message msg) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ApiClient.getInstance().parseResult(MainAppActivity.this, msg);
    }

    // 填充融云连接
    private void connectRongIM() {
        // 融云连接监听
        RongIMClient.connect(MainApplication.getInstance().getUserInfo().getRongToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {
                handleConnected(s);
            }

            void handleConnected(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    /**
     * Time of the previous back press in ms. Because it starts at 0, the first press always shows
     * the hint.
     */
    long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // A second back press within 2000 ms exits the application and disconnects the chat
            // client. For example, presses at t and t+1500 exit, while presses at t and t+2500
            // show the hint again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                SystemUtils.showToast(MainAppActivity.this, "再按一次退出");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                MainApplication.getInstance().exit();
                RongIMClient.getInstance().disconnect();
            }
            // Both branches consume the back key, so the default back handling never finishes the
            // activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击屏幕底部tab时 切换 对应 模块/fragment
     *
     * @param fragment 对应的 模块/fragment
     */
    private void switchFragment(Fragment fragment) {
        // The tab bar is shown on every call, even when the fragment is already current.
        mainTabBar.setVisibility(View.VISIBLE);
        if (currentFragment != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (null != currentFragment) {
                transaction.hide(currentFragment);
            }
            // A fragment is added on its first visit and only shown afterwards, so its views are
            // kept while it is hidden.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.main_container, fragment);
            }
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, as can happen when onNewIntent arrives. The change may then be lost if
            // state is restored.
            transaction.commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }

    /**
     * 按钮一：首页
     */
    @OnClick(R.id.main_mainTabImg)
    void clickMain() {
        // The guard makes repeat clicks on the current tab no-ops. The steps deselect the old
        // index, select the new one, then store it; this relies on currentTabIndex still naming
        // the previous tab.
        if (currentTabIndex != 0) {
            switchFragment(mainFragment);
            textViews[currentTabIndex].setSelected(false);
            textViews[0].setSelected(true);
            currentTabIndex = 0;
        }
    }

    /**
     * 按钮二：排行榜
     */
    @OnClick(R.id.main_rankTabImg)
    void clickRank() {
        if (currentTabIndex != 1) {
            switchFragment(rankFragment);
            textViews[currentTabIndex].setSelected(false);
            textViews[1].setSelected(true);
            currentTabIndex = 1;
            // The analytics event is sent only on an actual switch to this tab, not on repeat
            // clicks.
            MobclickAgent.onEvent(this, "rank_click_num");
        }
    }

    /**
     * 按钮三：积分商城
     */
    @OnClick(R.id.main_group)
    void clickGroup() {
        if (currentTabIndex != 2) {
            switchFragment(mallFragment);
            textViews[currentTabIndex].setSelected(false);
            textViews[2].setSelected(true);
            currentTabIndex = 2;
        }
    }

    /**
     * 按钮四：融云聊天列表
     */
    @OnClick(R.id.main_messageTabImg)
    void clickMessage() {
        if (currentTabIndex != 3) {
            switchFragment(messageFragment);
            textViews[currentTabIndex].setSelected(false);
            textViews[3].setSelected(true);
            currentTabIndex = 3;
            MobclickAgent.onEvent(this, "message_click_num");
        }
    }

    /**
     * 按钮五：我的
     */
    @OnClick(R.id.main_mineTabImg)
    void clickMineCenter() {
        if (currentTabIndex != 4) {
            switchFragment(mineFragment);
            textViews[currentTabIndex].setSelected(false);
            textViews[4].setSelected(true);
            currentTabIndex = 4;
        }
    }

    // 头像上传成功后，上传用户信息
    private void requestUserUpdate(ChatProto.UserInfo userInfoNew) {
        // Called only from the value-27 bus event in initData, with a UserInfo that holds just the
        // new avatar URL.
        ApiClient.getInstance().modifyUserInfo(userInfoNew, new Action1<Message>() {
            @Override
            public void call(Message msg) {
                handleUserUpdateMessage(msg);
            }
        });
    }

    /**
     * Like handleLoginMessage, it caches the returned user and stores its avatar URL under the
     * same per-phone key. Unlike it, this method has no finishing check.
     */
    private void handleUserUpdateMessage(Message msg) {
        ChatProto.ApiResponse result = ApiClient.getInstance().parseResult(MainApplication.getInstance(), msg);
        if (null == result) {
            return;
        }
        try {
            MainApplication.getInstance().setUserInfo(result
                    .getData()
                    .getUserInfoResult()
                    .getUserInfo());
            // 头像上传信息
            String phoneNum = SharedPrefs.getInstance(MainAppActivity.this, "xtm_phone").getString
                    ("last_login_phone", "");
            SharedPrefs.getInstance(MainApplication.getInstance(), "xtm_phone").putString
                    (phoneNum + "_phone_url", result
                            .getData()
                            .getUserInfoResult()
                            .getUserInfo()
                            .getAvatarUrl());
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    // 图片选择器结果回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK and request code 188 are handled. The path of the first
        // picked item is posted on the bus as a ChatEvent with code 257.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188://头像上传
                    String filePath;
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // get(0) requires the picker to return at least one item.
                    LocalMedia media = selectList
                            .get(0);
                    // 图片选择结果回调
                    filePath = media.getPath();
                    EventBus.getInstance().post(new ChatEvent(257, filePath));
                    break;
                default:
                    break;
            }
        }
    }
}
