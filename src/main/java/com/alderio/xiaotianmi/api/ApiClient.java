/*
 * Sends protobuf-encoded requests to one server address over OkHttp and delivers each outcome to
 * the caller as an Android Message through RxJava. Each public request method has a private
 * builder fill a typed request body. sendRequest wraps that body with freshly rebuilt device and
 * user parameters plus a request type, postRequest and postBytes POST the bytes, and parseResponse
 * turns the HTTP reply into a Message. Callers then hand that Message to parseResult, which
 * decodes the reply and handles shared server result codes, including forced re-login. A separate
 * path streams a GET response into a file, and all calls share the singleton, its OkHttpClient and
 * commonParams.
 */
package com.alderio.xiaotianmi.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.activity.LoginActivity;
import com.alderio.xiaotianmi.util.DeviceInfoUtil;
import com.alderio.xiaotianmi.util.Logger;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ApiClient {
    /**
     * Log tag for the debug lines that print request URLs and response codes; it is the fully
     * qualified class name.
     */
    private static final String TAG = ApiClient.class.getName();

    /**
     * Singleton created on the first getInstance call. The constructor is private, so this is the
     * only instance, and every public wrapper reaches it through getInstance() rather than through
     * the receiver it was called on.
     */
    private static ApiClient instance;
    /**
     * One OkHttp client with a 10-second connect timeout and a 30-second read timeout. The
     * constructor sets it, and getClient rebuilds it only if it is null. Because it is static and
     * reused, all requests share its connection pool and dispatcher.
     */
    private static volatile OkHttpClient httpClient;

    /**
     * Envelope of device and user fields attached to every request. The constructor fills only the
     * device id. sendRequest replaces the whole value through updateCommonParams before each send,
     * so the field always reflects the most recent request built.
     */
    private ChatProto.CommonParams commonParams;

    private static HashMap<String, Long> lastRequestTimes = new HashMap<>();

    /**
     * Runs once, from getInstance. It seeds commonParams with just the device id, read through the
     * application object as Context, and creates the shared HTTP client with the same timeouts
     * that getClient uses.
     */
    private ApiClient() {
        commonParams = ChatProto.CommonParams.newBuilder().setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance())).build();
        httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    }

    /**
     * Rebuilds commonParams from nothing on every call, so changes in login state, app version or
     * network hardware show up in the next request. Platform is fixed at 1. User id and token are
     * set only when the application holds user info; after logout those fields go out at their
     * protobuf defaults.
     */
    public void updateCommonParams() {
        ChatProto.CommonParams.Builder builder = ChatProto.CommonParams.newBuilder();
        builder.setChannel(SystemUtils.getChannelName());
        builder.setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()));
        builder.setPackageName(MainApplication.getInstance().getPackageName());
        builder.setBrand(Build.BRAND);
        builder.setMacAddress(SystemUtils.getMacAddress2(MainApplication.getInstance()));
        builder.setPlatform(1);
        builder.setVersionName(SystemUtils.getAppVersionName(MainApplication.getInstance()));
        builder.setVersionCode(SystemUtils.getAppVersionCode(MainApplication.getInstance()));
        builder.setDeviceInfo(DeviceInfoUtil.getDeviceInfo(MainApplication.getInstance()));
        // The phone UUID is read from the xtm_phone preferences under phone_uuid. On the first
        // call it is empty, so a random UUID is generated and stored; later calls read and reuse
        // it, which keeps the value stable across restarts until the preferences are cleared.
        String uuid = SharedPrefs.getInstance(MainApplication.getInstance(), "xtm_phone").getString("phone_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPrefs.getInstance(MainApplication.getInstance(), "xtm_phone").putString("phone_uuid", uuid);
        }
        builder.setPhoneUuid(uuid);
        if (MainApplication.getInstance().getUserInfo() != null) {
            builder.setUserId(MainApplication.getInstance().getUserInfo().getUserId());
            builder.setToken(MainApplication.getInstance().getUserInfo().getToken());
        }

        // The new value is built into a local and then assigned, so the field switches in one step
        // from one complete envelope to the next.
        ChatProto.CommonParams newParam = builder.build();
        commonParams = newParam;
    }

    /**
     * Double-checked creation under the class lock. The outer check skips locking once the
     * instance exists, and the inner check keeps two threads that both saw null from each
     * constructing an instance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared client, building one with the constructor's timeouts if the static field
     * is null. Both the POST and the download paths obtain their client here instead of reading
     * the field directly.
     */
    private OkHttpClient getClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        }
        return httpClient;
    }

    /**
     * Reports a failure found before any HTTP call: what is -2, arg1 carries the given code and
     * obj holds a fixed user-facing text. onNext and onCompleted are sent back to back, so this
     * path, like the HTTP paths, delivers a single Message and then ends.
     */
    private void sendErrorMessage(final Subscriber<? super Message> subscriber, int errorCode) {
        Message message = new Message();
        message.what = -2;
        message.arg1 = errorCode;
        message.obj = "网络异常";
        subscriber.onNext(message);
        subscriber.onCompleted();
    }

    /**
     * Offline case, with code 0 in arg1. parseResult shows any String obj as a toast when what is
     * non-zero, so this text reaches the user.
     */
    private void sendNetworkError(final Subscriber<? super Message> subscriber) {
        sendErrorMessage(subscriber, 0);
    }

    /**
     * Wraps one POST in a cold Observable: nothing is sent until something subscribes, and each
     * new subscription sends the request again. The connectivity check and the enqueue run on the
     * io scheduler, and the resulting Message is moved to the main thread.
     */
    private Observable<Message> postRequest(final String url, final ChatProto.ApiResponse params) {

        return Observable.create(new Observable.OnSubscribe<Message>() {
            @Override
            public void call(final Subscriber<? super Message> subscriber) {
                // When the device reports no connection, no request is attempted; the subscriber
                // receives the -2 Message from sendNetworkError and completes.
                if (!SystemUtils.isNetworkConnected(MainApplication.getInstance())) {
                    sendNetworkError(subscriber);
                    return;
                }
                postBytes(subscriber, url, params);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same cold-Observable shape as postRequest, except that the subscription streams a GET
     * response into file through downloadToFile instead of posting bytes.
     */
    private Observable<Message> downloadFile(final String url, final File file) {

        return Observable.create(new Observable.OnSubscribe<Message>() {
            @Override
            public void call(final Subscriber<? super Message> subscriber) {
                // The offline check yields the same -2 Message as the POST path, so download
                // callers see -2, -1, 0 or an HTTP status in what.
                if (!SystemUtils.isNetworkConnected(MainApplication.getInstance())) {
                    sendNetworkError(subscriber);
                    return;
                }
                downloadToFile(subscriber, url, file);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Streams the response body into the file in 2048-byte chunks. The caller receives what == 0
     * once a successful response has been written, the HTTP status for any other response, and
     * what == -1 when the transport or the file transfer fails.
     */
    private void downloadToFile(final Subscriber<? super Message> subscriber, String url, final File file) {
        // An empty header set is applied, so the request carries only the headers OkHttp adds
        // itself. No method is chosen on the builder, so OkHttp sends a GET.
        Headers headers = new Headers.Builder()
                .build();
        Request request;
        request = new Request.Builder()
                .url(url)
                .headers(headers)
                .build();
        Logger.debugWithTag(TAG, "post url =" + url);

        // enqueue returns at once and runs the callback on an OkHttp worker thread, where the file
        // is written. Only the final Message is moved to the main thread by the observeOn in
        // downloadFile.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection, timeout and cancellation errors reported by OkHttp.
                // onResponse also calls it directly when writing the file throws, so both kinds of
                // failure reach the subscriber as what == -1 with a String obj.
                Message message = new Message();
                message.what = -1;
                message.obj = "network error";
                subscriber.onNext(message);
                subscriber.onCompleted();
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // A non-success status skips writing, so the file is left as it was. The
                // completion Message below then carries the HTTP status in what.
                try {
                if (response.isSuccessful()) {
                    ResponseBody body=response.body();
                    body.contentLength();
                    InputStream is = body.byteStream();
                    // Opening the stream creates the file or truncates an existing one, so once a
                    // successful response arrives the earlier contents of the file are gone from
                    // this point on.
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] bytes = new byte[2048];
                    int len;
                    long t=0;
                    // read returns -1 at the end of the stream. Each pass writes only the len
                    // bytes actually read, so a short last chunk does not write leftover bytes
                    // from the previous pass. Example: a 5000-byte body is copied as 2048, 2048
                    // and 904 bytes.
                    while ((len = is.read(bytes)) != -1) {
                        t+=len;
                        fos.write(bytes, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                }
                } catch (IOException e) {
                    // The exception goes through onFailure so the subscriber receives the -1
                    // Message; the return keeps the completion Message below from also being sent.
                    onFailure(call, e);
                    return;
                }

                // Completion is reported whether or not the response was successful
                Message message = new Message();
                // Example: a 200 response writes the file and sends what 0 with a null obj; a 404
                // skips the write and sends what 404, also with a null obj.
                message.what = response.isSuccessful() ? 0 : response.code();
                subscriber.onNext(message);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Serializes the whole envelope with toByteArray and posts it as application/octet-stream.
     * Each callback ends with exactly one onNext followed by onCompleted, whether the call failed
     * or a response arrived.
     */
    private void postBytes(final Subscriber<? super Message> subscriber, String url, ChatProto.ApiResponse params) {
        RequestBody requestBody;
        requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), params.toByteArray());
        Logger.debugWithTag(TAG, "post url =" + url);

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only an exception whose class is exactly SocketTimeoutException gets the timeout
                // text; subclasses and every other IOException get the general retry text. Both
                // use what == -1, so callers can tell them apart only by obj.
                if (e.getClass().equals(SocketTimeoutException.class)) {
                    Message message = new Message();
                    message.what = -1;
                    message.obj = "连接超时";
                    subscriber.onNext(message);
                    subscriber.onCompleted();
                }
                else {
                    Message message = new Message();
                    message.what = -1;
                    message.obj = "网络异常，请重新尝试";
                    subscriber.onNext(message);
                    subscriber.onCompleted();
                }

            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // parseResponse catches its own exceptions while reading the body, so the
                // subscriber receives its Message even when the body cannot be read.
                Message message = parseResponse(response);
                subscriber.onNext(message);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Maps the HTTP status into what: 200 becomes 0 and any other status is kept unchanged. Only a
     * 200 puts the raw body bytes in obj; any other status gets a fixed error text instead. If
     * reading the body throws, what becomes -1 with a different text. Example: a 500 yields what
     * 500 with a String obj, and a 200 whose body read fails yields -1.
     */
    private Message parseResponse(Response response) {
        Message message = new Message();
        int code = response.code();
        try {
            message.what = code;
            if (code == 200)
                message.what = 0;
            // The body is read in full for every status, which consumes and closes it. A null body
            // makes this line throw, and the catch then sets what to -1.
            byte[] bytes = response.body().bytes();
            Logger.debugWithTag(TAG, " code " + message.what);
            if (bytes != null && code == 200) {
                message.obj = bytes;
            }
            else {
                message.obj = "连接异常，请重新尝试";
            }
        } catch (Exception e) {
            e.printStackTrace();
            message.what = -1;
            message.obj = "数据异常，请重新尝试";
        }
        return message;
    }

    /**
     * Turns a Message from the request methods into a decoded reply, showing feedback to the user
     * along the way. It returns the reply only for server code 200 and for the four codes handled
     * below. Every other path returns null after a toast or the re-login flow, so null alone does
     * not tell the caller which failure occurred.
     */
    public ChatProto.ApiResponse parseResult(Context context, Message message) {
        if (message.what == 0) {
            try {
                // what == 0 with a byte array obj comes from parseResponse on a 200. A download
                // success Message also has what 0 but a null obj; parseFrom then throws, and the
                // catch shows the parse-error toast.
                ChatProto.ApiResponse reply = ChatProto.ApiResponse.parseFrom((byte[]) message.obj);
                // This is the server's own result code carried inside the protobuf reply, separate
                // from the HTTP status that parseResponse already checked.
                if (reply.getResult().getCode() == 200) {
                    return reply;
                }
                else if (reply.getResult().getCode() == 10001) {//账号验证错误
                    // For code 10001 the stored user is cleared and logout runs before the login
                    // screen starts, with relogin set to true and the server's message passed
                    // along. This branch then falls through to return null. FLAG_ACTIVITY_NEW_TASK
                    // lets the activity start from a Context that is not an Activity.
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("relogin", true);
                    intent.putExtra("relogin_msg", reply.getResult().getMessage());
                    MainApplication.getInstance().setUserInfo((ChatProto.UserInfo) null);
                    MainApplication.getInstance().logout();
                    context.startActivity(intent);
                }
                else if (reply.getResult().getCode() == 20056 || reply.getResult().getCode() == 20075 || reply.getResult().getCode() == 20076 || reply.getResult().getCode() == 20077) {
                    // These four codes come back like a success with no toast, so a caller must
                    // check reply.getResult().getCode() before treating the data as a normal
                    // result.
                    return reply;
                }
                else {
                    // Any other server code dismisses the loading dialog and shows the server's
                    // message text, then falls through to return null.
                    SystemUtils.dismissLoadingDialog();
                    SystemUtils.showToast(context, reply.getResult().getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.dismissLoadingDialog();
                SystemUtils.showToast(context, "数据解析异常，请重新尝试");
            }
        }
        else {
            // A non-zero what covers -2 offline, -1 transport or body failures and HTTP statuses.
            // postBytes and parseResponse set a String obj in each of those cases, but a download
            // Message carrying an HTTP status has no obj, so no toast appears for it.
            SystemUtils.dismissLoadingDialog();
            if (message.obj instanceof String) {
                String txt = (String) message.obj;
                SystemUtils.showToast(context, txt);
            }
            return null;
        }
        return null;
    }

    /**
     * Builds the envelope on the caller's thread before any subscription, so updateCommonParams
     * and the protobuf building run wherever the public method was called; only the network step
     * waits for subscribe. The returned Observable posts to MainApplication.serverUrl as read at
     * this call.
     */
    private Observable<Message> sendRequest(ChatProto.RequestData request, ChatProto.RequestType requestId) {
        ChatProto.ApiResponse.Builder builder = ChatProto.ApiResponse.newBuilder();
        updateCommonParams();
        // Device info is read a second time and written over the copy that updateCommonParams just
        // set, so commonParams ends up holding the later reading.
        commonParams = commonParams.toBuilder().setDeviceInfo(DeviceInfoUtil.getDeviceInfo(MainApplication.getInstance())).build();
        builder.setCommonParams(commonParams);
        builder.setRequestType(requestId);
        // Requests built with null, such as the config and heartbeat calls, leave RequestData
        // unset, so only the common params and the request type are sent.
        if (request != null)
            builder.setRequestData(request);

        ChatProto.ApiResponse params = builder.build();
        String url;
        url = MainApplication.serverUrl;

        return postRequest(url, params);
    }

    /**
     * Takes no request fields, so the envelope carries only the common params and
     * Req_GetQiNiuToken.
     */
    private Observable<Message> buildGetQiniuToken() {
        return sendRequest(null, ChatProto.RequestType.Req_GetQiNiuToken);
    }

    /**
     * The io scheduler set inside postRequest, nearest the source, decides where the request runs;
     * these added operators keep delivery on the main thread. onNext receives a single Message,
     * which goes to parseResult for decoding. The same chain appears in each public request method
     * below.
     */
    public void getQiniuToken(Action1<Message> onNext) {
        getInstance().buildGetQiniuToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Puts the target phone and checkCodeType into a SendVerifyCodeReq unchanged. Generated
     * protobuf setters reject null strings with a NullPointerException, thrown here on the
     * caller's thread before any request exists.
     */
    private Observable<Message> buildSendVerifyCode(String toPhone, int checkCodeType) {
        ChatProto.RequestData.Builder requestBuilder;
        requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.SendVerifyCodeReq.Builder requestData;
        requestData = ChatProto.SendVerifyCodeReq.newBuilder();
        requestData.setToPhone(toPhone);
        requestData.setCheckCodeType(checkCodeType);
        requestBuilder.setSendVerifyCode(requestData.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_SendVerifyCode);
    }

    /**
     * Sends the verification-code request; onNext gets the raw Message, which means nothing until
     * parseResult decodes it.
     */
    public void sendVerifyCode(String toPhone, int checkCodeType, Action1<Message> onNext) {
        getInstance().buildSendVerifyCode(toPhone, checkCodeType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Pairs the phone number with the entered code in a ChkVerifyCodeReq under Req_ChkVerifyCode.
     */
    private Observable<Message> buildChkVerifyCode(String checkPhone, String checkCode) {
        ChatProto.RequestData.Builder requestBuilder;
        requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.ChkVerifyCodeReq.Builder requestData;
        requestData = ChatProto.ChkVerifyCodeReq.newBuilder();
        requestData.setCheckPhone(checkPhone);
        requestData.setCheckCode(checkCode);
        requestBuilder.setChkVerifyCode(requestData.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_ChkVerifyCode);
    }

    /**
     * parseResult turns any server result other than 200 or the four pass-through codes into a
     * toast and a null return for this call as for the others.
     */
    public void checkVerifyCode(String checkPhone, String checkCode, Action1<Message> onNext) {
        getInstance().buildChkVerifyCode(checkPhone, checkCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Copies all nine profile and login fields into one RegisterReq. A null String among them
     * makes its protobuf setter throw on the caller's thread before anything is sent.
     */
    private Observable<Message> buildRegister(String nickName, String headImg, String phone, String password, int sex, String birthday, int userType, String userName, int loginType){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.RegisterReq.Builder userInfoParams;
        userInfoParams = ChatProto.RegisterReq.newBuilder();
        userInfoParams.setNickName(nickName)
                .setHeadImg(headImg)
                .setPhone(phone)
                .setPassword(password)
                .setSex(sex)
                .setBirthday(birthday)
                .setUserType(userType)
                .setUserName(userName)
                .setLoginType(loginType);
        requestBuilder.setRegister(userInfoParams.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_Register);
    }

    /**
     * Registration with phone and profile data. registerWithInvite sends the same request type
     * with openId and without nick name, head image or phone.
     */
    public void register(String nickName, String headImg, String phone, String password, int sex, String birthday, int userType, String userName, int loginType, Action1<Message> onNext) {
        getInstance().buildRegister(nickName, headImg, phone, password, sex, birthday, userType, userName, loginType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * userName, password and loginType go into LoginReq. If no user is stored yet, commonParams
     * carries no user id or token, since updateCommonParams sets those only when user info exists.
     */
    private Observable<Message> buildLogin(String userName, String password, int loginType){
        ChatProto.LoginReq.Builder loginParams;
        loginParams = ChatProto.LoginReq.newBuilder();
        loginParams.setUserName(userName).setPassword(password).setLoginType(loginType);

        ChatProto.RequestData.Builder requestBuilder;
        requestBuilder = ChatProto.RequestData.newBuilder();
        requestBuilder.setLogin(loginParams.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_Login);
    }

    /**
     * Posts the password login. loginByAccount uses the same Req_Login type but sets account
     * instead of userName and password.
     */
    public void login(String userName, String password, int loginType, Action1<Message> onNext) {
        getInstance().buildLogin(userName, password, loginType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Both ids are sent as given in GetUserInfoReq; this method does not compare them or fill
     * either one from the stored user.
     */
    private Observable<Message> buildGetUserInfo(int userId, int otherId){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetUserInfoReq.Builder param;
        param = ChatProto.GetUserInfoReq.newBuilder();
        param.setUserId(userId);
        param.setOtherId(otherId);
        requestBuilder.setGetUserInfo(param.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetUserInfo);
    }

    /**
     * Result is delivered on the main thread through onNext, once per call.
     */
    public void getUserInfo(int userId, int otherId, Action1<Message> onNext) {
        getInstance().buildGetUserInfo(userId, otherId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No request body; apart from the request type, the only content is commonParams, with user id
     * and token when a user is stored.
     */
    private Observable<Message> buildGetUserConfig(){
        return sendRequest(null, ChatProto.RequestType.Req_GetUserConfig);
    }

    public void getUserConfig(Action1<Message> onNext) {
        getInstance().buildGetUserConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Wraps configKey in a fresh UserConfig, so only that one field is set and all other
     * UserConfig fields go out at protobuf defaults.
     */
    private Observable<Message> buildModifyUserConfig(int configKey){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.ModifyUserConfigReq.Builder requestData;
        requestData = ChatProto.ModifyUserConfigReq.newBuilder();
        requestData.setUserConfig(ChatProto.UserConfig.newBuilder().setConfigKey(configKey).build());
        requestBuilder.setModifyUserConfig(requestData.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_ModifyUserConfig);
    }

    /**
     * One POST per call; the Message reaches onNext on the main thread.
     */
    public void modifyUserConfig(int configKey, Action1<Message> onNext) {
        getInstance().buildModifyUserConfig(configKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * The caller's UserInfo is embedded whole, so every field it holds is sent. A null argument
     * makes setUserInfo throw before the request is built.
     */
    private Observable<Message> buildModifyUserInfo(ChatProto.UserInfo modifyUserInfo){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.ModifyUserInfoReq.Builder requestData;
        requestData = ChatProto.ModifyUserInfoReq.newBuilder();
        requestData.setUserInfo(modifyUserInfo);
        requestBuilder.setModifyUserInfo(requestData.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_ModifyUserInfo);
    }

    /**
     * Delivers the server's answer to onNext; decode it with parseResult.
     */
    public void modifyUserInfo(ChatProto.UserInfo modifyUserInfo, Action1<Message> onNext) {
        getInstance().buildModifyUserInfo(modifyUserInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends a single album URL string under Req_UploadAlbumInfo.
     */
    private Observable<Message> buildUploadAlbumInfo(String albumUrl){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.UploadAlbumInfoReq.Builder params;
        params = ChatProto.UploadAlbumInfoReq.newBuilder();
        params.setAlbumUrl(albumUrl);
        requestBuilder.setUploadAlbumInfo(params.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_UploadAlbumInfo);
    }

    /**
     * Each call builds and posts its own request; nothing is batched with earlier uploads.
     */
    public void uploadAlbumInfo(String albumUrl, Action1<Message> onNext) {
        getInstance().buildUploadAlbumInfo(albumUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * lastId arrives as an int and is widened to long for the field, so the largest value this
     * method can send is 2147483647. count and userId are passed unchanged.
     */
    private Observable<Message> buildGetAlbumInfoList(int userId, int lastId, int count){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetAlbumInfoListReq.Builder params;
        params = ChatProto.GetAlbumInfoListReq.newBuilder();
        params.setUserId(userId);
        params.setCount(count);
        params.setLastId((long) lastId);
        requestBuilder.setGetAlbumInfoList(params.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetAlbumInfoList);
    }

    /**
     * Paging is driven by the caller's lastId and count; this class keeps no paging state between
     * calls.
     */
    public void getAlbumInfoList(int userId, int lastId, int count, Action1<Message> onNext) {
        getInstance().buildGetAlbumInfoList(userId, lastId, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * All images to delete travel in one String, delImgs. This method sends the text unchanged, so
     * any joining of several entries is up to the caller.
     */
    private Observable<Message> buildDelAlbumInfo(String delImgs){
        ChatProto.RequestData.Builder requestBuilder;
        requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.DelAlbumInfoReq.Builder requestData;
        requestData = ChatProto.DelAlbumInfoReq.newBuilder();
        requestData.setDelImgs(delImgs);
        requestBuilder.setDelAlbumInfo(requestData.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_DelAlbumInfo);
    }

    /**
     * The outcome arrives as a Message on the main thread.
     */
    public void deleteAlbumInfo(String delImgs, Action1<Message> onNext) {
        getInstance().buildDelAlbumInfo(delImgs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends only the userId in GetGiftListReq.
     */
    private Observable<Message> buildGetGiftList(int userId){
        ChatProto.RequestData.Builder requestBuilder;
        requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetGiftListReq.Builder requestData;
        requestData = ChatProto.GetGiftListReq.newBuilder();
        requestData.setUserId(userId);
        requestBuilder.setGetGiftList(requestData.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetGiftList);
    }

    /**
     * One request per call, with the result handed to onNext.
     */
    public void getGiftList(int userId, Action1<Message> onNext) {
        getInstance().buildGetGiftList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Old and new passwords go into ChangePwdReq unaltered; this method does not compare them or
     * check them for emptiness.
     */
    private Observable<Message> buildChangePwd(String oldPwd, String newPwd){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.ChangePwdReq.Builder requestData;
        requestData = ChatProto.ChangePwdReq.newBuilder();
        requestData.setOldPwd(oldPwd);
        requestData.setNewPwd(newPwd);
        requestBuilder.setChangePwd(requestData.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_ChangePwd);
    }

    /**
     * Posts the password change; the current token travels in commonParams when a user is stored.
     */
    public void changePassword(String oldPwd, String newPwd, Action1<Message> onNext) {
        getInstance().buildChangePwd(oldPwd, newPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Parameters arrive as newPwd, checkCode, checkPhone and are set in another order; protobuf
     * encodes by field number, so the order of setter calls does not change the bytes.
     */
    private Observable<Message> buildFindPwd(String newPwd, String checkCode, String checkPhone){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.FindPwdReq.Builder requestData;
        requestData = ChatProto.FindPwdReq.newBuilder();
        requestData.setCheckCode(checkCode);
        requestData.setNewPwd(newPwd);
        requestData.setCheckPhone(checkPhone);
        requestBuilder.setFindPwd(requestData.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_FindPwd);
    }

    /**
     * Password recovery by phone and code; works without a logged-in user, since commonParams is
     * built either way.
     */
    public void findPassword(String newPwd, String checkCode, String checkPhone, Action1<Message> onNext) {
        getInstance().buildFindPwd(newPwd, checkCode, checkPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends the userId in GetUserPropertyInfoReq.
     */
    private Observable<Message> buildGetUserPropertyInfo(int userId){
        ChatProto.RequestData.Builder requestBuilder;
        requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetUserPropertyInfoReq.Builder requestData;
        requestData = ChatProto.GetUserPropertyInfoReq.newBuilder();
        requestData.setUserId(userId);
        requestBuilder.setGetUserPropertyInfo(requestData.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetUserPropertyInfo);
    }

    /**
     * Result is delivered once to onNext on the main thread.
     */
    public void getUserPropertyInfo(int userId, Action1<Message> onNext) {
        getInstance().buildGetUserPropertyInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No request body; only common params and Req_UploadDayLogin are sent.
     */
    private Observable<Message> buildUploadDayLogin(){
        return sendRequest(null, ChatProto.RequestType.Req_UploadDayLogin);
    }

    /**
     * Each call produces a separate POST; this class does not track whether today's upload already
     * happened.
     */
    public void uploadDayLogin(Action1<Message> onNext) {
        getInstance().buildUploadDayLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Paging request: blackType, lastId and count are passed through unchanged.
     */
    private Observable<Message> buildGetUserBlackList(int blackType, long lastId, int count){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetUserBlackListReq.Builder command;
        command = ChatProto.GetUserBlackListReq.newBuilder();
        command.setCount(count);
        command.setLastId(lastId);
        command.setBlackType(blackType);
        requestBuilder.setGetUserBlackList(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetUserBlackList);
    }

    /**
     * The returned Message goes to onNext and then to parseResult.
     */
    public void getUserBlackList(int blackType, long lastId, int count, Action1<Message> onNext) {

        getInstance().buildGetUserBlackList(blackType, lastId, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * The caller supplies androidVersion, while commonParams already carries versionName and
     * versionCode read by updateCommonParams, so both reach the server in one request.
     */
    private Observable<Message> buildChkAppVersion(int androidVersion) {
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.ChkAppVersionReq.Builder chkAppVersion = ChatProto.ChkAppVersionReq.newBuilder();
        chkAppVersion.setAndroidVersion(androidVersion);
        builder.setChkAppVersion(chkAppVersion.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_ChkAppVersion);
    }

    /**
     * Result arrives on the main thread.
     */
    public void checkAppVersion(int androidVersion, Action1<Message> onNext) {
        getInstance().buildChkAppVersion(androidVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * attentionId and operaType go through as given; the meaning of each operaType value comes
     * from the server protocol, not from this class.
     */
    private Observable<Message> buildOperateUserAttention(int attentionId, int operaType) {
        ChatProto.RequestData.Builder builder;
        builder = ChatProto.RequestData.newBuilder();
        ChatProto.OperateUserAttentionReq.Builder attention;
        attention = ChatProto.OperateUserAttentionReq.newBuilder();
        attention.setAttentionId(attentionId);
        attention.setOperaType(operaType);
        builder.setOperateUserAttention(attention.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_OperateUserAttention);
    }

    /**
     * One request per call, reported through onNext.
     */
    public void operateUserAttention(int attentionId, int operaType, Action1<Message> onNext) {
        getInstance().buildOperateUserAttention(attentionId, operaType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends the userId in GetUserNumInfoReq.
     */
    private Observable<Message> buildGetUserNumInfo(int userId){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.GetUserNumInfoReq.Builder userNumInfo = ChatProto.GetUserNumInfoReq.newBuilder();
        userNumInfo.setUserId(userId);
        builder.setGetUserNumInfo(userNumInfo.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_GetUserNumInfo);
    }

    /**
     * The Message is delivered once on the main thread.
     */
    public void getUserNumInfo(int userId, Action1<Message> onNext) {
        getInstance().buildGetUserNumInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Same userId, lastId and count paging shape as the visitor list request below, under a
     * different request type.
     */
    private Observable<Message> buildGetAttentionList(int userId, long lastId, int count){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.GetAttentionListReq.Builder getAttentionList = ChatProto.GetAttentionListReq.newBuilder();
        getAttentionList.setUserId(userId);
        getAttentionList.setLastId(lastId);
        getAttentionList.setCount(count);
        builder.setGetAttentionList(getAttentionList.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_GetAttentionList);
    }

    /**
     * Paging state stays with the caller.
     */
    public void getAttentionList(int userId, long lastId, int count, Action1<Message> onNext) {
        getInstance().buildGetAttentionList(userId, lastId, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * userId, lastId and count are copied into GetVisitorListReq unchanged.
     */
    private Observable<Message> buildGetVisitorList(int userId, long lastId, int count){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.GetVisitorListReq.Builder getVisitorList = ChatProto.GetVisitorListReq.newBuilder();
        getVisitorList.setUserId(userId);
        getVisitorList.setLastId(lastId);
        getVisitorList.setCount(count);
        builder.setGetVisitorList(getVisitorList.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_GetVisitorList);
    }

    /**
     * Result is handed to onNext on the main thread.
     */
    public void getVisitorList(int userId, long lastId, int count, Action1<Message> onNext) {
        getInstance().buildGetVisitorList(userId, lastId, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * userId and operaType go into OperateUserBlackReq as given.
     */
    private Observable<Message> buildOperateUserBlack(int userId, int operaType) {
        ChatProto.RequestData.Builder builder;
        builder = ChatProto.RequestData.newBuilder();
        ChatProto.OperateUserBlackReq.Builder blackOpera;
        blackOpera = ChatProto.OperateUserBlackReq.newBuilder();
        blackOpera.setUserId(userId);
        blackOpera.setOperaType(operaType);
        builder.setOperateUserBlack(blackOpera.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_OperateUserBlack);
    }

    /**
     * One POST per call; the answer reaches onNext.
     */
    public void operateUserBlack(int userId, int operaType, Action1<Message> onNext) {
        getInstance().buildOperateUserBlack(userId, operaType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No body. Each call creates a new Observable and a separate POST, so repeated heartbeats are
     * sent individually.
     */
    private Observable<Message> buildUploadHeartbeat(){
        return sendRequest(null, ChatProto.RequestType.Req_UploadHeartbeat);
    }

    /**
     * Each heartbeat result is reported to onNext on the main thread.
     */
    public void uploadHeartbeat(Action1<Message> onNext) {
        getInstance().buildUploadHeartbeat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * type, lastId and count are copied into GetHomeUsersReq unchanged.
     */
    private Observable<Message> buildGetHomeUsers(int type, long lastId, int count){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.GetHomeUsersReq.Builder getHomeUserList = ChatProto.GetHomeUsersReq.newBuilder();
        getHomeUserList.setType(type);
        getHomeUserList.setLastId(lastId);
        getHomeUserList.setCount(count);
        builder.setGetHomeUsers(getHomeUserList.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_GetHomeUsers);
    }

    /**
     * Result is delivered through onNext once per call.
     */
    public void getHomeUsers(int type, long lastId, int count, Action1<Message> onNext) {
        getInstance().buildGetHomeUsers(type, lastId, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends only bannerType.
     */
    private Observable<Message> buildGetAppBanner(int bannerType){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.GetAppBannerReq.Builder getAppBanner = ChatProto.GetAppBannerReq.newBuilder();
        getAppBanner.setBannerType(bannerType);
        builder.setGetAppBanner(getAppBanner.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_GetAppBanner);
    }

    /**
     * The Message reaches onNext on the main thread.
     */
    public void getAppBanner(int bannerType, Action1<Message> onNext) {
        getInstance().buildGetAppBanner(bannerType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends the address text with longitude and latitude as doubles; the longtitude parameter
     * fills setLongitude.
     */
    private Observable<Message> buildUploadLocation(String address, double longtitude, double latitude){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.UploadLocationReq.Builder uploadLocation = ChatProto.UploadLocationReq.newBuilder();
        uploadLocation.setAddress(address);
        uploadLocation.setLongitude(longtitude);
        uploadLocation.setLatitude(latitude);
        builder.setUploadLocation(uploadLocation.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_UploadLocation);
    }

    /**
     * Each location upload is its own request.
     */
    public void uploadLocation(String address, double longtitude, double latitude, Action1<Message> onNext) {
        getInstance().buildUploadLocation(address, longtitude, latitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * reportedId, reportType and reportAction are passed unchanged in UploadUserReportReq.
     */
    private Observable<Message> buildUploadUserReport(int reportedId, int reportType, int reportAction){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.UploadUserReportReq.Builder param;
        param = ChatProto.UploadUserReportReq.newBuilder();
        param.setReportedId(reportedId);
        param.setReportType(reportType);
        param.setReportAction(reportAction);
        builder.setUploadUserReport(param.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_UploadUserReport);
    }

    /**
     * Reports the result to onNext on the main thread.
     */
    public void uploadUserReport(int reportedId, int reportType, int reportAction, Action1<Message> onNext) {
        getInstance().buildUploadUserReport(reportedId, reportType, reportAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * giftId sits on GiveGiftReq itself, while recipient, count, hiding flag and the full GiftInfo
     * go into a nested GiftRecord. setGiftRecord receives the builder and builds it at that call,
     * so later changes to builder2 would not reach the request.
     */
    private Observable<Message> buildGiveGift(int toUser, int giftId, int giftCount, boolean isHiding, ChatProto.GiftInfo giftInfo){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.GiveGiftReq.Builder execPropsOrder = ChatProto.GiveGiftReq.newBuilder();
        execPropsOrder.setGiftId(giftId);

        ChatProto.GiftRecord.Builder builder2;
        builder2 = ChatProto.GiftRecord.newBuilder();
        builder2.setToUid(toUser);
        builder2.setGiftCount(giftCount);
        builder2.setHiding(isHiding);
        builder2.setGiftInfo(giftInfo);
        execPropsOrder.setGiftRecord(builder2);
        builder.setGiveGift(execPropsOrder.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_GiveGift);
    }

    /**
     * One gift request per call; the server answer reaches onNext.
     */
    public void giveGift(int toUser, int giftId, int giftCount, boolean isHiding, ChatProto.GiftInfo giftInfo, Action1<Message> onNext) {
        getInstance().buildGiveGift(toUser, giftId, giftCount, isHiding, giftInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * The int lastId is widened to long, as in the album list request; sortType, consumeType and
     * count pass through unchanged.
     */
    private Observable<Message> buildGetGiftRecordList(int sortType, int consumeType, int count, int lastId){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.GetGiftRecordListReq.Builder command = ChatProto.GetGiftRecordListReq.newBuilder();
        command.setSortType(sortType);
        command.setCount(count);
        command.setLastId((long) lastId);
        command.setConsumeType(consumeType);
        builder.setGetGiftRecordList(command.build());

        return sendRequest(builder.build(), ChatProto.RequestType.Req_GetGiftRecordList);
    }

    /**
     * Paging values come from the caller on every call.
     */
    public void getGiftRecordList(int sortType, int consumeType, int count, int lastId, Action1<Message> onNext) {
        getInstance().buildGetGiftRecordList(sortType, consumeType, count, lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * rankType, period and count go into GetRankReq as given.
     */
    private Observable<Message> buildGetRank(int rankType, int period, int count){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.GetRankReq.Builder getRank = ChatProto.GetRankReq.newBuilder();
        getRank.setRankType(rankType);
        getRank.setPeriod(period);
        getRank.setCount(count);
        builder.setGetRank(getRank.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_GetRank);
    }

    /**
     * Result is delivered once to onNext.
     */
    public void getRank(int rankType, int period, int count, Action1<Message> onNext) {
        getInstance().buildGetRank(rankType, period, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Unlike the other list requests there is no count field; only recordType, consumeType and
     * lastId are sent.
     */
    private Observable<Message> buildGetConsumeLog(int recordType, int consumeType, long lastId){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.GetConsumeLogReq.Builder getConsumeLog;
        getConsumeLog = ChatProto.GetConsumeLogReq.newBuilder();
        getConsumeLog.setRecordType(recordType);
        getConsumeLog.setConsumeType(consumeType);
        getConsumeLog.setLastId(lastId);
        builder.setGetConsumeLog(getConsumeLog.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_GetConsumeLog);
    }

    /**
     * Returns the log page through onNext on the main thread.
     */
    public void getConsumeLog(int recordType, int consumeType, long lastId, Action1<Message> onNext) {
        getInstance().buildGetConsumeLog(recordType, consumeType, lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No request body; only common params and the request type.
     */
    private Observable<Message> buildGetSignInDetail(){
        return sendRequest(null, ChatProto.RequestType.Req_GetSignInDetail);
    }

    /**
     * Result arrives on the main thread.
     */
    public void getSignInDetail(Action1<Message> onNext) {
        getInstance().buildGetSignInDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No request body. Each subscription posts again, so two calls send two sign-in requests; this
     * class keeps no record of earlier calls.
     */
    private Observable<Message> buildDoSignIn(){
        return sendRequest(null, ChatProto.RequestType.Req_DoSignIn);
    }

    /**
     * The sign-in result reaches onNext.
     */
    public void doSignIn(Action1<Message> onNext) {
        getInstance().buildDoSignIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends only taskType.
     */
    private Observable<Message> buildGetUserTaskList(int taskType){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.GetUserTaskListReq.Builder qtuerySpecialTask = ChatProto.GetUserTaskListReq.newBuilder();
        qtuerySpecialTask.setTaskType(taskType);
        builder.setGetUserTaskList(qtuerySpecialTask.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_GetUserTaskList);
    }

    /**
     * One request per call, reported through onNext.
     */
    public void getUserTaskList(int taskType, Action1<Message> onNext) {
        getInstance().buildGetUserTaskList(taskType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends only the recordId in DoUserTaskRewardReq.
     */
    private Observable<Message> buildDoUserTaskReward(int recordId){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.DoUserTaskRewardReq.Builder finishTaskReward = ChatProto.DoUserTaskRewardReq.newBuilder();
        finishTaskReward.setRecordId(recordId);
        builder.setDoUserTaskReward(finishTaskReward.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_DoUserTaskReward);
    }

    /**
     * The reward result is delivered on the main thread.
     */
    public void doUserTaskReward(int recordId, Action1<Message> onNext) {
        getInstance().buildDoUserTaskReward(recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * count and otherId go into GetChatBoxInfoReq unchanged.
     */
    private Observable<Message> buildGetChatBoxInfo(int otherId, int count){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.GetChatBoxInfoReq.Builder getHiChatBoxUsers = ChatProto.GetChatBoxInfoReq.newBuilder();
        getHiChatBoxUsers.setCount(count);
        getHiChatBoxUsers.setOtherId(otherId);
        builder.setGetChatBoxInfo(getHiChatBoxUsers.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_GetChatBoxInfo);
    }

    /**
     * Result is handed to onNext once.
     */
    public void getChatBoxInfo(int otherId, int count, Action1<Message> onNext) {
        getInstance().buildGetChatBoxInfo(otherId, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No request body; only common params and the request type.
     */
    private Observable<Message> buildGetFuLuShouInfo(){
        return sendRequest(null, ChatProto.RequestType.Req_GetFuLuShouInfo);
    }

    /**
     * The Message reaches onNext on the main thread.
     */
    public void getFuLuShouInfo(Action1<Message> onNext) {
        getInstance().buildGetFuLuShouInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * periodId, betId and betCount are copied into FuLuShouDoBuyReq without checks here.
     */
    private Observable<Message> buildFuLuShouDoBuy(int periodId, int betId, int betCount){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.FuLuShouDoBuyReq.Builder fuLuShouDoBuy = ChatProto.FuLuShouDoBuyReq.newBuilder();
        fuLuShouDoBuy.setPeriodId(periodId);
        fuLuShouDoBuy.setBetId(betId);
        fuLuShouDoBuy.setBetCount(betCount);
        builder.setFuLuShouDoBuy(fuLuShouDoBuy.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_FuLuShouDoBuy);
    }

    /**
     * The public name differs from its builder and from the request type Req_FuLuShouDoBuy.
     */
    public void fuLuShouBuy(int periodId, int betId, int betCount, Action1<Message> onNext) {
        getInstance().buildFuLuShouDoBuy(periodId, betId, betCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * lastId and count form the page request.
     */
    private Observable<Message> buildGetFuLuShouRecord(long lastId, int count){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetFuLuShouRecordReq.Builder command;
        command = ChatProto.GetFuLuShouRecordReq.newBuilder();
        command.setLastId(lastId);
        command.setCount(count);
        requestBuilder.setGetFuLuShouRecord(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetFuLuShouRecord);
    }

    /**
     * Paging values come from the caller.
     */
    public void getFuLuShouRecord(long lastId, int count, Action1<Message> onNext) {
        getInstance().buildGetFuLuShouRecord(lastId, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * userId and type go into GetFuLuShouBetRecordReq unchanged.
     */
    private Observable<Message> buildGetFuLuShouBetRecord(int userId, int type){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetFuLuShouBetRecordReq.Builder command;
        command = ChatProto.GetFuLuShouBetRecordReq.newBuilder();
        command.setUserId(userId);
        command.setType(type);
        requestBuilder.setGetFuLuShouBetRecord(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetFuLuShouBetRecord);
    }

    /**
     * Result arrives through onNext.
     */
    public void getFuLuShouBetRecord(int userId, int type, Action1<Message> onNext) {
        getInstance().buildGetFuLuShouBetRecord(userId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends only periodId.
     */
    private Observable<Message> buildGetFuLuShouDetail(int periodId){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetFuLuShouDetailReq.Builder command;
        command = ChatProto.GetFuLuShouDetailReq.newBuilder();
        command.setPeriodId(periodId);
        requestBuilder.setGetFuLuShouDetail(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetFuLuShouDetail);
    }

    /**
     * One request per call, with the Message on the main thread.
     */
    public void getFuLuShouDetail(int periodId, Action1<Message> onNext) {
        getInstance().buildGetFuLuShouDetail(periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * A GET whose body is written into file.
     */
    public void downloadFile(String url, File file, Action1<Message> onNext) {
        // Calls the private two-argument downloadFile, which returns the Observable. On success
        // the Message has what 0 and no obj, so passing it to parseResult would show the
        // parse-error toast; callers read what directly.
        getInstance().downloadFile(url, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends the chatMedia text and mediaType in UploadChatMediaReq.
     */
    private Observable<Message> buildUploadChatMedia(String chatMedia, int mediaType){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.UploadChatMediaReq.Builder uploadChatMedia = ChatProto.UploadChatMediaReq.newBuilder();
        uploadChatMedia.setChatMedia(chatMedia);
        uploadChatMedia.setMediaType(mediaType);
        builder.setUploadChatMedia(uploadChatMedia.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_UploadChatMedia);
    }

    /**
     * The upload result is reported through onNext.
     */
    public void uploadChatMedia(String chatMedia, int mediaType, Action1<Message> onNext) {
        getInstance().buildUploadChatMedia(chatMedia, mediaType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No request body; only common params and the request type.
     */
    private Observable<Message> buildGetRedThunderPool(){
        return sendRequest(null, ChatProto.RequestType.Req_GetRedThunderPool);
    }

    /**
     * Result is delivered on the main thread.
     */
    public void getRedThunderPool(Action1<Message> onNext) {
        getInstance().buildGetRedThunderPool()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No request body; only common params and Req_GetRedThunderConfig.
     */
    private Observable<Message> buildGetRedThunderConfig(){
        return sendRequest(null, ChatProto.RequestType.Req_GetRedThunderConfig);
    }

    /**
     * The Message reaches onNext once per call.
     */
    public void getRedThunderConfig(Action1<Message> onNext) {
        getInstance().buildGetRedThunderConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * isBank fills setBank; redThunderId, fulushouId and betOption are passed unchanged.
     */
    private Observable<Message> buildSendRedThunder(int redThunderId, int fulushouId, int betOption, boolean isBank){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.SendRedThunderReq.Builder command;
        command = ChatProto.SendRedThunderReq.newBuilder();
        command.setRedThunderId(redThunderId);
        command.setFulushouId(fulushouId);
        command.setBetOption(betOption);
        command.setBank(isBank);
        requestBuilder.setSendRedThunder(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_SendRedThunder);
    }

    /**
     * One send per call; the answer reaches onNext.
     */
    public void sendRedThunder(int redThunderId, int fulushouId, int betOption, boolean isBank, Action1<Message> onNext) {
        getInstance().buildSendRedThunder(redThunderId, fulushouId, betOption, isBank)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Same single orderId body as buildOpenRedThunder, but sent under Req_CheckOpenRedThunder.
     */
    private Observable<Message> buildCheckOpenRedThunder(long orderId){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.CheckOpenRedThunderReq.Builder command;
        command = ChatProto.CheckOpenRedThunderReq.newBuilder();
        command.setOrderId(orderId);
        requestBuilder.setCheckOpenRedThunder(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_CheckOpenRedThunder);
    }

    /**
     * Result arrives on the main thread.
     */
    public void checkOpenRedThunder(long orderId, Action1<Message> onNext) {
        getInstance().buildCheckOpenRedThunder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends only the orderId, under Req_OpenRedThunder.
     */
    private Observable<Message> buildOpenRedThunder(long orderId){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.OpenRedThunderReq.Builder command;
        command = ChatProto.OpenRedThunderReq.newBuilder();
        command.setOrderId(orderId);
        requestBuilder.setOpenRedThunder(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_OpenRedThunder);
    }

    /**
     * Each call posts its own open request.
     */
    public void openRedThunder(long orderId, Action1<Message> onNext) {
        getInstance().buildOpenRedThunder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends only the orderId in GetRedThunderDetailReq.
     */
    private Observable<Message> buildGetRedThunderDetail(long orderId){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetRedThunderDetailReq.Builder params;
        params = ChatProto.GetRedThunderDetailReq.newBuilder();
        params.setOrderId(orderId);
        requestBuilder.setGetRedThunderDetail(params.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetRedThunderDetail);
    }

    /**
     * The detail reply is handed to onNext.
     */
    public void getRedThunderDetail(long orderId, Action1<Message> onNext) {
        getInstance().buildGetRedThunderDetail(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Uses limit rather than count and carries no lastId; sendType picks the list variant on the
     * server.
     */
    private Observable<Message> buildGetMySendRedThunderList(int sendType, int limit){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetMySendRedThunderListReq.Builder param;
        param = ChatProto.GetMySendRedThunderListReq.newBuilder();
        param.setLimit(limit);
        param.setSendType(sendType);
        requestBuilder.setGetMySendRedThunderList(param.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetMySendRedThunderList);
    }

    /**
     * Result is delivered once to onNext.
     */
    public void getMySendRedThunderList(int sendType, int limit, Action1<Message> onNext) {
        getInstance().buildGetMySendRedThunderList(sendType, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * fulushouId and limit go into GetMyOpenRedThunderListReq as given.
     */
    private Observable<Message> buildGetMyOpenRedThunderList(int fulushouId, int limit){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetMyOpenRedThunderListReq.Builder param;
        param = ChatProto.GetMyOpenRedThunderListReq.newBuilder();
        param.setLimit(limit);
        param.setFulushouId(fulushouId);
        requestBuilder.setGetMyOpenRedThunderList(param.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetMyOpenRedThunderList);
    }

    /**
     * The Message reaches onNext on the main thread.
     */
    public void getMyOpenRedThunderList(int fulushouId, int limit, Action1<Message> onNext) {
        getInstance().buildGetMyOpenRedThunderList(fulushouId, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Package details go into a nested RedPackage, while amount is set on SendRedPackageReq
     * itself, after the optional chat id.
     */
    private Observable<Message> buildSendRedPackage(int sendType, int useCount, int targetId, int packageType, int currencyType, int amount, String desc){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.SendRedPackageReq.Builder command;
        command = ChatProto.SendRedPackageReq.newBuilder();
        ChatProto.RedPackage.Builder requestData;
        requestData = ChatProto.RedPackage.newBuilder();
        requestData.setSendType(sendType);
        requestData.setUseCount(useCount);
        requestData.setTargetId(targetId);
        requestData.setDesc(desc);
        requestData.setCurrencyType(currencyType);
        requestData.setPackageType(packageType);
        command.setRedPackage(requestData.build());

        // Sent from a family chat (send type 4), the request also carries the id of the current
        // chat. MainApplication.familyInfo must be set before this call for that type, or the
        // getId() call will throw.
        if (sendType == 4) {
            command.setChatId(MainApplication.getInstance().familyInfo.getId());
        }

        command.setAmount(amount);
        requestBuilder.setSendRedPackage(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_SendRedPackage);
    }

    /**
     * One send per call, reported through onNext.
     */
    public void sendRedPackage(int sendType, int useCount, int targetId, int packageType, int currencyType, int amount, String desc, Action1<Message> onNext) {
        getInstance().buildSendRedPackage(sendType, useCount, targetId, packageType, currencyType, amount, desc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Only packageId is set on a fresh RedPackage; its other fields stay at protobuf defaults.
     * buildLookRedPackage builds the same shape under Req_LookRedPackage.
     */
    private Observable<Message> buildOpenRedPackage(long packageId){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.OpenRedPackageReq.Builder param;
        param = ChatProto.OpenRedPackageReq.newBuilder();
        ChatProto.RedPackage.Builder packageParam;
        packageParam = ChatProto.RedPackage.newBuilder();
        packageParam.setPackageId(packageId);
        param.setRedPackage(packageParam);
        requestBuilder.setOpenRedPackage(param.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_OpenRedPackage);
    }

    /**
     * Result arrives on the main thread.
     */
    public void openRedPackage(long packageId, Action1<Message> onNext) {
        getInstance().buildOpenRedPackage(packageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Package-private, unlike most wrappers, so only classes in this package can call it;
     * uploadSendChatMsg has the same access.
     */
    void sendBroadcast(ChatProto.ChatMessage message, Action1<Message> onNext) {
        getInstance().buildSendBroadcast(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * The whole ChatMessage is embedded in SendBroadcastReq.
     */
    private Observable<Message> buildSendBroadcast(ChatProto.ChatMessage message){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.SendBroadcastReq.Builder broadcastMessage;
        broadcastMessage = ChatProto.SendBroadcastReq.newBuilder();
        broadcastMessage.setMessage(message);
        builder.setSendBroadcast(broadcastMessage.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_SendBroadcast);
    }

    /**
     * Result is handed to onNext once per call.
     */
    public void getBroadcastList(int type, long lastId, Action1<Message> onNext) {
        getInstance().buildGetBroadcastList(type, lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * type and lastId form the request; there is no count field.
     */
    private Observable<Message> buildGetBroadcastList(int type, long lastId){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetBroadcastListReq.Builder command;
        command = ChatProto.GetBroadcastListReq.newBuilder();
        command.setType(type);
        command.setLastId(lastId);
        requestBuilder.setGetBroadcastList(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetBroadcastList);
    }

    /**
     * Account-based login through the same Req_Login type as login.
     */
    public void loginByAccount(String account, int platForm, Action1<Message> onNext) {
        getInstance().buildLoginByAccount(account, platForm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sets account and loginType only; userName and password stay at protobuf defaults, and the
     * platForm argument fills the loginType field.
     */
    private Observable<Message> buildLoginByAccount(String account, int platForm){
        ChatProto.LoginReq.Builder loginParams;
        loginParams = ChatProto.LoginReq.newBuilder();
        loginParams.setAccount(account).setLoginType(platForm);

        ChatProto.RequestData.Builder requestBuilder;
        requestBuilder = ChatProto.RequestData.newBuilder();
        requestBuilder.setLogin(loginParams.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_Login);
    }

    /**
     * Registration without nick name, head image or phone; the result reaches onNext.
     */
    public void registerWithInvite(String openId, String password, int sex, String birthday, int userType, String userName, int loginType, Action1<Message> onNext) {
        getInstance().buildRegisterWithInvite(openId, password, sex, birthday, userType, userName, loginType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Builds a RegisterReq from openId, password, sex, birthday, userType, userName and loginType;
     * nick name, head image and phone stay at protobuf defaults.
     */
    private Observable<Message> buildRegisterWithInvite(String openId, String password, int sex, String birthday, int userType, String userName, int loginType){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.RegisterReq.Builder userInfoParams;
        userInfoParams = ChatProto.RegisterReq.newBuilder();
        userInfoParams.setPassword(password);
        userInfoParams.setSex(sex);
        userInfoParams.setOpenId(openId);
        userInfoParams.setBirthday(birthday);
        userInfoParams.setUserType(userType);
        userInfoParams.setUserName(userName);
        userInfoParams.setLoginType(loginType);
        requestBuilder.setRegister(userInfoParams.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_Register);
    }

    /**
     * Package-private; posts one chat message and reports the result to onNext.
     */
    void uploadSendChatMsg(ChatProto.ChatMessage message, Action1<Message> onNext) {
        getInstance().buildUploadSendChatMsg(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * The whole ChatMessage is embedded in UploadSendChatMsgReq.
     */
    private Observable<Message> buildUploadSendChatMsg(ChatProto.ChatMessage message){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.UploadSendChatMsgReq.Builder chatMessage = ChatProto.UploadSendChatMsgReq.newBuilder();
        chatMessage.setMessage(message);
        builder.setUploadSendChatMsg(chatMessage.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_UploadSendChatMsg);
    }


    /**
     * Result is delivered on the main thread.
     */
    public void getPointLog(long lastId, int type, Action1<Message> onNext) {
        getInstance().buildGetPointLog(lastId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * lastId and type form the page request for the point log.
     */
    private Observable<Message> buildGetPointLog(long lastId, int type){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetPointLogReq.Builder requestData;
        requestData = ChatProto.GetPointLogReq.newBuilder();
        requestData.setLastId(lastId);
        requestData.setType(type);
        requestBuilder.setGetPointLog(requestData.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetPointLog);
    }

    /**
     * Same parameter shape as getPointLog, under a different request type.
     */
    public void getPointExchangeRecord(long lastId, int type, Action1<Message> onNext) {
        getInstance().buildGetPointExchangeRecord(lastId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * lastId and type go into GetPointExchangeRecordReq unchanged.
     */
    private Observable<Message> buildGetPointExchangeRecord(long lastId, int type){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetPointExchangeRecordReq.Builder requestData;
        requestData = ChatProto.GetPointExchangeRecordReq.newBuilder();
        requestData.setLastId(lastId);
        requestData.setType(type);
        requestBuilder.setGetPointExchangeRecord(requestData.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetPointExchangeRecord);
    }

    /**
     * No request body; only common params and the request type.
     */
    private Observable<Message> buildGetRedTrueWords(){
        return sendRequest(null, ChatProto.RequestType.Req_GetRedTrueWords);
    }

    /**
     * The Message reaches onNext once per call.
     */
    public void getRedTrueWords(Action1<Message> onNext) {
        getInstance().buildGetRedTrueWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Mode is fixed at 1 on the TrueContent, while type, question, count and currencyType come
     * from the caller. setTrueContent receives the builder and builds it at that call.
     */
    private Observable<Message> buildSendRedTrueWords(int type, ChatProto.QuestionItem q, int count, int currencyType){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.SendRedTrueWordsReq.Builder command;
        command = ChatProto.SendRedTrueWordsReq.newBuilder();

        ChatProto.TrueContent.Builder requestData;
        requestData = ChatProto.TrueContent.newBuilder();
        requestData
                .setType(type)
                .setQuestion(q)
                .setCount(count)
                .setMode(1)
                .setCurrencyType(currencyType);
        command.setTrueContent(requestData);
        requestBuilder.setSendRedTrueWords(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_SendRedTrueWords);
    }

    /**
     * One send per call, with the result on the main thread.
     */
    public void sendRedTrueWords(int type, ChatProto.QuestionItem q, int count, int currencyType, Action1<Message> onNext) {
        getInstance().buildSendRedTrueWords(type, q, count, currencyType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * answer and orderId go into AnswerRedTrueWordsReq as given.
     */
    private Observable<Message> buildAnswerRedTrueWords(int answer, long orderId){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.AnswerRedTrueWordsReq.Builder command;
        command = ChatProto.AnswerRedTrueWordsReq.newBuilder();
        command.setAnswer(answer);
        command.setOrderId(orderId);
        requestBuilder.setAnswerRedTrueWords(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_AnswerRedTrueWords);
    }

    /**
     * The answer result is handed to onNext.
     */
    public void answerRedTrueWords(int answer, long orderId, Action1<Message> onNext) {
        getInstance().buildAnswerRedTrueWords(answer, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends only the orderId.
     */
    private Observable<Message> buildGetRedTrueWordsDetail(long orderId){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetRedTrueWordsDetailReq.Builder params;
        params = ChatProto.GetRedTrueWordsDetailReq.newBuilder();
        params.setOrderId(orderId);
        requestBuilder.setGetRedTrueWordsDetail(params.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetRedTrueWordsDetail);
    }

    /**
     * Result arrives on the main thread.
     */
    public void getRedTrueWordsDetail(long orderId, Action1<Message> onNext) {
        getInstance().buildGetRedTrueWordsDetail(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Same RedPackage shape as buildOpenRedPackage, with only packageId set, sent under
     * Req_LookRedPackage.
     */
    private Observable<Message> buildLookRedPackage(long packageId){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.LookRedPackageReq.Builder param;
        param = ChatProto.LookRedPackageReq.newBuilder();
        ChatProto.RedPackage.Builder packageParam;
        packageParam = ChatProto.RedPackage.newBuilder();
        packageParam.setPackageId(packageId);
        param.setRedPackage(packageParam);
        requestBuilder.setLookRedPackage(param.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_LookRedPackage);
    }

    /**
     * One request per call, reported through onNext.
     */
    public void lookRedPackage(long packageId, Action1<Message> onNext) {
        getInstance().buildLookRedPackage(packageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * All six values pass through unchanged into GetOrderInfoReq, including the two boolean flags.
     */
    private Observable<Message> buildGetOrderInfo(int orderType, int power, int count, int lastId, boolean showSuccess, boolean showDetail){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetOrderInfoReq.Builder command;
        command = ChatProto.GetOrderInfoReq.newBuilder();
        command.setOrderType(orderType);
        command.setPower(power);
        command.setShowSuccess(showSuccess);
        command.setShowDetail(showDetail);
        command.setCount(count);
        command.setLastId(lastId);
        requestBuilder.setGetOrderInfo(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetOrderInfo);
    }

    /**
     * Result is delivered once to onNext.
     */
    public void getOrderInfo(int orderType, int power, int count, int lastId, boolean showSuccess, boolean showDetail, Action1<Message> onNext) {
        getInstance().buildGetOrderInfo(orderType, power, count, lastId, showSuccess, showDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No request body; only common params and Req_GetAppConfig.
     */
    private Observable<Message> buildGetAppConfig(){
        return sendRequest(null, ChatProto.RequestType.Req_GetAppConfig);
    }

    /**
     * The config reply reaches onNext on the main thread.
     */
    public void getAppConfig(Action1<Message> onNext) {
        getInstance().buildGetAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * operaType, monthCount and pendantId are copied into OperatePendantReq as given.
     */
    private Observable<Message> buildOperatePendant(int operaType, int monthCount, int pendantId){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.OperatePendantReq.Builder pendantInfo;
        pendantInfo = ChatProto.OperatePendantReq.newBuilder();
        pendantInfo.setOperaType(operaType);
        pendantInfo.setMonthCount(monthCount);
        pendantInfo.setPendantId(pendantId);
        builder.setOperatePendant(pendantInfo.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_OperatePendant);
    }

    /**
     * One request per call.
     */
    public void operatePendant(int operaType, int monthCount, int pendantId, Action1<Message> onNext) {
        getInstance().buildOperatePendant(operaType, monthCount, pendantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No request body; only common params and the request type.
     */
    private Observable<Message> buildGetPendantList(){
        return sendRequest(null, ChatProto.RequestType.Req_GetPendantList);
    }

    /**
     * Result arrives on the main thread.
     */
    public void getPendantList(Action1<Message> onNext) {
        getInstance().buildGetPendantList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No request body; differs from buildGetPendantList only in the request type.
     */
    private Observable<Message> buildGetUserPendantList(){
        return sendRequest(null, ChatProto.RequestType.Req_GetUserPendantList);
    }

    /**
     * The Message reaches onNext once per call.
     */
    public void getUserPendantList(Action1<Message> onNext) {
        getInstance().buildGetUserPendantList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * No request body; only common params and Req_GetRemarkList.
     */
    private Observable<Message> buildGetRemarkList(){
        return sendRequest(null, ChatProto.RequestType.Req_GetRemarkList);
    }

    /**
     * Result is handed to onNext.
     */
    public void getRemarkList(Action1<Message> onNext) {
        getInstance().buildGetRemarkList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * remark and userId go into RemarkUserNickReq unchanged.
     */
    private Observable<Message> buildRemarkUserNick(String remark, int userId){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.RemarkUserNickReq.Builder command;
        command = ChatProto.RemarkUserNickReq.newBuilder();
        command.setRemark(remark);
        command.setUserId(userId);
        requestBuilder.setRemarkUserNick(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_RemarkUserNick);
    }

    /**
     * One request per call, with the result on the main thread.
     */
    public void remarkUserNick(String remark, int userId, Action1<Message> onNext) {
        getInstance().buildRemarkUserNick(remark, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * operaType, a single toUserId and the full FamilyInfo go into OperaFamilyReq; a null
     * familyInfo makes its setter throw before anything is sent.
     */
    private Observable<Message> buildOperaFamily(int operaType, int toUserId, ChatProto.FamilyInfo familyInfo){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.OperaFamilyReq.Builder command;
        command = ChatProto.OperaFamilyReq.newBuilder();
        command.setOperaType(operaType);
        command.setToUserId(toUserId);
        command.setFamilyInfo(familyInfo);
        requestBuilder.setOperaFamily(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_OperaFamily);
    }

    /**
     * The operation result reaches onNext.
     */
    public void operaFamily(int operaType, int toUserId, ChatProto.FamilyInfo familyInfo, Action1<Message> onNext) {
        getInstance().buildOperaFamily(operaType, toUserId, familyInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Sends only familyType.
     */
    private Observable<Message> buildFamilyRecommend(int familyType){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.FamilyRecommendReq.Builder familyRecommend;
        familyRecommend = ChatProto.FamilyRecommendReq.newBuilder();
        familyRecommend.setFamilyType(familyType);
        builder.setFamilyRecommend(familyRecommend.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_FamilyRecommend);
    }

    /**
     * Result is delivered on the main thread.
     */
    public void getFamilyRecommend(int familyType, Action1<Message> onNext) {
        getInstance().buildFamilyRecommend(familyType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * familyId, userId and pageIndex are copied into GetFamilyMembersReq; paging here is by page
     * index rather than lastId.
     */
    private Observable<Message> buildGetFamilyMembers(int familyId, int userId, int pageIndex){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.GetFamilyMembersReq.Builder command;
        command = ChatProto.GetFamilyMembersReq.newBuilder();
        command.setFamilyId(familyId);
        command.setUserId(userId);
        command.setPageIndex(pageIndex);
        requestBuilder.setGetFamilyMembers(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_GetFamilyMembers);
    }

    /**
     * The member page reaches onNext once per call.
     */
    public void getFamilyMembers(int familyId, int userId, int pageIndex, Action1<Message> onNext) {
        getInstance().buildGetFamilyMembers(familyId, userId, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * The whole ChatMessage is embedded in UploadFamilyChatMsgReq.
     */
    private Observable<Message> buildUploadFamilyChatMsg(ChatProto.ChatMessage message){
        ChatProto.RequestData.Builder builder = ChatProto.RequestData.newBuilder();
        ChatProto.UploadFamilyChatMsgReq.Builder chatMessage = ChatProto.UploadFamilyChatMsgReq.newBuilder();
        chatMessage.setMessage(message);
        builder.setUploadFamilyChatMsg(chatMessage.build());
        return sendRequest(builder.build(), ChatProto.RequestType.Req_UploadFamilyChatMsg);
    }

    /**
     * One upload per call, reported through onNext.
     */
    public void uploadFamilyChatMsg(ChatProto.ChatMessage message, Action1<Message> onNext) {
        getInstance().buildUploadFamilyChatMsg(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Reuses OperaFamilyReq with operaType fixed at 13 and a list of user ids through
     * addAllToUsers instead of a single toUserId; a null list throws on the caller's thread.
     */
    private Observable<Message> buildOperaFamilyMembers(ArrayList<Integer> toUsers, ChatProto.FamilyInfo familyInfo){
        ChatProto.RequestData.Builder requestBuilder = ChatProto.RequestData.newBuilder();
        ChatProto.OperaFamilyReq.Builder command;
        command = ChatProto.OperaFamilyReq.newBuilder();
        command.setOperaType(13);
        command.addAllToUsers(toUsers);
        command.setFamilyInfo(familyInfo);
        requestBuilder.setOperaFamily(command.build());

        return sendRequest(requestBuilder.build(), ChatProto.RequestType.Req_OperaFamily);
    }

    /**
     * Sends one request for the whole list of users; the result reaches onNext on the main thread.
     */
    public void operaFamilyMembers(ArrayList<Integer> toUsers, ChatProto.FamilyInfo familyInfo, Action1<Message> onNext) {
        getInstance().buildOperaFamilyMembers(toUsers, familyInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }
}
