// Stand-in for the IM UI kit's chat screen with one user (the EaseConstant.EXTRA_USER_ID argument),
// a plain screen built in code: an optional title bar (the peer's nick and a right button), the
// list of the conversation's messages, a text box and a send button. Opening it and each new
// message from the peer mark the conversation read. Avatar and bubble taps go to the listener.
package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * Only text messages are built and sent here, while the kit's chat screen also handles voice,
 * pictures and an extend menu; this stub never calls onExtendMenuItemClick.
 */
public class EaseChatFragmentA extends Fragment implements EMEventListener {
    public interface EaseChatFragmentListener {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected String toChatUsername;
    private boolean hideTitleBar;
    private View.OnClickListener rightClickListener;
    private String title;
    private int rightImage;
    private EaseChatFragmentListener listener;
    private EaseCustomChatRowProvider rowProvider;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private BaseAdapter adapter;
    private ListView listView;
    private EditText input;

    /** The title bar: hidden or not, its right button's click and image, its title (empty: the peer's nick). */
    public void setData(boolean hideTitleBar, View.OnClickListener rightClickListener, String title, int rightImage) {
        this.hideTitleBar = hideTitleBar;
        this.rightClickListener = rightClickListener;
        this.title = title;
        this.rightImage = rightImage;
    }

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = getActivity();
        toChatUsername = getArguments().getString(EaseConstant.EXTRA_USER_ID);
        if (listener != null) {
            rowProvider = listener.onSetCustomChatRowProvider();
        }
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!hideTitleBar) {
            LinearLayout bar = new LinearLayout(c);
            TextView titleView = new TextView(c);
            titleView.setText(TextUtils.isEmpty(title) ? EaseUI.getInstance().getNick(toChatUsername) : title);
            bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView right = new ImageView(c);
            if (rightImage != 0) {
                right.setImageResource(rightImage);
            }
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(v);
                    } else if (listener != null) {
                        listener.onEnterToChatDetails();
                    }
                }
            });
            bar.addView(right);
            root.addView(bar);
        }
        listView = new ListView(c);
        adapter = new BaseAdapter() {
            public int getCount() {
                return messages.size();
            }

            public Object getItem(int position) {
                return messages.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                return messageRow(messages.get(position));
            }
        };
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bottom = new LinearLayout(c);
        input = new EditText(c);
        bottom.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(c);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        bottom.addView(send);
        root.addView(bottom);
        return root;
    }

    private View messageRow(final EMMessage message) {
        if (rowProvider != null) {
            View custom = rowProvider.getCustomChatRow(message);
            if (custom != null) {
                return custom;
            }
        }
        Context c = getActivity();
        LinearLayout row = new LinearLayout(c);
        TextView avatar = new TextView(c);
        avatar.setText(EaseUI.getInstance().getNick(message.getFrom()) + ": ");
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(message.getFrom());
                }
            }
        });
        TextView bubble = new TextView(c);
        bubble.setText(message.getText());
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The returned flag is ignored here. In the kit, a false result lets the
                    // screen go on to its own handling of the tap, such as opening a picture.
                    listener.onMessageBubbleClick(message);
                }
            }
        });
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onMessageBubbleLongClick(message);
                }
                return true;
            }
        });
        row.addView(avatar);
        row.addView(bubble);
        if (!toChatUsername.equals(message.getFrom())) {
            row.setGravity(Gravity.END);
        }
        return row;
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        if (listener != null) {
            listener.onSetMessageAttributes(message);
        }
        try {
            EMChatManager.getInstance().sendMessage(message);
            input.setText("");
            refresh();
        } catch (EaseMobException e) {
            Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void refresh() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        conversation.markAllMessagesAsRead();
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        EMMessage message = (EMMessage) event.getData();
        if (toChatUsername.equals(message.getFrom()) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isResumed()) {
                        refresh();
                    }
                }
            });
        }
    }

    public void onBackPressed() {
        // This always finishes the activity. The kit's screen first closes an open input or emoji
        // panel, and finishes only when none was open.
        getActivity().finish();
    }
}
