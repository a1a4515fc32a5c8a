package com.android.carfriend.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.db.data.IMNotify;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.im.IMNotificationHelper;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.CarerCircleModel;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.Notice;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.event.NoticeEvent;
import com.android.carfriend.ui.event.UiEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.ui.fragment.CarFriendCircleFragment;
import com.android.carfriend.ui.fragment.MoreFragment;
import com.android.carfriend.ui.fragment.PartsCategoryFragment;
import com.android.carfriend.ui.fragment.ShopListFragment;
import com.android.carfriend.ui.im.CarFriendFragment;
import com.android.carfriend.ui.im.ChatActivity;
import com.android.carfriend.utils.EventUtils;
import com.android.carfriend.utils.LocationHelper;
import com.android.carfriend.utils.LoginHelper;
import com.android.carfriend.utils.NoticeHelper;
import com.android.carfriend.utils.SharePreferenceUtils;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.ui.ViewPagerTabFragmentLayoutCreator;
import com.android.common.lib.ui.activity.BaseViewPagerTabFragmentActivity;
import com.android.common.lib.ui.fragment.TabFragmentAdapter;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.system.AndroidUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.util.NetUtils;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.RetrofitError;

public class HomeActivity extends BaseViewPagerTabFragmentActivity implements EMEventListener, EMContactListener {
    // UI
    private static final int[] resTabs = new int[]{R.drawable.tab_parts_selector, R.drawable.tab_shop_owner_selector,
            R.drawable.tab_cars_selector, R.drawable.tab_friends_selector, R.drawable.tab_more_selector};

    public static HomeActivity instance = null;

    private SparseArray<View> tabs;
    private CarFriendFragment chatFrament;

    private LocationClient mLocClient;// 城市定位坐标
    private CarerCircleModel model;
    private long readMsg = 0;
    private static final class TabViewHolder {
        public RadioButton rbtnTab;
        public ImageView ivUnread;
    }

    private TabFragmentAdapter mTabAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tabs = new SparseArray<View>();
        super.onCreate(savedInstanceState);
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setRichNotification(true);
        UmengUpdateAgent.setUpdateUIStyle(0);
        UmengUpdateAgent.update(this);
        instance = this;
        // 注册eventbus
        EventBus.getDefault().register(this);
        EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
        initDingwei();
        model = new CarerCircleModel();

