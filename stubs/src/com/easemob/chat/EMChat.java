// Stand-in for the IM service SDK's entry point: the login state of this device's session, and
// setAppInited, after which the service delivers the events that waited for the app's listeners.
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return LocalIMService.currentUser() != null;
    }

    public void setAppInited() {
        LocalIMService.setAppInited();
    }
}
