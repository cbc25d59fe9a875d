/*
 * Hooks into RongIM message sending. Outgoing messages pass through unchanged, and after each send
 * the result is logged by content type. Only text messages whose status is SENT are also posted
 * through OkGo to the server's add-message endpoint, with the sender id, target id and text.
 * Image, voice, rich-content and other messages are only logged.
 */
package com.cytato.wangcai.rong;

import android.content.Context;

import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.utils.Constants;
import com.cytato.wangcai.utils.Log;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class MySendMessageListener implements RongIM.OnSendMessageListener {

    /**
     * Passed to each JsonCallback that onSent creates.
     */
    private Context mContext;

    private final String TAG = "MySendMessageListener";

    public MySendMessageListener(Context context) {
        mContext = context;
    }

    @Override
    public Message onSend(Message message) {
        // Returns the same message object, so sending goes ahead with the content as composed.
        return message;
    }

    /**
     * 文本消息发送成功后同步保存到服务器
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        Log.d(TAG, "SentStatus : " + message.getSentStatus());
        MessageContent content = message.getContent();
        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());

            // Failed or pending sends are not stored on the server; only a confirmed SENT status
            // triggers the request.
            if (message.getSentStatus() == Message.SentStatus.SENT) {
                OkGo.<CommonResponse<Void>>post(Constants.RONG_ADD_MESSAGE)
                        .params("formuid", message.getSenderUserId())
                        .params("touid", message.getTargetId())
                        .params("message", textMessage.getContent())
                        .execute(new JsonCallback<CommonResponse<Void>>(mContext) {
                            @Override
                            public void onSuccess(Response<CommonResponse<Void>> response) {
                                // Substitutes an empty string so that a null msg field is not
                                // passed to the log.
                                Log.d(TAG, response.body().msg != null ? response.body().msg : "");
                            }

                            @Override
                            public void onError(Response<CommonResponse<Void>> response) {
                                // Failures are only logged; the message stays sent in RongIM and
                                // is not retried or queued.
                                Log.d(TAG, response.getException().getMessage());
                            }
                        });
            }
        } else if (content instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) content;
            Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (content instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) content;
            Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (content instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) content;
            Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d(TAG, "onSent-其他消息，自己来判断处理");
        }
        // Returns false for every content type.
        return false;
    }
}
