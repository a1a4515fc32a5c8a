/*
 * Hub screen from which the user opens the add-friend search, the nearby-users list or a
 * new-friend dialog. It shows a red marker while IMNotificationHelper reports unread items, and
 * re-checks that count when a MyEvent with the RefleshNotifyEId id arrives through EventBus. A
 * location client is created and configured in onCreate but only started when the nearby button is
 * tapped, and it is stopped in onDestroy.
 */
package com.android.carfriend.ui.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.im.IMNotificationHelper;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.carfriend.utils.EventUtils;
import com.android.carfriend.utils.LocationHelper;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.ui.activity.BaseFragmentActivity;
import com.android.common.lib.util.system.AndroidUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.easemob.easeui.controller.EaseUI;

import de.greenrobot.event.EventBus;

public class ActivityFindCarer extends BaseFragmentActivity {

    @InjectView(R.id.guidebar)
    IvGuideBar guidebar;


    @InjectView(R.id.iv_red)
    ImageView iv_unread;

    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_carer);

        ButterKnife.inject(this);

        // Lets onEventMainThread receive MyEvent posts; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        guidebar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Initial marker state, using the same rule as onEventMainThread: a count of 3 shows the
        // marker, while 0 hides it with GONE so it takes no space.
        iv_unread.setVisibility(IMNotificationHelper.getInstance().getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = LocationHelper.getDefaultLocationClientOption();
        mLocClient.setLocOption(option);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLocClient != null)
            mLocClient.stop();

        ButterKnife.reset(this);
    }

    @OnClick(R.id.btn_add_carer)
    public void onclickAddCarer(){
        startActivity(new Intent(ActivityFindCarer.this, AcitivityAddFriend.class));
    }

    @OnClick(R.id.btn_new_friend)
    public void onclickNewFriend(){
        // Clears the custom notification before the new-friend dialog is shown.
        EaseUI.getInstance().getNotifier().cancelCustNotificaton();

        NewFriendDialogFragment df = new NewFriendDialogFragment();
        // The tag newfriend identifies this dialog in the support fragment manager.
        df.show(getSupportFragmentManager(), "newfriend");
    }

    @OnClick(R.id.btn_nearby_carer)
    public void onclickNearbyCarer(){
        // The client is started even when the network check below fails; only opening the nearby
        // screen depends on the network.
        if (mLocClient != null) {
            mLocClient.start();
        }
        if (!AndroidUtil.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.bad_network);
        } else {
            startActivity(new Intent(ActivityFindCarer.this, AcitivityNearbyCarer.class));
        }
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location == null) {
                return;
            }
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
        }

    }

    /**
     * EventBus calls this on the main thread for each posted MyEvent; only the RefleshNotifyEId id
     * re-reads the unread count, and other ids are ignored.
     */
    public void onEventMainThread(MyEvent event) {
        if (event.getId() == EventUtils.RefleshNotifyEId) {
            iv_unread.setVisibility(IMNotificationHelper.getInstance().getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
