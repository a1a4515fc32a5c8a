// Stand-in for the IM UI kit's conversation list, a plain screen built in code: one row per
// conversation of the logged-in account (the peer's nick, the last message, the unread count),
// newest first. refresh() (also on resume) reloads it and reports the total unread count.
// It has no title bar or search box, so hiding them changes nothing.
package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);

        boolean onListItemLongClicked(int position, EMConversation conversation);
    }

    public interface onRefleshUnReadListener {
        void onReflesh(long count);
    }

    private final List<EMConversation> conversations = new ArrayList<EMConversation>();
    private EaseConversationListItemClickListener itemClickListener;
    private onRefleshUnReadListener unreadListener;
    private int background;
    private BaseAdapter adapter;

    /**
     * This is empty, as is setHideQuery. The kit's list uses these flags to hide its title bar and
     * its search box.
     */
    public void setHideTitlebar(boolean hide) {
    }

    public void setHideQuery(boolean hide) {
    }

    public void setBackground(int resId) {
        background = resId;
        if (getView() != null) {
            getView().setBackgroundResource(resId);
        }
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setRefleshUnreadMsgListener(onRefleshUnReadListener listener) {
        unreadListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        if (background != 0) {
            list.setBackgroundResource(background);
        }
        adapter = new BaseAdapter() {
            public int getCount() {
                return conversations.size();
            }

            public Object getItem(int position) {
                return conversations.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                Context c = getActivity();
                EMConversation conversation = conversations.get(position);
                EMMessage last = conversation.getLastMessage();
                LinearLayout row = new LinearLayout(c);
                TextView text = new TextView(c);
                text.setText(EaseUI.getInstance().getNick(conversation.getUserName())
                        + "\n" + (last == null ? "" : last.getText()));
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                int unread = conversation.getUnreadMsgCount();
                if (unread > 0) {
                    TextView count = new TextView(c);
                    count.setText(String.valueOf(unread));
                    row.addView(count);
                }
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onListItemClicked(conversations.get(position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return itemClickListener != null
                        && itemClickListener.onListItemLongClicked(position, conversations.get(position));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        conversations.clear();
        conversations.addAll(EMChatManager.getInstance().getAllConversations().values());
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(time(b), time(a));
            }
        });
        long unread = 0;
        for (EMConversation conversation : conversations) {
            unread += conversation.getUnreadMsgCount();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (unreadListener != null) {
            unreadListener.onReflesh(unread);
        }
    }

    private static long time(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.getMsgTime();
    }
}
