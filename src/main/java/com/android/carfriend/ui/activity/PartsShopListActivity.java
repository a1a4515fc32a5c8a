/*
 * Hosts a shop list fragment for one parts brand, named in the intent extras, and lets the user
 * switch its sort between distance and popularity. The guide bar's right button opens a dropdown
 * menu. Picking a different filter updates the fragment, and then checkLocationAndRefresh reloads
 * it once a location is known. When no location is cached, it shows a loading indicator and waits
 * for a one-time location fix. Logout events close the screen.
 */
package com.android.carfriend.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.ui.fragment.PartsShopListFragment;
import com.android.carfriend.utils.LocationHelper;
import com.android.common.lib.ui.widget.GuideBar;
import com.baidu.location.BDLocation;

public class PartsShopListActivity extends MyBaseFragmentActivity {

    /**
     * Extras key for the brand name; onCreate reads it without a null check on the extras, so
     * starting intents must include them.
     */
    public static final String TAG_PARTS_BRAND_NAME = "brand_name";

    private static final String TAG_PARTS_ARTICLE = "parts_article";

    @InjectView(R.id.guide_bar)
    protected GuideBar guide;

    private PopupWindow mMenu;

    /**
     * Current sort, kept in step with the fragment; distance until the user picks otherwise.
     */
    private int filterType = ShopModel.FILTER_TYPE_DISTANCE;

    private PartsShopListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        ButterKnife.inject(this);

        String partsBrandName = getIntent().getExtras().getString(TAG_PARTS_BRAND_NAME);

        this.guide.setCenterBackground(R.drawable.bar_title_shop);
        this.guide.setOnLeftViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.guide.setRightText(R.string.btn_label_filter);
        this.guide.setOnRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

        // Reuses the fragment if one is already held, then sets its filter and brand before it is
        // attached.
        this.fragment = null == this.fragment ? new PartsShopListFragment() : this.fragment;

        this.fragment.setFilterType(filterType);
        this.fragment.setPartsBrandName(partsBrandName);

        // Replace keeps a single fragment in the container; allowing state loss avoids an
        // exception if the commit happens after state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id
                .rl_fragment_container, this.fragment, TAG_PARTS_ARTICLE)
                .commitAllowingStateLoss();
    }

    public void onEventMainThread(UserEvent event) {
        if (UserEvent.ID_LOGOUT == event.getId()) {
            finish();
        }
    }

    @SuppressLint("NewApi")
    private void showMenu(View anchor) {
        // The popup and its item listeners are built only on first use and reused on later calls.
        if (mMenu == null) {
            View view = View.inflate(this, R.layout.menu_shop_list, null);
            this.mMenu = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            View tvDistance = view.findViewById(R.id.tv_distance);
            View tvHot = view.findViewById(R.id.tv_hot);
            tvDistance.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Choosing the filter that is already active only closes the menu, with no
                    // reload.
                    if (ShopModel.FILTER_TYPE_DISTANCE != filterType) {
                        filterType = ShopModel.FILTER_TYPE_DISTANCE;
                        fragment.setFilterType(filterType);
                        checkLocationAndRefresh();
                    }

                    mMenu.dismiss();
                }
            });

            tvHot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ShopModel.FILTER_TYPE_HOT != filterType) {
                        filterType = ShopModel.FILTER_TYPE_HOT;
                        fragment.setFilterType(filterType);
                        checkLocationAndRefresh();
                    }
                    mMenu.dismiss();
                }
            });

        }
        // Focusable plus outside-touchable lets a touch outside the popup close it; the
        // interceptor also dismisses on ACTION_OUTSIDE and consumes that touch.
        mMenu.setFocusable(true);
        mMenu.setOutsideTouchable(true);
        mMenu.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mMenu.dismiss();
                    return true;
                }

                return false;
            }
        });

        // A non-null background drawable, here an empty one, is what older PopupWindow versions
        // need before outside touches and back presses dismiss it.
        mMenu.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mMenu.showAsDropDown(anchor);
        mMenu.update();
    }

    /**
     * Refreshes only once a location is available: a cached location refreshes at once, and a
     * criteria exception type shows the failure dialog and skips the refresh. Otherwise a loading
     * indicator stays up until the next location callback.
     */
    private void checkLocationAndRefresh() {
        LocationHelper.Location location = LocationHelper.getInstance()
                .getLocation();

        if (location != null) {
            fragment.refreshData();
        } else {
            if (LocationHelper.getInstance().getLocationType() == BDLocation.TypeCriteriaException) {
                TipsUtil.showDialog(PartsShopListActivity.this, PartsShopListActivity
                        .this.getString(R.string.label_tips_failed_location));
            } else {
                showLoading();
                LocationHelper.getInstance().registerOneTimeListener(new LocationHelper.OnLocationChangedListener() {

                    @Override
                    public void onLocationChanged(int errorCode, LocationHelper.Location location) {
                        // One-shot: unregisters itself first, then refreshes whatever errorCode
                        // came back.
                        LocationHelper.getInstance().unregister(this);
                        hideLoading();
                        fragment.refreshData();
                    }
                });
            }
        }
    }

}
