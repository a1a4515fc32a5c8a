package com.android.carfriend.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.data.CarerCirlcePictures;
import com.android.carfriend.ui.activity.HomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;

public class BigPictureShowerDialogTest extends AppTest {

    @Test
    public void closedWhileThePictureLoads() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        // The nanoTime suffix gives every run a new file, so no earlier cached image can stand in
        // for this load.
        File f = new File(home.getCacheDir(), "big" + System.nanoTime() + ".png");
        try (FileOutputStream os = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        CarerCirlcePictures picture = new CarerCirlcePictures();
        picture.imgUrl = "file://" + f.getAbsolutePath();
        BigPictureShowerDialog<CarerCirlcePictures> dlg = new BigPictureShowerDialog<CarerCirlcePictures>();
        dlg.setData(Collections.singletonList(picture));
        // A slow network: the picture is still loading when the user closes the pager.
        ImageLoader.getInstance().pause();
        try {
            dlg.show(home.getSupportFragmentManager(), null);
            // Waits both for the dialog's view and for the pager's first page, because the
            // ImageView is taken from that page.
            waitFor(() -> dlg.getView() != null && ((ViewPager) dlg.getView().findViewById(R.id.gallery)).getChildCount() > 0);
            ImageView iv = (ImageView) ((ViewPager) dlg.getView().findViewById(R.id.gallery)).getChildAt(0).findViewById(R.id.iv_image);
            findText(dlg.getView().findViewById(R.id.guide_bar), "返回").performClick();
            // The close is run now, so the dialog is really gone before the paused load is allowed
            // to go on.
            home.getSupportFragmentManager().executePendingTransactions();
            ImageLoader.getInstance().resume();
            // The load goes on to completion on a view whose dialog is closed; the test fails here
            // if it never sets the bitmap.
            waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
        } finally {
            ImageLoader.getInstance().resume();
        }
    }
}