        if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn()) {
            IMNotificationHelper.getInstance().bind(UserInfoHelper.getInstance().getUser().telephone);
        }
        EaseUI.getInstance().getNotifier().cancelNotificaton();

    }

    /**
     * 初始定位
     */
    private void initDingwei() {
        mLocClient = new LocationClient(this);
        LocationClientOption option = LocationHelper.getDefaultLocationClientOption();

        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    double log = location.getLongitude();
                    double lat = location.getLatitude();
                    String city = location.getCity();
                    if (TextUtils.isEmpty(city))
                        return;
                    if ("市".equals(city.substring(city.length() - 1, city.length()))) {
                        city = city.substring(0, city.length() - 1);
                    }

                    if (!city.equals(SharePreferenceUtils.getInstance().getCity())) {
                        SharePreferenceUtils.getInstance().setCity(city);
                        EventBus.getDefault().post(new MyEvent(EventUtils.Refleshlocation,
                                null));
                    }

                }

            }
        });
        mLocClient.start();
    }

    private void initHxinListener() {
        if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn()) {
            EMContactManager.getInstance().setContactListener(this);
            EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

                @Override
                public EaseUser getUser(String hxid) {
                    User u = IMFriendHelper.getInstance().getCacheUser(hxid);
                    EaseUser user = null;
                    if (u != null) {
                        user = new EaseUser(u.telephone);
                        user.setNick(u.nickName);
                        user.setAvatar(u.portrait);
                    } else {
                        u = UserInfoHelper.getInstance().getUser();
                        if (u != null && hxid .equals(u.telephone))
                        {
                               user = new EaseUser(u.telephone);
                            user.setNick(u.nickName);
                            user.setAvatar(u.portrait);

                        }
                        else {
                            getUserInfoFromServer(hxid, null);
                            user = new EaseUser(hxid);
                        }
                    }
                    return user;
                }
            });
            EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                    EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage,
                    EMNotifierEvent.Event.EventConversationListChanged});
            EMChat.getInstance().setAppInited();
        }
    }

    private void unregisterHxin() {
       if(UserInfoHelper.getInstance().isLogin())
        EMChatManager.getInstance().unregisterEventListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initHxinListener();
        if (LoginHelper.isLogin()) {
            User user = LoginHelper.getUser();
            if (!TextUtils.isEmpty(user.shopId)) {
                NoticeHelper.getInstance().getShopNotices(user.shopId);
            }
        }
        updateNoticeTips();

    }

    @Override
    protected int getInitPage() {
        return 2;
    }

    @Override
    protected ViewPagerTabFragmentLayoutCreator getLayoutCreator() {
        return new ViewPagerTabFragmentLayoutCreator() {

            @Override
            public int getViewPagerId() {
                return R.id.vp_contents;
            }

            @Override
            public int getTabListBarId() {
                return R.id.tab;
            }

            @Override
            public int getLayout() {
                return R.layout.activity_home;
            }
        };
    }

    @Override
    protected TabFragmentAdapter getTabFragmentAdapter() {

        if (mTabAdapter == null) {
            mTabAdapter = new TabFragmentAdapter() {
                SparseArray<Fragment> fragments = new SparseArray<Fragment>();

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public int getCount() {
                    return resTabs.length;
                }

                @SuppressLint("ViewTag")
                @Override
                public View getSelectableView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = View.inflate(HomeActivity.this, R.layout.item_home_tab, null);
                        TabViewHolder holder = new TabViewHolder();
                        holder.rbtnTab = (RadioButton) convertView.findViewById(R.id.rbtn_tab);
                        holder.ivUnread = (ImageView) convertView.findViewById(R.id.iv_unread);
                        convertView.setTag(R.id.tag_id_holder, holder);
                    }

                    TabViewHolder holder = (TabViewHolder) convertView.getTag(R.id.tag_id_holder);
                    holder.rbtnTab.setBackgroundResource(resTabs[position]);

                    tabs.append(position, convertView);
                    return convertView;
                }

                @Override
                protected View getSelector(int position, View convertView) {
                    return convertView;
                }

                @Override
                protected void check(View convertView, boolean checked) {
                    TabViewHolder holder = (TabViewHolder) convertView.getTag(R.id.tag_id_holder);
                    holder.rbtnTab.setChecked(checked);
                }

                @Override
                public Fragment getFragmentPage(int index) {
                    Fragment f = fragments.get(index);
                    if (f == null) {
                        switch (index) {
                            case 0:
                                f = new PartsCategoryFragment();
                                break;

                            case 1:
                                f = new ShopListFragment();
                                break;

                            case 2:
                                f = new CarFriendCircleFragment();
                                break;
                            case 3:
                                chatFrament = new CarFriendFragment();
                                f = chatFrament;
                                break;
                            case 4:
                                f = new MoreFragment();
                                break;

                            default:
                                break;
                        }

                    }
                    return f;
                }
            };
        }

        return mTabAdapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabs.clear();

        instance = null;
        EventBus.getDefault().unregister(this);
        LocationHelper.getInstance().stop();
        mLocClient.stop();
        EMChatManager.getInstance().unregisterEventListener(this);
        EMContactManager.getInstance().setContactListener(null);
    }

    @Override
    protected boolean getViewPagerScrollable() {
        return false;
    }

    @Override
    protected boolean keepPageState() {
        return true;
    }

    @Override
    protected void onSelectedTabChanged(int selectedIndex) {
        super.onSelectedTabChanged(selectedIndex);
        EventBus.getDefault().post(new UiEvent(UiEvent.ID_TAB_CHANGED, selectedIndex));
        if (selectedIndex == 3) {
            if (!UserInfoHelper.getInstance().isLogin() || !EMChat.getInstance().isLoggedIn()) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            }
        } else if (selectedIndex == 2 && UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn()) {
            getUnreadComment();

        }

    }

    private void getUnreadComment() {
        if (AndroidUtil.isNetworkAvailable(this)) {

            model.getUnreadMsg(UserInfoHelper.getInstance().getUser().id,
                    new BaseProtocolCallback<List<Notice>>() {

                        @Override
                        public void onSuccess(ProtocolResult result, List<Notice> data) {
                            if (data != null) {
                                EventBus.getDefault().post(new MyEvent(EventUtils.RefleshCircleUnread, data.size()));
                            }

                        }

                        @Override
                        public void onProtocolError(ProtocolResult result) {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onError(RetrofitError error) {

                        }
                    });
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();
                if (ChatActivity.activityInstance == null || !message.getFrom().equals(ChatActivity.activityInstance.getToChatUsername())) {

                    if (IMFriendHelper.getInstance().getCacheUser(message.getFrom()) != null) {
                        EventBus.getDefault().post(
                                new MyEvent(EventUtils.RefleshConversationEId, null));
                        EaseUI.getInstance()
                                .getNotifier()
                                .onNewMsg(IMFriendHelper.getInstance().getCacheUser(message.getFrom()).nickName,
                                        message);
                    } else {
                        getUserInfoFromServer(message.getFrom(),message);
                    }
                }
                break;
            case EventOfflineMessage:
                EventBus.getDefault().post(new MyEvent(EventUtils.RefleshConversationEId, null));
                break;
            case EventConversationListChanged:
                EventBus.getDefault().post(new MyEvent(EventUtils.RefleshConversationEId, null));
                break;
            default:
                break;
        }

    }

    public void onEventMainThread(MyEvent event) {
        if (event.getId() == EventUtils.RefleshUnreadEId) {
            readMsg = (Long) event.getData();
            if (0 < readMsg + IMNotificationHelper.getInstance().getUnreadCount())
                showUnread(3);
            else
                hideUnread(3);
        }
        if (EventUtils.RefleshNotifyEId == event.getId()) {

            if (readMsg + IMNotificationHelper.getInstance().getUnreadCount() > 0)
                showUnread(3);
            else
                hideUnread(3);
        }
        if (EventUtils.LoginSuccessEid == event.getId()) {
            initHxinListener();
        }
        if (EventUtils.Reset_IM == event.getId()) {
            unregisterHxin();
        }
    }

    public void onEventMainThread(NoticeEvent e) {
        if (NoticeEvent.ID_NOTICE_CHANGED == e.getId()) {
            updateNoticeTips();
        }
    }

    private void getUserInfoFromServer(String from, final EMMessage message) {
        if (!TextUtils.isEmpty(from) && AndroidUtil.isNetworkAvailable(this)) {
            UserModel userModel = new UserModel();
            userModel.getUsers("hxFriends", from, new BaseProtocolCallback<List<User>>() {

                @Override
                public void onSuccess(ProtocolResult result, List<User> data) {
                    if (data != null && data.size() > 0) {
                        IMFriendHelper.getInstance().addStronger(data.get(0));
                        if(message!=null)
                        EaseUI.getInstance()
                                .getNotifier()
                                .onNewMsg(data.get(0).nickName, message);
                        EventBus.getDefault().post(
                                new MyEvent(EventUtils.RefleshConversationEId, null));
                    }

                }

                @Override
                public void onProtocolError(ProtocolResult result) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(RetrofitError error) {

                }
            });
        }

    }

    @Override
    public void onContactAdded(List<String> usernameList) {
        boolean temp = IMFriendHelper.getInstance().saveTemp(usernameList);
        if (temp) {
            List<String> us = IMFriendHelper.getInstance().getTempCache();
            UserModel userModel = new UserModel();

            userModel.getUsers(us, new BaseProtocolCallback<List<User>>() {

                @Override
                public void onSuccess(ProtocolResult result, List<User> data) {
                    IMFriendHelper.getInstance().addFriends(data);
                    IMFriendHelper.getInstance().ClearTempCache();
                    EventBus.getDefault().post(new MyEvent(EventUtils.RefleshContactEId, null));
                }

                @Override
                public void onProtocolError(ProtocolResult result) {
                    IMFriendHelper.getInstance().ClearTempCache();

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(RetrofitError error) {
                    IMFriendHelper.getInstance().ClearTempCache();

                }
            });
        }


    }

    @Override
    public void onContactAgreed(final String hxid) {

    }

    @Override
    public void onContactDeleted(List<String> ids) {
        if (ids != null) {
            IMFriendHelper.getInstance().delFriend(ids);
            IMNotificationHelper.getInstance().del(ids);
            for (String hxid : ids) {
                EMChatManager.getInstance().deleteConversation(hxid);
                if (ChatActivity.activityInstance != null) {
                    if (hxid.equals(ChatActivity.activityInstance.getToChatUsername())) {

                        ChatActivity.activityInstance.finish();

                    }
                }
            }
            EventBus.getDefault().post(new MyEvent(EventUtils.RefleshConversationEId, null));
            EventBus.getDefault().post(new MyEvent(EventUtils.RefleshContactEId, null));
        }
    }

    @Override
    public void onContactInvited(String hxid, String reson) {
        if (IMNotificationHelper.getInstance().isExist(hxid))
            IMNotificationHelper.getInstance().del(hxid);
        UserModel userModel = new UserModel();
        userModel.getUsers("hxFriends", hxid, new BaseProtocolCallback<List<User>>() {

            @Override
            public void onSuccess(ProtocolResult result, List<User> data) {
                if (data != null) {
                    if (1 == data.size()) {
                        User u = data.get(0);
                        IMNotify nt = new IMNotify(u.telephone, reson);
                        nt.setU(u);
                        nt.setStatus(0);
                        IMNotificationHelper.getInstance().save(nt);
                        EventBus.getDefault().post(new MyEvent(EventUtils.RefleshNotifyEId, null));
                        EaseUI.getInstance().getNotifier().sendNotification(data.get(0).nickName, "请求加您为好友");
                    }
                }

            }

            @Override
            public void onProtocolError(ProtocolResult result) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }

    @Override
    public void onContactRefused(String arg0) {

    }

    private void showConflictDialog() {
        UserInfoHelper.getInstance().setUser(null);
        IMFriendHelper.getInstance().close();
        EMChatManager.getInstance().logout(null);
        IMNotificationHelper.getInstance().unbind();
        EventBus.getDefault().post(new UserEvent(UserEvent.ID_LOGOUT, null));
        AlertDialog.Builder conflictBuilder = new AlertDialog.Builder(this);
        conflictBuilder.setTitle(R.string.offline_tips);
        conflictBuilder.setMessage(R.string.account_conflict);
        conflictBuilder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EventBus.getDefault().post(new MyEvent(EventUtils.Reset_IM, null));
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            }
        });
        conflictBuilder.setCancelable(false);
        conflictBuilder.create().show();
    }

    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error == -1023) {
                        // 帐号已经被移除
                    } else if (error == -1014) {
                        // 显示帐号在其他设备登陆dialog
                        HomeActivity.this.showConflictDialog();
                    } else if (!NetUtils.hasNetwork(HomeActivity.this)) {
                        ToastUtils.show(HomeActivity.this, HomeActivity.this.getString(R.string.bad_network));
                    }
                }
            });
        }
    }

    private void showUnread(int position) {
        if (tabs != null) {
            View tab = tabs.get(position);
            if (tab != null) {
                TabViewHolder holder = (TabViewHolder) tab.getTag(R.id.tag_id_holder);
                holder.ivUnread.setVisibility(View.VISIBLE);
            }

        }

    }

    private void hideUnread(int position) {
        if (tabs != null) {
            View tab = tabs.get(position);
            if (tab != null) {
                TabViewHolder holder = (TabViewHolder) tab.getTag(R.id.tag_id_holder);
                holder.ivUnread.setVisibility(View.INVISIBLE);
            }

        }

    }

    public void updateNoticeTips() {
        List<Notice> notRead = NoticeHelper.getInstance().getNotReadNotices();
        if (ListUtil.getSize(notRead) > 0) {
            showUnread(4);
        } else {
            hideUnread(4);
        }

    }
}
