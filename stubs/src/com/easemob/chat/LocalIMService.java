// Stand-in for the IM service itself (its server), held in this process. For every account that
// logs in here it keeps the contacts, the invitations not yet answered and the conversations. This
// device has one session: the account logged in through EMChatManager.login (a login of another
// account switches the session; logout ends it). The SDK classes act for that account; the public
// static methods below let any account act, as if from another device (a second user in a test).
// An event for an account reaches this device's listeners at once when that account is logged in
// here and the app has called EMChat.setAppInited(); otherwise it waits with the account and is
// delivered at setAppInited after the account's next login (waiting messages then come as one
// EventOfflineMessage; they are in the conversations, unread, from the moment they are sent).
// loginElsewhere(user) is the account logging in on another device: if it is logged in here, this
// session ends and the connection listeners get onDisconnected(ERROR_LOGGED_IN_ELSEWHERE) on a
// background thread. Passwords belong to the app's back end (which also changes them), so login
// only requires a user name and a password.
package com.easemob.chat;

import com.easemob.EMNotifierEvent;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.model.IEaseNotifier;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalIMService {
    public static final int ERROR_LOGGED_IN_ELSEWHERE = -1014;
    public static final int ERROR_INVALID_LOGIN = -1;

    private static class Account {
        final Set<String> contacts = new LinkedHashSet<String>();
        final Map<String, String> invitations = new HashMap<String, String>();
        final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
        final List<String[]> waitingEvents = new ArrayList<String[]>();
        final List<EMMessage> offlineMessages = new ArrayList<EMMessage>();
    }

    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static String current;
    private static boolean appInited;

    private static Account account(String user) {
        Account a = accounts.get(user);
        if (a == null) {
            a = new Account();
            accounts.put(user, a);
        }
        return a;
    }

    public static synchronized String currentUser() {
        return current;
    }

    static synchronized String requireUser() throws EaseMobException {
        if (current == null) {
            throw new EaseMobException("not logged in");
        }
        return current;
    }

    static synchronized void login(String user) {
        current = user;
        appInited = false;
        account(user);
    }

    static synchronized void logout() {
        current = null;
        appInited = false;
    }

    public static void loginElsewhere(String user) {
        synchronized (LocalIMService.class) {
            if (!user.equals(current)) {
                return;
            }
            logout();
        }
        new Thread() {
            @Override
            public void run() {
                EMChatManager.getInstance().fireDisconnected(ERROR_LOGGED_IN_ELSEWHERE);
            }
        }.start();
    }

    static void setAppInited() {
        List<String[]> events;
        List<EMMessage> messages;
        synchronized (LocalIMService.class) {
            if (current == null) {
                return;
            }
            appInited = true;
            Account a = account(current);
            events = new ArrayList<String[]>(a.waitingEvents);
            a.waitingEvents.clear();
            messages = new ArrayList<EMMessage>(a.offlineMessages);
            a.offlineMessages.clear();
        }
        for (String[] e : events) {
            dispatch(e);
        }
        if (!messages.isEmpty()) {
            EMChatManager.getInstance().fireEvent(EMNotifierEvent.Event.EventOfflineMessage, messages);
            IEaseNotifier notifier = EaseUI.getInstance().getNotifier();
            if (notifier != null && !EasyUtils.isAppRunningForeground(EaseUI.getInstance().getContext())) {
                notifier.onNewMesg(messages);
            }
        }
    }

    public static void invite(String from, String to, String reason) throws EaseMobException {
        if (from.equals(to)) {
            throw new EaseMobException("cannot invite oneself");
        }
        synchronized (LocalIMService.class) {
            account(to).invitations.put(from, reason);
        }
        deliver(to, "invited", from, reason);
    }

    public static void accept(String by, String inviter) throws EaseMobException {
        synchronized (LocalIMService.class) {
            takeInvitation(by, inviter);
            account(by).contacts.add(inviter);
            account(inviter).contacts.add(by);
        }
        deliver(inviter, "agreed", by, null);
        deliver(inviter, "added", by, null);
        deliver(by, "added", inviter, null);
    }

    public static void refuse(String by, String inviter) throws EaseMobException {
        synchronized (LocalIMService.class) {
            takeInvitation(by, inviter);
        }
        deliver(inviter, "refused", by, null);
    }

    private static void takeInvitation(String by, String inviter) throws EaseMobException {
        Map<String, String> invitations = account(by).invitations;
        if (!invitations.containsKey(inviter)) {
            throw new EaseMobException("no invitation from " + inviter);
        }
        invitations.remove(inviter);
    }

    public static void deleteContact(String by, String other) {
        boolean wereContacts;
        synchronized (LocalIMService.class) {
            account(other).contacts.remove(by);
            wereContacts = account(by).contacts.remove(other);
        }
        if (wereContacts) {
            deliver(other, "deleted", by, null);
        }
    }

    static synchronized List<String> contacts(String user) {
        return new ArrayList<String>(account(user).contacts);
    }

    public static EMMessage sendText(String from, String to, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        send(from, message);
        return message;
    }

    static void send(String from, EMMessage message) {
        String to = message.getTo();
        boolean live;
        synchronized (LocalIMService.class) {
            message.setSent(from, System.currentTimeMillis());
            conversation(from, to).addMessage(message, false);
            conversation(to, from).addMessage(message, true);
            live = online(to);
            if (!live) {
                account(to).offlineMessages.add(message);
            }
        }
        if (live) {
            EMChatManager.getInstance().fireEvent(EMNotifierEvent.Event.EventNewMessage, message);
            IEaseNotifier notifier = EaseUI.getInstance().getNotifier();
            if (notifier != null && !EasyUtils.isAppRunningForeground(EaseUI.getInstance().getContext())) {
                notifier.onNewMsg(message);
            }
        }
    }

    static synchronized EMConversation conversation(String user, String peer) {
        Map<String, EMConversation> conversations = account(user).conversations;
        EMConversation c = conversations.get(peer);
        if (c == null) {
            c = new EMConversation(peer);
            conversations.put(peer, c);
        }
        return c;
    }

    static synchronized Map<String, EMConversation> conversations(String user) {
        return new LinkedHashMap<String, EMConversation>(account(user).conversations);
    }

    static synchronized boolean deleteConversation(String user, String peer) {
        return account(user).conversations.remove(peer) != null;
    }

    private static boolean online(String user) {
        return user.equals(current) && appInited;
    }

    private static void deliver(String user, String kind, String who, String reason) {
        String[] event = {kind, who, reason};
        synchronized (LocalIMService.class) {
            if (!online(user)) {
                account(user).waitingEvents.add(event);
                return;
            }
        }
        dispatch(event);
    }

    private static void dispatch(String[] e) {
        EMContactListener l = EMContactManager.getInstance().getContactListener();
        if (l == null) {
            return;
        }
        List<String> names = new ArrayList<String>();
        names.add(e[1]);
        if ("invited".equals(e[0])) {
            l.onContactInvited(e[1], e[2]);
        } else if ("agreed".equals(e[0])) {
            l.onContactAgreed(e[1]);
        } else if ("refused".equals(e[0])) {
            l.onContactRefused(e[1]);
        } else if ("added".equals(e[0])) {
            l.onContactAdded(names);
        } else {
            l.onContactDeleted(names);
        }
    }
}
