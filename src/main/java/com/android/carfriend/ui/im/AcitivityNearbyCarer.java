/*
 * Shows a pull-to-refresh list of users near the device's current location. onCreate starts a
 * location client and a cancelable wait dialog; on each location result the listener moves to the
 * UI thread, dismisses the dialog and calls initView with the coordinates. initView builds the
 * list fragment, binds it to a NearbyUserListController for the logged-in user's id and those
 * coordinates, puts it into the content container and uploads the same coordinates through
 * UserModel. The client is stopped in onDestroy.
 */
package com.android.carfriend.ui.im;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.controller.NearbyUserListController;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.widget.FragmentPullToRefreshListView;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.LocationHelper;
import com.android.common.lib.ui.activity.BaseFragmentActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import retrofit.RetrofitError;

public class AcitivityNearbyCarer extends BaseFragmentActivity {

    @InjectView(R.id.guidebar)
    IvGuideBar guidebar;
    private FragmentPullToRefreshListView fRefreshListView;
    private FragmentManager fm;
    private LocationClient mLocClient;
    /**
     * Created with the activity, so it already exists when onCreate registers it with the location
     * client.
     */
    public MyLocationListenner myListener = new MyLocationListenner();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dfragment_nearby_carer);

        ButterKnife.inject(this);

        guidebar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = LocationHelper.getDefaultLocationClientOption();
        mLocClient.setLocOption(option);

        if (mLocClient != null) {
            mLocClient.start();
        }
        // Cancelable, unlike the search dialog on the add-friend screen; it stays up until the
        // listener's UI-thread task dismisses it.
        WaittingDialog.showDialog(this, getString(R.string.waitting_get), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Stops the location updates started in onCreate.
        if (mLocClient != null)
            mLocClient.stop();
    }

    /**
     * Runs on the UI thread from the listener; the coordinates go to the controller as doubles and
     * to the upload as strings from String.valueOf, so 39.9 is sent as "39.9".
     */
    public void initView(double latitude, double longitude) {
        fRefreshListView = new FragmentPullToRefreshListView();
        // BOTH allows pulling from the top and from the bottom of the list.
        fRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        fRefreshListView.setCacheColorHint(android.R.color.transparent);

        fm = getSupportFragmentManager();

        // Reads the id from UserInfoHelper's current user, so a logged-in user must be present
        // before a location result arrives.
        NearbyUserListController ctrl = new NearbyUserListController(this, fm, UserInfoHelper.getInstance().getUser().id, latitude, longitude);
        ctrl.bindFragmentPullToRefreshView(fRefreshListView);
        fRefreshListView.setRefreshing();

        // A fix can arrive while the screen is in the background, after its state was saved.
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so a second location result swaps in the new fragment instead
        // of stacking another one in R.id.content.
        ft.replace(R.id.content, fRefreshListView);
        ft.commitAllowingStateLoss();

        UserModel model = new UserModel();
        // The upload's outcome is not acted on: all four callbacks are empty.
        model.uploadUserLocation(UserInfoHelper.getInstance().getUser().id, String.valueOf(latitude), String.valueOf(longitude), new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult result, String data) {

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


    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A null result is dropped, leaving the wait dialog showing.
            if (location == null) {
                return;
            }
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());

            // initView touches views and fragment transactions, which must run on the UI thread,
            // so the work is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WaittingDialog.dismiss();
                    initView(location.getLatitude(), location.getLongitude());
                }
            });
        }

    }


}
