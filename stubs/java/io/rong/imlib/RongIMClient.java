// Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient); the real SDK is not served by any
// Maven registry and needs the IM cloud. Messages travel over HTTP through the relay of the backend
// stand-in: POST /im/connect, /im/send, /im/join and a GET /im/poll long poll, each with the
// X-Im-Token header.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;

public class RongIMClient {

    /** How long one poll may wait on the relay for new messages. */
    private static final int POLL_WAIT_MS = 20000;
    private static final int RETRY_MS = 2000;

    /** Object name -> the (byte[]) constructor of the content class registered for it. */
    private static final Map<String, Constructor<? extends MessageContent>> MESSAGE_TYPES = new ConcurrentHashMap<>();
    private static final RongIMClient INSTANCE = new RongIMClient();
    /** One request at a time, in the order they are made, as over the IM client's one connection. */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "im-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static volatile String serverOrigin;
    private static volatile OnReceiveMessageListener receiveListener;

    private volatile String token;
    private volatile String userId;
    private volatile Thread pollThread;
    private volatile HttpURLConnection pollConnection;
    /** The latest connect; an earlier one still under way (even with the same token) then starts no poll. */
    private volatile Object attempt;

    static {
        registerMessageType(CommandMessage.class);
    }

    /**
     * Only the codes the relay can name; the SDK's enum has many more, each with a numeric value.
     */
    public enum ErrorCode {
        /** Anything the relay answered that has no name here. */
        UNKNOWN,
        /** The relay could not be reached. */
        RC_NET_UNAVAILABLE,
        /** Not connected, or the relay no longer knows the token. */
        NOT_CONNECTED,
        PARAMETER_ERROR,
        NOT_IN_GROUP,
        FORBIDDEN_IN_GROUP,
        NOT_IN_CHATROOM,
        FORBIDDEN_IN_CHATROOM,
        REJECTED_BY_BLACKLIST
    }

