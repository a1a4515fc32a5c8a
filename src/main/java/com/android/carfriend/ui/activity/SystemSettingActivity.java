/*
 * Settings screen that shows the image cache size and lets the user clear the disk cache.
 * getCacheSize measures the cache directory on SingleThreadExecutor and posts the formatted size
 * as a UiEvent, which onEventMainThread writes into the label. A logout UserEvent closes the
 * screen.
 */
package com.android.carfriend.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.Constant;
import com.android.carfriend.R;
import com.android.carfriend.ui.event.UiEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.SingleThreadExecutor;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.util.file.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SystemSettingActivity extends MyBaseFragmentActivity {

    @InjectView(R.id.guide_bar)
    protected GuideBar guide;

    @InjectView(R.id.tv_cache_size)
    protected TextView tvCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_setting);
        ButterKnife.inject(this);

        guide.setOnLeftViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getCacheSize();
    }

    /**
     * Runs on the main thread, so the worker's size string can be set on the TextView here.
     */
    public void onEventMainThread(final UiEvent e) {
        switch (e.getId()) {
            case UiEvent.ID_GET_CACHE_SIZE: {
                final String size = e.getData();
                tvCacheSize.setText(size);
            }
            break;
        }
    }

    public void onEventMainThread(UserEvent e) {
        switch (e.getId()) {
            case UserEvent.ID_LOGOUT:
                finish();
                break;
        }
    }

    /**
     * The label is set to a fixed value instead of being measured again, so nothing waits on a
     * worker thread.
     */
    @OnClick(R.id.ll_clear_caches)
    public void clearCaches() {
        ImageLoader.getInstance().clearDiskCache();
        tvCacheSize.setText("0KB");
        Toast.makeText(this, R.string.system_setting_tips_clear_cache_success, Toast.LENGTH_SHORT).show();
    }

    private void getCacheSize() {
        showLoading();
        SingleThreadExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Only the Constant.CACHE_DIR folder under StorageUtils' own cache directory is
                // counted.
                File cacheDir = StorageUtils.getOwnCacheDirectory(SystemSettingActivity.this, Constant.CACHE_DIR);
                final String size = FileUtil.getFileSizeString(cacheDir);
                // Posting instead of touching tvCacheSize keeps view access off the worker thread.
                EventBus.getDefault().post(new UiEvent(UiEvent.ID_GET_CACHE_SIZE, size));
                hideLoading();
            }
        });
    }
}
