// Stand-in for the IM UI kit's controller: the app's notifier (called by LocalIMService on new
// messages while the app is in the background), the settings provider (none set by the app: every
// message may notify, sound and vibrate) and the app's user profile provider (nicks on screens).
package com.easemob.easeui.controller;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.IEaseNotifier;
import com.easemob.util.EasyUtils;

public class EaseUI {
    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private static final EaseUI instance = new EaseUI();
    private Context appContext;
    private IEaseNotifier notifier;
    private EaseUserProfileProvider userProfileProvider;
    private final EaseSettingsProvider settingsProvider = new EaseSettingsProvider() {
        public boolean isMsgNotifyAllowed(EMMessage message) {
            return true;
        }

        public boolean isMsgSoundAllowed(EMMessage message) {
            return true;
        }

        public boolean isMsgVibrateAllowed(EMMessage message) {
            return true;
        }
    };

    public static EaseUI getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            EasyUtils.track((Application) appContext);
        }
    }

    public Context getContext() {
        return appContext;
    }

    public void setNotifier(IEaseNotifier notifier) {
        this.notifier = notifier;
    }

    public IEaseNotifier getNotifier() {
        return notifier;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProfileProvider = provider;
    }

    /** The nick the profile provider gives for the user, else the user name. */
    public String getNick(String username) {
        EaseUser user = userProfileProvider == null ? null : userProfileProvider.getUser(username);
        return user == null || TextUtils.isEmpty(user.getNick()) ? username : user.getNick();
    }
}
