// Stand-in for the IM UI kit's provider of custom chat rows: the chat screen shows the row it
// gives for a message, or its own row when it gives null.
package com.easemob.easeui.widget.chatrow;

import android.view.View;

import com.easemob.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    View getCustomChatRow(EMMessage message);
}
