/*
 * Routes app-specific URL schemes to actions: starting activities, showing toasts, copying text,
 * opening a share dialog, answering family invites and starting a payment. handleUrl tests the URL
 * against each prefix in turn. Most schemes carry a URL-encoded JSON object after the prefix,
 * which parseUrlParams turns into a JSONObject. Family replies and recharges call ApiClient, whose
 * callbacks (handleFamilyResult, handleRechargeResult) drop results for an activity that is
 * destroyed or finishing. An Alipay payment runs on a worker thread and reports back through
 * payAuthHandler, while WeChat Pay hands a PayReq to the WeChat SDK.
 */
package com.alderio.xiaotianmi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.chat.proto.model.ChatProto.ApiResponse;
import com.chat.proto.model.ChatProto.FamilyInfo;
import com.chat.proto.model.ChatProto.PayOrderInfo;
import com.chat.proto.model.ChatProto.RedPackageProto;
import com.chat.proto.model.ChatProto.TrueContent;
import com.chat.proto.model.ChatProto.WechatPayInfo;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.ChatPrivateActivity;
import com.alderio.xiaotianmi.activity.GoldRecordActivity;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.MissionListActivity;
import com.alderio.xiaotianmi.activity.MyPointActivity;
import com.alderio.xiaotianmi.activity.RedPackageInfoActivity;
import com.alderio.xiaotianmi.activity.RedRealAnswerDialogActivity;
import com.alderio.xiaotianmi.activity.UserMainPageActivity;
import com.alderio.xiaotianmi.activity.WebViewActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.event.MessageEvent;
import com.alderio.xiaotianmi.bean.AuthResult;
import com.alderio.xiaotianmi.bean.PayBean;
import com.alderio.xiaotianmi.bean.PayResult;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.ChatMessageBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * DeepLink链接处理（控制跳转规则）
 * <p/>
 */

public class DeepLinkHandler {

