/*
 * Fetches a chat user's profile from the server by uid. When data comes back, it writes the
 * profile into RongIM's user-info cache so the chat UI can show the nickname and avatar. A single
 * lazily created instance holds the Context used for the requests.
 */
package com.cytato.wangcai.rong;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.MembersModel;
import com.cytato.wangcai.utils.Constants;
import com.cytato.wangcai.utils.Log;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 请求用户信息 （用户本地缓存）
 */
public class UserInfoManager {

    private static UserInfoManager sInstance = null;

    private final String TAG = "UserInfoManager";

    private Context mContext;

    private UserInfoManager(Context context) {
        mContext = context;
    }

    /**
     * The first caller's Context is kept for the life of the instance; Contexts passed in later
     * calls are ignored.
     */
    public static UserInfoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserInfoManager(context);
        }

        return sInstance;
    }

    /**
     * Returns at once, and the result reaches the RongIM cache only if the request succeeds. A
     * null or empty targetId sends no request.
     */
    public void getUserInfo(String targetId) {
        Log.d(TAG, "getUserInfo");
        if (!TextUtils.isEmpty(targetId)) {
            OkGo.<CommonResponse<MembersModel>>get(Constants.RONG_USER_INFO)
                    .params("uid", targetId)
                    .execute(new JsonCallback<CommonResponse<MembersModel>>(mContext) {
                        @Override
                        public void onSuccess(Response<CommonResponse<MembersModel>> response) {
                            MembersModel info = response.body().data;
                            // A response with no data leaves the cache unchanged.
                            if (info != null) {
                                // The uid is turned into its String form for RongIM's id, and the
                                // avatar string is parsed as a Uri.
                                UserInfo userInfo = new UserInfo(info.getUid() + "", info.getNickname(), Uri.parse(info.getAvatars()));
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                            }
                        }

                        @Override
                        public void onError(Response<CommonResponse<MembersModel>> response) {
                            Log.d(TAG, response.getException().getMessage());
                        }
                    });
        }
    }
}
