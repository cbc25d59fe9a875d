// Stand-in for the Rong chat SDK's RongIM (no IM server): the connected user, private chats opened by a rong:// view intent, a user-info cache and the send listener.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static RongIM sInstance = new RongIM();

    private String currentUserId;
    private UserInfoProvider userInfoProvider;
    private OnSendMessageListener sendMessageListener;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, String> conversations = new LinkedHashMap<>();

    public static RongIM getInstance() {
        return sInstance;
    }

    /** A new process: nothing connected, cached or started yet. */
    public static void init(Context context) {
        sInstance = new RongIM();
    }

    /** The server issues the member's uid as the token, so the token is the user id. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        sInstance.currentUserId = TextUtils.isEmpty(token) ? null : token;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(token)) callback.onTokenIncorrect();
            else callback.onSuccess(token);
        });
    }

    /**
     * isCacheUserInfo is ignored: getUserInfo always caches a non-null answer, unlike RongIM,
     * where false leaves the info uncached.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sInstance.userInfoProvider = provider;
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public OnSendMessageListener getSendMessageListener() {
        return sendMessageListener;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Target id to title of each private chat started in this process, oldest first. */
    public Map<String, String> getConversations() {
        return conversations;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** The cached info, else the provider's answer (cached when not null). */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null && userId != null) {
            info = userInfoProvider.getUserInfo(userId);
            refreshUserInfoCache(info);
        }
        return info;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        conversations.put(targetId, title);
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId);
        if (title != null) uri.appendQueryParameter("title", title);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public enum SentMessageErrorCode {
        UNKNOWN
    }
}
