package com.android.carfriend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.utils.LocationHelper;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.util.EasyUtils;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;
import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in back end runs in this JVM with the app pointed at it, the
 * app's singletons start anew for each test, and the main looper is idled while the app waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    @BeforeClass
    public static void startServer() {
        synchronized (System.class) {
            if (System.getProperties().get("carfriend.stubserver") == null) {
                StubServer server = StubServer.start(0);
                System.setProperty("carfriend.server", "127.0.0.1:" + server.port());
                System.getProperties().put("carfriend.stubserver", server);
            }
        }
    }

    /** The operator's verdict on a shop application: 1 passed, 0 waiting, -1 refused. */
    protected static void verifyShop(String shopId, int status) throws Exception {
        Object server = System.getProperties().get("carfriend.stubserver");
        server.getClass().getMethod("verifyShop", String.class, int.class).invoke(server, shopId, status);
    }

    /** The stand-in back end's data; while a test holds its lock, the back end answers nothing, as a slow one. */
    protected static Object backend() throws Exception {
        Field backend = Class.forName("stubserver.StubServer").getDeclaredField("backend");
        backend.setAccessible(true);
        return backend.get(System.getProperties().get("carfriend.stubserver"));
    }

    /** What StartActivity sets up before the app's other screens run. */
    @Before
    public void initAsStartActivityDoes() {
        Context app = RuntimeEnvironment.getApplication();
        IMFriendHelper.init(app);
        LocationHelper.getInstance().init(app);
        AppDbHelper.init(app);
    }

    @After
    public void resetSingletons() throws Exception {
        // Calls that the test's screens left running answer into this test, not the next one.
        awaitCalls();
        for (String name : new String[] {"com.android.carfriend.db.AppDbHelper", "com.android.carfriend.UserInfoHelper",
                "com.android.carfriend.im.IMNotificationHelper", "com.android.carfriend.im.IMFriendHelper",
                "com.android.carfriend.utils.LocationHelper", "com.android.carfriend.utils.NoticeHelper",
                "com.android.carfriend.utils.SharePreferenceUtils", "com.android.carfriend.ui.activity.HomeActivity",
                "com.android.carfriend.im.BaseDatabaseHelper",
                "de.greenrobot.event.EventBus"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals(name)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        if (EMChat.getInstance().isLoggedIn()) {
            EMChatManager.getInstance().logout();
        }
        // The IM service's listeners and ButterKnife's tap debouncing outlive a test's screens.
        Field listeners = EMChatManager.class.getDeclaredField("connectionListeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(EMChatManager.getInstance())).clear();
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // The IM kit starts anew with the next test's application and counts its screens afresh.
        Field context = EaseUI.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(EaseUI.getInstance(), null);
        Field started = EasyUtils.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        started.set(null, 0);
    }

    /** Idles the main looper until the condition holds, for at most thirty seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Idles until no call to the back end is running, as when the screens have loaded. */
    protected static void awaitCalls() {
        BooleanSupplier none = () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Retrofit-") && !t.getName().equals("Retrofit-Idle"));
        do {
            waitFor(none);
            idle();
        } while (!none.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T a = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return a;
    }

    /** The activity that the given one started last, started in its turn. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(c, intent);
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet());
    }

    /** Registers a new account on the back end through the app's model, and returns its phone. */
    protected static String register(String nick) {
        String phone = newPhone();
        AtomicReference<String> id = new AtomicReference<>();
        new UserModel().register(phone, "123456", nick, User.SEX_TYPE_MALE, 30, "北京", "奥迪 A4", "",
                new Callback<String>() {
                    @Override public void onSuccess(ProtocolResult result, String data) { id.set(data); }
                });
        waitFor(() -> id.get() != null);
        return phone;
    }

    /** Logs in as LoginFragment does: the app login keeps the user, then the IM login. */
    protected static User login(String phone) {
        AtomicReference<User> user = new AtomicReference<>();
        new UserModel().login(phone, "123456", new Callback<User>() {
            @Override public void onSuccess(ProtocolResult result, User data) { user.set(data); }
        });
        waitFor(() -> user.get() != null);
        UserInfoHelper.getInstance().setUser(user.get());
        AtomicReference<Boolean> im = new AtomicReference<>();
        EMChatManager.getInstance().login(phone, "123456", new EMCallBack() {
            @Override public void onSuccess() { im.set(true); }
            @Override public void onError(int code, String message) { im.set(false); }
            @Override public void onProgress(int progress, String status) { }
        });
        waitFor(() -> im.get() != null);
        return user.get();
    }

    /** The first visible view that shows the text, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A callback whose error paths fail the test. */
    protected abstract static class Callback<T> extends BaseProtocolCallback<T> {
        @Override public void onProtocolError(ProtocolResult result) { throw new AssertionError(result.message); }
        @Override public void onError(RetrofitError error) { throw new AssertionError(error); }
        @Override public void onFinish() { }
    }
}