    /**
     * 处理URL（scheme跳转）
     * @param mActivity Activity
     * @param url 链接地址
     * @return if true url处理，false url未处理
     */
    public static boolean handleUrl(Activity mActivity, String url, TrueContent trueContent, RedPackageProto packageProto, int uid, FamilyInfo familyInfo, long msgId) {
            // Every matched scheme sets this to true, even when its payload is missing, fails to
            // parse or leads to no action, so false means only that no prefix matched.
            boolean b = false;
            if (url.startsWith("tel:")) {
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);
                b = true;
            } else if (url.startsWith("appback://")) {
                //返回上一级
                mActivity.finish();
                b = true;
            } else if (url.startsWith("showtip://")) {
                //内容提示框
                JSONObject jsonObject = parseUrlParams(url, "showtip://");
                if (jsonObject != null && jsonObject.has("info")) {
                    try {
                        SystemUtils.showToast(mActivity, jsonObject.getString("info"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                b = true;
        } else if (url.startsWith("gorecharge://")) {
            //跳转充值界面
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("webview_url", "?r=user/recharge");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            b = true;
        } else if (url.startsWith("gomyhome://")) {
            //个人主页
            Intent intent = new Intent(mActivity, MainAppActivity.class);
            intent.putExtra("main_tab", 4);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            b = true;
        } else if (url.startsWith("gotochat://")) {
            //跳转私信界面
            JSONObject jsonObject = parseUrlParams(url, "gotochat://");
            // A missing uid, or a value getInt cannot convert, leaves the chat closed.
            if (jsonObject != null && jsonObject.has("uid")) {
                try {
                    int chatUid = jsonObject.getInt("uid");
                    // A chat with the logged-in user's own id is skipped, though the scheme still
                    // counts as handled.
                    if (chatUid != MainApplication.getInstance().getUserInfo().getUserId()){
                        Intent intent = new Intent(mActivity, ChatPrivateActivity.class);
                        intent.putExtra("uid", chatUid);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            b = true;
        } else if (url.startsWith("gousergemcashlog://")) {
            //跳转金元宝日志界面
            Intent intent = new Intent(mActivity, GoldRecordActivity.class);
            intent.putExtra("flag", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            b = true;
        } else if (url.startsWith("gogemexgold://")) {
            //金元宝兑换银元宝页面
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("flag", 2);
            intent.putExtra("webview_url", "?r=user/gemexgold");
            mActivity.startActivity(intent);
            b = true;
        } else if (url.startsWith("gouserhome://")) {
            //个人主页（他人）
            JSONObject jsonObject = parseUrlParams(url, "gouserhome://");
            if (jsonObject != null && jsonObject.has("uid")) {
                try {
                    int userId = jsonObject.getInt("uid");
                    // uid 10001 is excluded; any other id opens that user's profile page.
                    if (userId != 10001){
                        Intent intent = new Intent(mActivity, UserMainPageActivity.class);
                        intent.putExtra("uid", userId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            b = true;
        } else if (url.startsWith("goappwebview://")) {
            //H5页面内部跳转（url中展示）
            JSONObject jsonObject = parseUrlParams(url, "goappwebview://");
            if (jsonObject != null && jsonObject.has("url")) {
                try {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    // The target address comes from the url field and is passed to WebViewActivity
                    // unchanged.
                    intent.putExtra("webview_url", jsonObject.getString("url"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            b = true;
        } else if (url.startsWith("gousertasklist://")) {
            //任务列表
            Intent intent = new Intent(mActivity, MissionListActivity.class);
            mActivity.startActivity(intent);

            b = true;
        } else if (url.startsWith("sharepage://")) {
            // sharePage needs url, imgurl, content and title all non-empty; if any is missing no
            // dialog appears, yet the scheme is still reported as handled.
            sharePage(mActivity, url);
            b = true;
        }else if (url.startsWith("gogoldexsilver://")) {
            //金元宝兑换银元宝页面
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("flag", 2);
            intent.putExtra("webview_url", "?r=user/gemexgold");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            b = true;
        }else if (url.startsWith("gofulushou://")) {
            //福禄寿页面
            Intent intent = new Intent(mActivity, MainAppActivity.class);
            intent.putExtra("main_tab", 2);
            intent.putExtra("main_fulushou", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            b = true;
        }else if (url.startsWith("goredthunder://")) {
            //红包雷页面
            Intent intent = new Intent(mActivity, MainAppActivity.class);
            intent.putExtra("main_tab", 2);
            intent.putExtra("main_thunder", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            b = true;
        } else if (url.startsWith("copyclipboard://")) {
                JSONObject jsonObject = parseUrlParams(url, "copyclipboard://");
                if (jsonObject != null && jsonObject.has("content")) {
                    try {
                        // The toast uses the application context, so it does not depend on
                        // mActivity.
                        SystemUtils.copyToClipboard(jsonObject.getString("content"));
                        SystemUtils.showToast(MainApplication.getInstance(), "复制成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                b = true;
            } else if (url.startsWith("lookredtwdetail://")){
                // Unlike the URL-driven schemes, this one ignores its payload and uses the
                // trueContent argument; a null argument makes it a no-op that still returns true.
                if(trueContent != null){
                    Intent intent = new Intent(MainApplication.getInstance(), RedRealAnswerDialogActivity.class);
                    intent.putExtra("wordInfos", trueContent.toByteArray());
                    intent.putExtra("isSelf", true);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity; the same holds for lookredpgdetail
                    // below.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getInstance().startActivity(intent);
                }
                b = true;
            }else if (url.startsWith("lookredpgdetail://")){
                if(packageProto != null){
                    Intent intent = new Intent(MainApplication.getInstance(),RedPackageInfoActivity.class);
                    intent.putExtra("package",packageProto.toByteArray());
                    intent.putExtra("hintcoin",true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApplication.getInstance().startActivity(intent);
                }
                b = true;
            }else if (url.startsWith("recharge://")) {
               // The recharge payload is parsed with fastjson into PayBean instead of going
               // through parseUrlParams; its order type, goods id, give uid, pay type and the two
               // integer flags feed startRecharge.
               String str = url.replace("recharge://", "");
               String str1 = URLDecoder.decode(str);
               PayBean payBean = JSON.parseObject(str1,PayBean.class);
                startRecharge(mActivity,payBean);
                b = true;
            }else if (url.startsWith("gopointexrecord://")) {//跳转兑换界面
                Intent intent = new Intent(mActivity, MyPointActivity.class);
                mActivity.startActivity(intent);
                b = true;
            }else if (url.startsWith("gopointlog://")) {//跳转积分日志界面
                Intent intent = new Intent(mActivity, MyPointActivity.class);
                mActivity.startActivity(intent);
                b = true;
            }else if (url.startsWith("gousergoldcashlog://")) {//跳转银元宝日志界面
                Intent intent = new Intent(mActivity, GoldRecordActivity.class);
                intent.putExtra("flag", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
                b = true;
            }else if (url.startsWith("agreejoinfamily://")){
                // The three family replies differ only in the type code sent to the server: 3
                // here, 4 for refusejoinfamily and 2 for agreeinvitefamily.
                sendFamilyInvite(mActivity,3,uid,familyInfo,msgId);
                b = true;
            }else if (url.startsWith("refusejoinfamily://")){
                sendFamilyInvite(mActivity,4,uid,familyInfo,msgId);
                b = true;
            }else if (url.startsWith("agreeinvitefamily://")){
                sendFamilyInvite(mActivity,2,uid,familyInfo,msgId);
                b = true;
            }else if (url.startsWith("refuseinvitefamily://")){
                // refuseinvitefamily makes no server request; it only marks the message with
                // status 1 locally and posts event 258, the same pair handleFamilyResult produces
                // after a reply.
                ChatMessageBean chatMessageBean = ChatDbHelper.uploadMessageStatus(msgId,1);
                EventBus.getInstance().post(new MessageEvent(258,chatMessageBean));
                b = true;
        }
        return b;
    }

    private static void sendFamilyInvite(final Activity mActivity,final int type, final int uid, final FamilyInfo familyInfo, final long msgId){
        // Status 0 means the invite message has not been answered yet. Once a reply sets it to 1,
        // further taps make no request, and a uid of 0 makes none either.
        if (uid != 0 && ChatDbHelper.queryStatusById(msgId) == 0) {
            ApiClient.getInstance().operaFamily(type, uid, familyInfo, new Action1<Message>() {
                @Override
                public void call(Message message) {
                    // The callback receives the original msgId so the matching stored message is
                    // updated.
                    handleFamilyResult(mActivity,message,msgId);
                }
            });
        }
    }

    /**
     * H5页面分享
     * {"url":"分享链接","imgurl":"分享图片","content":"分享内容","title":"分享标题"}
     * @param mActivity Activity
     * @param url sharepage://xxx
     */
    private static void sharePage(Activity mActivity, String url){
        // Returns quietly when the payload is not valid JSON; missing keys become null and count
        // as empty for TextUtils.isEmpty.
        JSONObject jsonObject = parseUrlParams(url, "sharepage://");
        if (jsonObject == null) {
            return;
        }
        try {
            String shareUrl = jsonObject.has("url") ? jsonObject.getString("url") : null;
            String imgurl = jsonObject.has("imgurl") ? jsonObject.getString("imgurl") : null;
            String content = jsonObject.has("content") ? jsonObject.getString("content") : null;
            String title = jsonObject.has("title") ? jsonObject.getString("title") : null;
            if(!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(imgurl) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)){
                showShareDialog(mActivity, shareUrl, imgurl, content, title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //显示分享的对话框
    private static void showShareDialog(Activity mActivity, String url, String imgurl, String content, String title) {
        // The same link serves as the title link and as the address opened on click.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //标题
        oks.setTitle(title);
        //标题的链接地址
        oks.setTitleUrl(url);
        //分享文本
        oks.setText(content);
        //分享图片
        oks.setImageUrl(imgurl);
        //分享点击后打开的链接url
        oks.setUrl(url);
        //显示分享
        oks.show(mActivity);
    }

    private static void handleFamilyResult(Activity mActivity, Message msg, long msgId) {
        // The reply can arrive after the user has left the screen. Results for a destroyed or
        // finishing activity are dropped with no toast or status update, so the invite message
        // stays at status 0 and can be answered again.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        ApiResponse response = ApiClient.getInstance().parseResult(MainApplication.getInstance(), msg);
        if (response != null) {
            try {
                SystemUtils.showToast(MainApplication.getInstance(), response.getResult().getMessage());
                // Setting status 1 is what makes sendFamilyInvite ignore later taps on this
                // message.
                ChatMessageBean chatMessageBean = ChatDbHelper.uploadMessageStatus(msgId,1);
                EventBus.getInstance().post(new MessageEvent(258, chatMessageBean));
            } catch (Exception e) {
                // Any failure while reading the reply or updating the message shows the generic
                // decode-error string instead.
                e.printStackTrace();
                SystemUtils.showToast(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.str_msg_decode_error));
            }
        }
    }

    //获取充值订单信息
    private static void startRecharge(final Activity mActivity,PayBean payBean) {
        // The loading dialog opened here is closed at the start of handleRechargeResult, before
        // the activity check, so it is dismissed even when the result is discarded.
        SystemUtils.showLoadingDialog(mActivity, true);
        ApiClient.getInstance().getOrderInfo(payBean.getOrder_type() , payBean.getGoods_id(),payBean.getGive_uid(), payBean.getPay_type(),
                payBean.getIs_anonymous() == 1,payBean.getIs_send_broadcast() == 1,new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        handleRechargeResult(mActivity,message);
                    }
                });
    }

    private static void handleRechargeResult(Activity mActivity,Message msg) {
        SystemUtils.dismissLoadingDialog();
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        ApiResponse response = ApiClient.getInstance().parseResult(MainApplication.getInstance(), msg);
        if (response != null) {
            try {
                PayOrderInfo payInfo = response.getData().getPayInfo();
                // Pay type 1 goes to Alipay and 2 to WeChat Pay; any other value does nothing and
                // shows no message.
                if (payInfo.getPayType() == 1) {
                    startAlipay(mActivity,payInfo);
                } else if (payInfo.getPayType() == 2) {
                    WechatPayInfo wechatInfo = payInfo.getWechatPay();
                    // The WeChat request is filled field by field from the server's WechatPayInfo;
                    // only packageValue is a fixed string.
                    IWXAPI api = WXAPIFactory.createWXAPI(mActivity, wechatInfo.getAppId());
                    PayReq req = new PayReq();
                    req.appId = wechatInfo.getAppId();
                    req.partnerId = wechatInfo.getPartnerId();
                    req.prepayId = wechatInfo.getPrepayId();
                    req.nonceStr = wechatInfo.getNonceStr();
                    req.packageValue = "Sign=WXPay";
                    req.timeStamp = wechatInfo.getTimeStamp();
                    // Nonce, timestamp and signature all come from the server; nothing is signed
                    // on the device.
                    req.sign = wechatInfo.getSign();
                    api.sendReq(req);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.str_msg_decode_error));
            }
        }
    }

    private static void startAlipay(final Activity mActivity, final PayOrderInfo payInfo) {
        final String orderInfo = payInfo.getOrderString();
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands the result
        // map back to payAuthHandler as message what=1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payAuthHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private static Handler payAuthHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        SystemUtils.showToast(MainApplication.getInstance(), "支付成功");
                    } else {
                        SystemUtils.showToast(MainApplication.getInstance(), "支付失败");
                    }
                    // Event 112 with value 0 is posted after every Alipay result, success or
                    // failure.
                    EventBus.getInstance().postIntPair(112, 0);
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The auth code is appended to the toast in both the success and the
                        // failure case.
                        SystemUtils.showToast(MainApplication.getInstance(), "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        SystemUtils.showToast(MainApplication.getInstance(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 解析URL中参数
     * @param url
     * @param separator 区分参数的分隔符
     * @return 解析后参数的JSONObject对象，若解析失败，则返回null；若解析成功，则可任意获取其中的值
     */
    private static JSONObject parseUrlParams(String url, String separator){
        JSONObject jsonObject = null;
        // replace removes every occurrence of the separator, not only the leading one.
        String res = url.replace(separator, "");
        try {
            res = URLDecoder.decode(res);
            Logger.debug("decode ="+res);
            jsonObject = new JSONObject(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
