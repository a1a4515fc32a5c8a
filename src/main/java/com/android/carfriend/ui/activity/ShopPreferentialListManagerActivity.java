/*
 * Hosts the shop preferential list fragment for one shop under a guide bar whose left view closes
 * the screen. onCreate reads the shop id from the launch extras, passes it to the fragment and
 * swaps the fragment into the container. A logout UserEvent also finishes the activity.
 */
package com.android.carfriend.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.ui.fragment.ShopPreferentialListManagerFragment;
import com.android.common.lib.ui.widget.GuideBar;

public class ShopPreferentialListManagerActivity extends MyBaseFragmentActivity {

    private static final String FRAGMENT_TAG_SHOP_PREFERENTIALS = "shop_preferentials";

    public static final String KEY_SHOP_ID = "shop_id";

    private ShopPreferentialListManagerFragment fragment;

    @InjectView(R.id.guide_bar)
    protected GuideBar guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        ButterKnife.inject(this);

        // getExtras() must be non-null here, so the launching intent has to carry a bundle; a
        // missing KEY_SHOP_ID yields a null shop id.
        String shopId = getIntent().getExtras().getString(KEY_SHOP_ID);

        guide.setCenterBackground(R.drawable.ic_bar_title_preferential);
        guide.setOnLeftViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (fragment == null) {
            fragment = new ShopPreferentialListManagerFragment();
        }

        fragment.setShopId(shopId);

        // replace drops whatever the container held, including a fragment restored after
        // recreation; commitAllowingStateLoss lets the commit proceed even after state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment_container, fragment, FRAGMENT_TAG_SHOP_PREFERENTIALS).commitAllowingStateLoss();
    }

    public void onEventMainThread(UserEvent e) {
        switch (e.getId()) {
            case UserEvent.ID_LOGOUT:
                finish();
                break;
        }
    }
}
