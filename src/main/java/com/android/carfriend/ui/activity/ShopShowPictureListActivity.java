/*
 * Lists a user's shop showcase pictures in a grid and, when editable, lets the user add a photo
 * from the camera or gallery or delete one. Network results come back through EventBus: loadPage
 * posts a CarMomentEvent that refills pics, while delete and upload post UserEvents that remove an
 * item or trigger a reload. After each change pics goes into a RESULT_OK intent, so the caller
 * gets the latest set. The photo target fTmp is kept across recreation in the saved state.
 */
package com.android.carfriend.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.Picture;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.adapter.GalleryPictureAdapter;
import com.android.carfriend.ui.dialog.PhotoSelectorDialog;
import com.android.carfriend.ui.event.CarMomentEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.ImageUtils;
import com.android.carfriend.utils.SingleThreadExecutor;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.util.file.FileUtil;
import com.android.common.lib.util.system.ImagePickerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class ShopShowPictureListActivity extends MyBaseFragmentActivity {

    /**
     * Extra naming whose pictures are fetched and to whom uploads are sent.
     */
    public static final String KEY_USER_ID = "user_id";

    /**
     * Extra read with a false default and handed to the adapter as its editable flag.
     */
    public static final String KEY_EDITABLE = "editable";

    /**
     * Result extra carrying pics; setResult() writes it after each load and delete.
     */
    public static final String KEY_RESULT_DATA = "ret_data";

    /**
     * Both codes go to PhotoSelectorDialog, and onActivityResult handles them alike.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 100;

    private static final int REQUEST_CODE_PICK_PHOTO = 101;

    @InjectView(R.id.guide_bar)
    protected GuideBar guide;

    @InjectView(R.id.prg_images)
    protected PullToRefreshGridView list;

    private UserModel model;

    private String userId;

    private boolean editable;

    /**
     * Created once in onCreate and never reassigned; loads and deletes change only its contents.
     */
    private ArrayList<Picture> pics;

    private GalleryPictureAdapter<Picture> adapter;

    /**
     * Where the next camera or gallery photo is put; addPicture deletes the old file before making
     * a new one.
     */
    private File fTmp;

    private static final String KEY_TEMP_FILE = "temp_file";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera or picker may outlive this instance; its answer goes to the kept temp file.
        if (savedInstanceState != null) {
            fTmp = (File) savedInstanceState.getSerializable(KEY_TEMP_FILE);
        }
        Bundle extras = getIntent().getExtras();
        userId = extras.getString(KEY_USER_ID);
        editable = extras.getBoolean(KEY_EDITABLE, false);
        // Backing out before anything loads reports RESULT_CANCELED; setResult() later switches
        // this to RESULT_OK.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_my_gallery);
        ButterKnife.inject(this);

        model = new UserModel();

        guide.setCenterText(R.string.bar_title_shop_show_gallery);
        guide.setOnLeftViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pull gestures are off, so reloads come only from loadPage, which runs in onCreate and
        // after an upload.
        list.setMode(PullToRefreshBase.Mode.DISABLED);

        if (pics == null) {
            pics = new ArrayList<Picture>();
        }
        renderData(pics);

        loadPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_TEMP_FILE, fTmp);
    }

    private void addPicture() {
        if (fTmp != null) {
            fTmp.delete();
        }
        fTmp = ImagePickerUtil.getTempFile(this);
        PhotoSelectorDialog.showSelector(this, fTmp, REQUEST_CODE_TAKE_PHOTO, REQUEST_CODE_PICK_PHOTO);
    }

    /**
     * Builds a new adapter on every call, capped at Api.MAX_SHOP_SHOW_PICTURE_COUNT, with the
     * delete and add callbacks routed back into this activity.
     */
    private void renderData(final List<Picture> pics) {
        adapter = new GalleryPictureAdapter<Picture>(this, pics, editable);
        adapter.setMaxCount(Api.MAX_SHOP_SHOW_PICTURE_COUNT);
        adapter.setOnDeleteListener(new GalleryPictureAdapter.OnDeleteListener() {

            @Override
            public void onDelete(int position) {
                Picture item = pics.get(position);
                deletePicture(item);
            }
        });
        adapter.setOnAddListener(new GalleryPictureAdapter.OnAddListener() {

            @Override
            public void onAdd() {
                addPicture();
            }
        });
        list.setAdapter(adapter);
    }

    /**
     * No-argument overload: puts pics in the result intent with RESULT_OK, so the caller always
     * sees the list as last loaded or trimmed.
     */
    private void setResult() {
        Intent it = new Intent();
        it.putExtra(KEY_RESULT_DATA, pics);
        setResult(RESULT_OK, it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The upload starts only when the result is OK and handlePhoto returns true; other request
        // codes go to the superclass.
        if (REQUEST_CODE_TAKE_PHOTO == requestCode || REQUEST_CODE_PICK_PHOTO == requestCode) {
            if (RESULT_OK == resultCode) {
                if (handlePhoto(data, fTmp)) {
                    uploadPicture(userId, fTmp);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Makes sure cacheFile holds the photo. If the file already has bytes because the camera wrote
     * there, nothing is done. Otherwise a Uri is resolved to a path and copied in, or the Bitmap
     * under extras "data" is written out. It returns false, after showing a dialog, when there is
     * neither a Uri nor extras or the path is empty; a null data intent returns true.
     */
    private boolean handlePhoto(Intent data, File cacheFile) {
        if (cacheFile == null || (0 >= cacheFile.length())) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Camera apps return a small Bitmap under "data" when they did not write
                        // to an output file.
                        Bitmap photo = (Bitmap) bundle.get("data");
                        FileUtil.bitmapToFile(photo, cacheFile);
                    } else {
                        TipsUtil.showDialog(this, getString(R.string.get_picture_failed));
                        return false;
                    }
                } else {
                    String sFilePath = ImagePickerUtil.getFilePathFromUri(this, uri);
                    if (TextUtils.isEmpty(sFilePath)) {
                        TipsUtil.showDialog(this, getString(R.string.get_picture_failed));
                        return false;
                    }

                    final File file = new File(sFilePath);
                    FileUtil.copyFile(file, cacheFile);
                }
            }
        }
        return true;
    }

    /**
     * Event id 3 carries the list from loadPage (id 1 is PersonalSettingActivity's, which may lie
     * underneath). The list object is refilled in place because the result intent and the delete
     * listener refer to it.
     */
    public void onEventMainThread(CarMomentEvent e) {
        switch (e.getId()) {
            case 3: {
                final List<Picture> data = e.getData();
                pics.clear();
                pics.addAll(data);
                // The adapter is rebuilt rather than notified, and the refreshed list is then
                // reported.
                renderData(pics);
                setResult();
            }
            break;
        }
    }

    public void onEventMainThread(UserEvent e) {
        switch (e.getId()) {
            // The posted Picture is the same object the delete listener took from pics, so remove
            // finds that very entry; the grid is then refreshed in place.
            case UserEvent.ID_DELETE_PICTURE_SUCCESS: {
                Picture item = e.getData();
                pics.remove(item);
                adapter.notifyDataSetChanged();
                setResult();
            }
            break;
            // The upload's String reply is not used; the whole list is fetched again.
            case UserEvent.ID_ADD_PICTURE_SUCCESS:
                loadPage();
                break;
            case UserEvent.ID_LOGOUT:
                finish();
                break;
        }
    }

    /**
     * Shows a loading indicator that onFinish hides. Success is posted as CarMomentEvent id 3
     * instead of being applied here, so the list changes in onEventMainThread.
     */
    private void loadPage() {
        showLoading();
        model.getPictures(userId, new BaseProtocolPageCallback<Picture>() {

            @Override
            public void onSuccess(ProtocolResult result, List<Picture> data) {
                EventBus.getDefault().post(new CarMomentEvent(3, data));
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                showProtocolError(result);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(RetrofitError error) {
                showError(error);
            }
        });
    }

    /**
     * Null pictures are skipped. The list changes only when the posted success UserEvent arrives,
     * not in this callback.
     */
    private void deletePicture(final Picture pic) {
        if (pic != null) {
            showLoading();
            model.deletePicture(pic.id, new BaseProtocolCallback<String>() {

                @Override
                public void onSuccess(ProtocolResult result, String data) {
                    EventBus.getDefault().post(new UserEvent(UserEvent.ID_DELETE_PICTURE_SUCCESS, pic));
                }

                @Override
                public void onProtocolError(ProtocolResult result) {
                    showProtocolError(result);
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public void onError(RetrofitError error) {
                    showError(error);
                }
            });
        }
    }

    /**
     * Compression and Base64 encoding run on SingleThreadExecutor's thread instead of the UI
     * thread; the resulting string is sent, typed as JPG, for userId.
     */
    private void uploadPicture(final String userId, final File pic) {
        SingleThreadExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                showLoading();
                ImageUtils.compressImageFile(pic, Api.PICTURE_WIDTH, Api.PICTURE_HEIGHT);
                final String sPic = FileUtil.fileToBase64(pic);
                model.addPictures(userId, Api.FILE_TYPE_JPG, sPic, new BaseProtocolCallback<String>() {

                    @Override
                    public void onSuccess(ProtocolResult result, String data) {
                        // The temp file is removed only after the server accepts it, so a failed
                        // upload leaves it on disk.
                        if (fTmp != null) {
                            fTmp.delete();
                        }
                        EventBus.getDefault().post(new UserEvent(UserEvent.ID_ADD_PICTURE_SUCCESS, data));
                    }

                    @Override
                    public void onProtocolError(ProtocolResult result) {
                        showProtocolError(result);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        showError(error);
                    }
                });
            }
        });
    }
}
