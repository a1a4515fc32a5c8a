// Stand-in for the IM service SDK's contact manager: acts for the account logged in on this
// device through LocalIMService (the in-process service), and holds the app's contact listener.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.List;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();
    private volatile EMContactListener contactListener;

    public static EMContactManager getInstance() {
        return instance;
    }

    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }

    EMContactListener getContactListener() {
        return contactListener;
    }

    public void addContact(String username, String reason) throws EaseMobException {
        LocalIMService.invite(LocalIMService.requireUser(), username, reason);
    }

    public void deleteContact(String username) throws EaseMobException {
        LocalIMService.deleteContact(LocalIMService.requireUser(), username);
    }

    public List<String> getContactUserNames() throws EaseMobException {
        return LocalIMService.contacts(LocalIMService.requireUser());
    }
}
