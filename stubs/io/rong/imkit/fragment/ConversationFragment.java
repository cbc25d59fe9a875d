// Stand-in for the Rong chat SDK's ConversationFragment: the private chat named by the host activity's intent data (targetId); sending text goes through RongIM's OnSendMessageListener.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private String targetId;
    private LinearLayout messages;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = getActivity().getIntent().getData();
        targetId = data != null ? data.getQueryParameter("targetId") : null;
        RongIM.getInstance().getUserInfo(targetId);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getContext());
        messages = new LinearLayout(getContext());
        messages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getContext());
        input = new EditText(getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(v -> send());
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    private void send() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text)) return;
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
        message.setSenderUserId(RongIM.getInstance().getCurrentUserId());
        message.setSentStatus(Message.SentStatus.SENDING);
        RongIM.OnSendMessageListener listener = RongIM.getInstance().getSendMessageListener();
        if (listener != null) message = listener.onSend(message);
        if (message == null) return;
        // The message is only marked SENT and added to this fragment's own list; unlike the SDK's
        // fragment, nothing is sent to Rong's server, no history is loaded, and onSent always gets
        // a null error code.
        message.setSentStatus(Message.SentStatus.SENT);
        TextView row = new TextView(getContext());
        row.setText(message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : text);
        row.setPadding(32, 16, 32, 16);
        messages.addView(row);
        input.setText("");
        if (listener != null) listener.onSent(message, null);
    }
}
