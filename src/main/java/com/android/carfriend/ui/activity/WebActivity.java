/*
 * Shows one URL in a FragmentWebBrowser under a guide bar titled from the launch extras, whose
 * left view closes the screen. A logout UserEvent also finishes the activity.
 */
package com.android.carfriend.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.ui.event.UserEvent;
import com.android.common.lib.ui.fragment.FragmentWebBrowser;
import com.android.common.lib.ui.widget.GuideBar;

public class WebActivity extends MyBaseFragmentActivity {

    public static final String KEY_TITLE = "title";

    public static final String KEY_URL = "url";

    @InjectView(R.id.guide_bar)
    protected GuideBar guide;

    private FragmentWebBrowser web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.inject(this);

        // Both values come from getExtras(), so the launching intent must carry a bundle;
        // KEY_TITLE and KEY_URL are used as they come, even if null.
        Bundle extras = getIntent().getExtras();
        String url = extras.getString(KEY_URL);
        String title = extras.getString(KEY_TITLE);

        guide.setCenterText(title);
        guide.setOnLeftViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On every onCreate a new browser fragment replaces whatever is in R.id.web, and
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        web = new FragmentWebBrowser();
        web.setUrl(url);
        getSupportFragmentManager().beginTransaction().replace(R.id.web, web).commitAllowingStateLoss();
    }

    public void onEventMainThread(UserEvent e) {
        switch (e.getId()) {
            case UserEvent.ID_LOGOUT:
                finish();
                break;
        }
    }

}
