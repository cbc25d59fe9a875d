// Stand-in for the Rong chat SDK's ConversationListFragment: lists the private chats started in this process; a tap reopens one.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private LinearLayout list;

    public void setUri(Uri uri) {
        // The uri is stored but never read here, so its conversation-type query has no effect,
        // unlike the SDK's fragment, where the uri picks which conversation types are listed.
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        list.removeAllViews();
        Map<String, String> conversations = RongIM.getInstance().getConversations();
        if (conversations.isEmpty()) list.addView(row("暂无会话"));
        for (final Map.Entry<String, String> c : conversations.entrySet()) {
            UserInfo info = RongIM.getInstance().getUserInfo(c.getKey());
            final String name = info != null && info.getName() != null ? info.getName() : c.getValue();
            TextView row = row((name != null ? name + "  " : "") + c.getKey());
            row.setOnClickListener(v -> RongIM.getInstance().startPrivateChat(getActivity(), c.getKey(), name));
            list.addView(row);
        }
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(32, 32, 32, 32);
        return view;
    }
}
