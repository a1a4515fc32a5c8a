// Stand-in for the IM service SDK's chat manager: login and logout of this device's session,
// invitations answered by the logged-in account, its conversations and text messages, and the
// app's connection and event listeners. The work is done by LocalIMService (the in-process service).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** A message with this boolean attribute set true raises no notification. */
    public static final String ATTR_SILENT = "silent";

    private static final EMChatManager instance = new EMChatManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Logs in on a background thread, where the callback is called (the callers post to the UI). */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                    callback.onError(LocalIMService.ERROR_INVALID_LOGIN, "user name or password missing");
                    return;
                }
                LocalIMService.login(username);
                for (EMConnectionListener l : connectionListeners) {
                    l.onConnected();
                }
                callback.onSuccess();
            }
        }.start();
    }

    public void logout() {
        LocalIMService.logout();
    }

    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Nothing to load: the service holds the conversations in memory. */
    public void loadAllConversations() {
    }

    /** Nothing to keep: the screens show nicks from the app's user profile provider. */
    public void updateCurrentUserNick(String nick) {
    }

    public boolean isSlientMessage(EMMessage message) {
        return message.getBooleanAttribute(ATTR_SILENT, false);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    void fireDisconnected(int error) {
        for (EMConnectionListener l : connectionListeners) {
            l.onDisconnected(error);
        }
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    void fireEvent(EMNotifierEvent.Event event, Object data) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : eventListeners.entrySet()) {
                if (e.getValue().contains(event)) {
                    targets.add(e.getKey());
                }
            }
        }
        for (EMEventListener l : targets) {
            l.onEvent(new EMNotifierEvent(event, data));
        }
    }

    public void acceptInvitation(String username) throws EaseMobException {
        LocalIMService.accept(LocalIMService.requireUser(), username);
    }

    public void refuseInvitation(String username) throws EaseMobException {
        LocalIMService.refuse(LocalIMService.requireUser(), username);
    }

    public void sendMessage(EMMessage message) throws EaseMobException {
        LocalIMService.send(LocalIMService.requireUser(), message);
    }

    /** The logged-in account's conversation with the user (an empty one when nobody is logged in). */
    public EMConversation getConversation(String username) {
        String user = LocalIMService.currentUser();
        return user == null ? new EMConversation(username) : LocalIMService.conversation(user, username);
    }

    public Map<String, EMConversation> getAllConversations() {
        String user = LocalIMService.currentUser();
        return user == null ? new HashMap<String, EMConversation>() : LocalIMService.conversations(user);
    }

    public boolean deleteConversation(String username) {
        String user = LocalIMService.currentUser();
        return user != null && LocalIMService.deleteConversation(user, username);
    }

    public boolean deleteConversation(String username, boolean isGroup) {
        return deleteConversation(username);
    }
}