    /** Called on the main thread. */
    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Called on the main thread. */
    public abstract static class OperationCallback {

        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {

        /** Called on the main thread; left is how many messages of the same batch follow. */
        boolean onReceived(Message message, int left);
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** naviServer is the relay's origin (scheme://host:port); the file server is not used. */
    public static void setServerInfo(String naviServer, String fileServer) {
        serverOrigin = naviServer != null && naviServer.endsWith("/")
                ? naviServer.substring(0, naviServer.length() - 1) : naviServer;
    }

    /** Starts the client afresh: a connection left from before is dropped. */
    public static void init(android.content.Context context) {
        // Only drops a connection; the SDK's init sets the client up with the app key from the
        // manifest.
        INSTANCE.disconnect();
    }

    /** The class needs a MessageTag and a (byte[]) constructor, used to decode received content. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        try {
            MESSAGE_TYPES.put(tag.value(), type.getConstructor(byte[].class));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no (byte[]) constructor", e);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /**
     * Connects with the token the backend issued; once connected, received messages are polled
     * in the background and handed to the receive listener.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        if (!token.equals(INSTANCE.token)) {
            INSTANCE.disconnect(); // a connect again with the same token keeps the poll under way, so nothing it took is lost
        }
        INSTANCE.token = token;
        final Object attempt = INSTANCE.attempt = new Object();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response response = request("POST", "/im/connect", token, new byte[0], 0);
                    if (response.code == HttpURLConnection.HTTP_OK && attempt == INSTANCE.attempt) {
                        INSTANCE.userId = response.body.trim();
                        INSTANCE.startPolling(token);
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(response.body.trim());
                            }
                        });
                    } else if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTokenIncorrect();
                            }
                        });
                    } else {
                        postError(callback, toErrorCode(response));
                    }
                } catch (IOException e) {
                    postError(callback, ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
        return INSTANCE;
    }

    /** Stops polling; sending needs a new connect. */
    public void disconnect() {
        token = null;
        attempt = null;
        pollThread = null;
        HttpURLConnection connection = pollConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Sends to the message's target (a user, a group or a chat room). The push texts are not
     * relayed: the relay has no push service.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final String sendToken = token;
        final String objectName = message.getContent().getClass().getAnnotation(MessageTag.class).value();
        final byte[] body = message.getContent().encode();
        message.setObjectName(objectName);
        message.setSenderUserId(userId);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onAttached(message);
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ErrorCode error;
                try {
                    Response response = request("POST", "/im/send?type=" + message.getConversationType().name()
                            + "&target=" + encode(message.getTargetId()) + "&object=" + encode(objectName), sendToken, body, 0);
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        message.setSentTime(Long.parseLong(response.body.trim()));
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(message);
                            }
                        });
                        return;
                    }
                    error = toErrorCode(response);
                } catch (IOException e) {
                    error = ErrorCode.RC_NET_UNAVAILABLE;
                }
                final ErrorCode errorCode = error;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(message, errorCode);
                    }
                });
            }
        });
    }

    /** Joins a chat room so its messages arrive; the history count is not used by the relay. */
    public void joinChatRoom(final String chatRoomId, int defMessageCount, final OperationCallback callback) {
        final String joinToken = token;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = request("POST", "/im/join?room=" + encode(chatRoomId), joinToken, new byte[0], 0);
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    } else {
                        postError(callback, toErrorCode(response));
                    }
                } catch (IOException e) {
                    postError(callback, ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
    }

    private void startPolling(final String pollToken) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                poll(pollToken);
            }
        }, "im-poll");
        thread.setDaemon(true);
        pollThread = thread;
        thread.start();
    }

    /** Runs until disconnect() or another connect(), or until the relay no longer knows the token. */
    private void poll(String pollToken) {
        Thread self = Thread.currentThread();
        while (pollThread == self) {
            try {
                Response response = request("GET", "/im/poll?wait=" + POLL_WAIT_MS, pollToken, null, POLL_WAIT_MS + 10000);
                if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    break;
                }
                if (response.code == HttpURLConnection.HTTP_OK && (pollThread == self || pollToken.equals(token))) {
                    // taken off the relay: delivered unless the client left (a reconnect keeps the token)
                    deliver(new JSONArray(response.body), pollToken);
                    continue;
                }
            } catch (IOException | JSONException e) {
                if (pollThread != self) {
                    break;
                }
            }
            try {
                Thread.sleep(RETRY_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /** Decodes each item with the content class registered for its object name; others are skipped. */
    private void deliver(JSONArray items, final String pollToken) {
        List<Message> messages = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            try {
                JSONObject item = items.getJSONObject(i);
                Constructor<? extends MessageContent> constructor = MESSAGE_TYPES.get(item.getString("object"));
                if (constructor == null) {
                    continue;
                }
                MessageContent content = constructor.newInstance((Object) Base64.decode(item.getString("content"), Base64.DEFAULT));
                Message message = Message.obtain(item.getString("target"),
                        Conversation.ConversationType.valueOf(item.getString("type")), content);
                message.setObjectName(item.getString("object"));
                message.setSenderUserId(item.optString("sender", null));
                message.setSentTime(item.optLong("sentTime"));
                messages.add(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < messages.size(); i++) {
            final Message message = messages.get(i);
            final int left = messages.size() - 1 - i;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    OnReceiveMessageListener listener = receiveListener;
                    if (listener != null && pollToken.equals(token)) { // not handed on once the client left
                        listener.onReceived(message, left);
                    }
                }
            });
        }
    }

    private static final class Response {
        final int code;
        final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /**
     * body null makes a request without a body. A readTimeout above 0 marks the long poll, whose
     * connection disconnect() aborts; 0 waits as long as it takes.
     */
    private static Response request(String method, String pathAndQuery, String imToken, byte[] body, int readTimeout)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverOrigin + pathAndQuery).openConnection();
        if (readTimeout > 0) {
            INSTANCE.pollConnection = connection;
        }
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("X-Im-Token", imToken == null ? "" : imToken);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            return new Response(code, bytes.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    private static ErrorCode toErrorCode(Response response) {
        if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return ErrorCode.NOT_CONNECTED;
        }
        for (ErrorCode code : ErrorCode.values()) {
            if (code.name().equals(response.body.trim())) {
                return code;
            }
        }
        return response.code == HttpURLConnection.HTTP_BAD_REQUEST ? ErrorCode.PARAMETER_ERROR : ErrorCode.UNKNOWN;
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static void postError(final ConnectCallback callback, final ErrorCode errorCode) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode);
            }
        });
    }

    private static void postError(final OperationCallback callback, final ErrorCode errorCode) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
