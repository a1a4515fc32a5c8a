/*
 * Screen for composing a post in one of three categories, chosen by an integer intent extra, with
 * a title, body, up to five photos and, in the third category, a car brand. Photos are picked
 * through PictureDialog and PicturePickUtils, return in onActivityResult and are held by
 * PublishPhotoAdapter; the brand comes back from CarModelSelectorActivity. Submitting checks the
 * network and inputs, publishes the text through CarerCircleModel, then uploads the photos one by
 * one against the id the publish call returns, each upload's callback starting the next. One temp
 * file, fCompress, holds every compressed photo; this works because the next compression starts
 * only after the previous upload has called back.
 */
package com.android.carfriend.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.CarerCircleModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.adapter.PublishPhotoAdapter;
import com.android.carfriend.ui.widget.ExpandGridView;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.carfriend.ui.widget.PictureDialog;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.ImageUtils;
import com.android.carfriend.utils.MaxLengthWatcher;
import com.android.carfriend.utils.PicturePickUtils;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.ui.activity.BaseActivity;
import com.android.common.lib.util.system.AndroidUtil;
import com.android.common.lib.util.system.ImagePickerUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * desc: 发布 (故障讨论、配件交流、型车案例)
 */
public class PublishActivity extends BaseActivity implements PublishPhotoAdapter.photoListener, View.OnClickListener {
    /**
     * These view fields are filled by ButterKnife.inject in onCreate and set back to null by
     * ButterKnife.reset in onDestroy, so they are usable only between those two calls.
     */
    @InjectView(R.id.et_title)
    EditText et_title;  // 标题
    @InjectView(R.id.guidebar)
    IvGuideBar guidebar;
    @InjectView(R.id.gridview)
    ExpandGridView mGridView;   //照片list
    @InjectView(R.id.et_content)
    EditText et_content;    // 内容
    @InjectView(R.id.tv_brand)
    TextView tv_brand;  // 品牌车型
    @InjectView(R.id.brand_layout)
    LinearLayout brand_layout;
    /**
     * onActivityResult treats every request code other than this one as a picture result, so it
     * must not equal the codes PicturePickUtils uses.
     */
    private static final int REQUEST_CODE_SELECT_MODEL = 200;  // 车型列表

    private PicturePickUtils pickUtils;
    /**
     * Snapshot of the adapter's photos taken at submit time; the positions passed to
     * updataAPicture index into this list.
     */
    private List<File> photos;

    /**
     * Intent extra key for the category: 0, 1 or 2, and 0 when the extra is absent.
     */
    public static final String CURPAGE = "curpage";

    private PublishPhotoAdapter adapter;

    private CarerCircleModel server;

    /**
     * Created on the first upload and reused for every later one; it is deleted after a successful
     * upload, but the reference is kept, so the next compression writes to the same path.
     */
    private File fCompress;

    /**
     * Set from the mode in onCreate, sent as the post's category, and decides in onClick whether a
     * brand is required and sent.
     */
    private String type = null;   // 发布的类型( gztl:故障讨论,pjjl:配件交流,xcal:型车案例)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        server = new CarerCircleModel();

        pickUtils = new PicturePickUtils(this);

        int mode = getIntent().getIntExtra(CURPAGE, 0);//0,1,2

        // Injection has to happen before the switch below, because the switch uses guidebar and
        // brand_layout.
        ButterKnife.inject(this);

        // For example, mode 2 titles the bar for car cases, shows the brand row and sets type to
        // "xcal"; modes 0 and 1 hide the brand row.
        switch (mode) {
            case 0:
                guidebar.setOnCenterText("故障讨论发布");
                brand_layout.setVisibility(View.GONE);
                type = "gztl";
                break;
            case 1:
                guidebar.setOnCenterText("配件交流发布");
                brand_layout.setVisibility(View.GONE);
                type = "pjjl";
                break;
            case 2:
                guidebar.setOnCenterText("型车案例发布");
                brand_layout.setVisibility(View.VISIBLE);
                type = "xcal";
                break;
        }
        // The right button is the submit action, handled by this activity's onClick.
        guidebar.setOnRightClickListener(this);
        guidebar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is capped at 5 photos, matching the limit that addPhoto reports, and it
        // calls back into this activity through addPhoto and delPhoto.
        adapter = new PublishPhotoAdapter(this, this, 5);
        mGridView.setAdapter(adapter);

        // The title is limited to 18 characters and the body to 128.
        et_title.addTextChangedListener(new MaxLengthWatcher(this, 18, et_title));    //标题
        et_content.addTextChangedListener(new MaxLengthWatcher(this, 128, et_content));  //内容

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ButterKnife.reset(this);
    }

    // 选择品牌、车型
    @OnClick(R.id.brand_layout)
    public void onClickBrand() {
        // The picker returns the chosen CarModelBrand under the "brand" extra, which
        // onActivityResult reads.
        Intent it = new Intent(this, CarModelSelectorActivity.class).putExtra("mode", CarModelSelectorActivity.BrandMode);
        startActivityForResult(it, REQUEST_CODE_SELECT_MODEL);
    }

    @Override
    public void addPhoto() {
        //添加图片

        if (adapter.isfull()) {
            ToastUtils.show(this, "最多只能加5张照片");
            return;
        }

        PictureDialog dialog = new PictureDialog(this);
        dialog.showView(new PictureDialog.onClickPicture() {
            @Override
            public void onClickGrally() {
                pickUtils.selectPicFromLocal();
            }

            @Override
            public void onClickCamera() {
                pickUtils.selectPicFromCamera();
            }
        }, true);
    }

    @Override
    public void delPhoto(File item) {
        //删除图片
        if (adapter != null) {
            adapter.removeData(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Brand results are told apart from photo results only by request code; a cancelled result
        // leaves the brand and the photo list unchanged.
        if (REQUEST_CODE_SELECT_MODEL == requestCode) {
            if (RESULT_OK == resultCode) {
                CarModelBrand carBrand = (CarModelBrand) data.getSerializableExtra("brand");
                // Only the brand's name is kept, as the text of tv_brand, and that text is what
                // onClick submits.
                if (carBrand != null) tv_brand.setText(carBrand.name);
            }
        } else {
            if (RESULT_OK == resultCode) {
                File selectFile = null;
                // Gallery and camera results go through the same call; any other request code
                // leaves selectFile null, so nothing is added.
                if (requestCode == PicturePickUtils.REQUEST_CODE_LOCAL) {
                    selectFile = pickUtils.getPictureFile(requestCode, data);
                } else if (requestCode == PicturePickUtils.REQUEST_CODE_CAMERA) {
                    selectFile = pickUtils.getPictureFile(requestCode, data);
                }
                // A file that was returned but does not exist on disk is dropped without notice.
                if (selectFile != null && selectFile.exists()) {
                    adapter.addData(selectFile);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // -----------检查网络------------
        if (!AndroidUtil.isNetworkAvailable(this)) {
            ToastUtils.show(this, getString(R.string.toast_bad_network));
            return;
        }
        // ----------检查是否输入发布标题----------------------------
        if (TextUtils.isEmpty(et_title.getText())) {
            ToastUtils.show(this, "发布标题为空");
            return;
        }
        // ---------- 检查是否输入内容------------------------
        if (TextUtils.isEmpty(et_content.getText())) {
            ToastUtils.show(this, "发布内容为空");
            return;
        }
        // ---------- 检查是否输入品牌车型------------------------
        if (type.equals("xcal")) {
            if (TextUtils.isEmpty(tv_brand.getText())) {
                ToastUtils.show(this, "品牌车型为空");
                return;
            }
        }

        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        String carBrand = tv_brand.getText().toString();

        // Assigned before the request so that the callbacks and the upload chain see the photos
        // chosen at submit time.
        photos = adapter.getData();
        User mUser = UserInfoHelper.getInstance().getUser();

        // The wait dialog stays up until one of the callbacks below dismisses it; onFinish does
        // nothing, so every outcome has to dismiss it itself.
        WaittingDialog.showDialog(this, getString(R.string.waitting_commit), false);
        // On success the returned data string is used as the post id that every photo upload is
        // attached to.
        server.publishOneInfo(mUser.id, type, title, content, null, type.equals("xcal") ? carBrand : null,
                new BaseProtocolCallback<String>() {
                    @Override
                    public void onSuccess(ProtocolResult result, String data) {
                        // A reply with a non-success retCode is reported as a failure, the same as
                        // a protocol or network error.
                        if (result.retCode == Api.RET_SUCCESS) {
                            if (photos != null && photos.size() != 0) {
                                // With photos, success is reported only after the last upload;
                                // without photos it is reported at once.
                                updataAPicture(data, 0);
                            } else {
                                WaittingDialog.dismiss();
                                ToastUtils.show(PublishActivity.this, "发布成功");
                                finish();
                            }
                        } else {
                            WaittingDialog.dismiss();
                            ToastUtils.show(PublishActivity.this, getString(R.string.toast_option_false));
                        }
                    }

                    @Override
                    public void onProtocolError(ProtocolResult result) {  //协议错误, 发布失败
                        WaittingDialog.dismiss();
                        ToastUtils.show(PublishActivity.this, getString(R.string.toast_option_false));
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(RetrofitError error) {
                        WaittingDialog.dismiss();
                        ToastUtils.show(PublishActivity.this, getString(R.string.toast_option_false));
                    }
                });

    }

    /**
     * Uploads photos[position] and, whatever the outcome, moves on to position + 1 until that
     * equals photos.size(); callers must pass a position below the size. For 3 photos it uploads
     * indices 0, 1 and 2, and after index 2 calls back, nextPosition is 3, so the dialog closes,
     * success is shown and the screen finishes, even when some uploads failed.
     */
    public void updataAPicture(final String cmid, final int position) {

        this.upPicture(cmid, String.valueOf(position), photos.get(position), new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult result, String data) {
                // The compressed copy is deleted only on this success path.
                if (fCompress != null) {
                    fCompress.delete();
                }
                int nextPosition = position + 1;
                if (nextPosition == photos.size()) {    //上传完成
                    WaittingDialog.dismiss();
                    ToastUtils.show(PublishActivity.this, "发布成功");
                    finish();
                } else {    //剩余文件继续上传
                    updataAPicture(cmid, nextPosition);
                }
            }

            @Override
            public void onProtocolError(ProtocolResult result) {    //上传失败: 跳过此次图片, 继续剩余图片上传
                int nextPosition = position + 1;
                if (nextPosition == photos.size()) {    //上传完成
                    WaittingDialog.dismiss();
                    ToastUtils.show(PublishActivity.this, "发布成功");
                    finish();
                } else {    //剩余文件继续上传
                    updataAPicture(cmid, nextPosition);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(RetrofitError error) {  //上传失败: 跳过此次图片, 继续剩余图片上传
                int nextPosition = position + 1;
                if (nextPosition == photos.size()) {    //上传完成
                    WaittingDialog.dismiss();
                    ToastUtils.show(PublishActivity.this, "发布成功");
                    finish();
                } else {    //剩余文件继续上传
                    updataAPicture(cmid, nextPosition);
                }
            }
        });
    }

    /**
     * Compresses pic into the shared temp file, bounded by the Api picture width and height, then
     * uploads that file with the photo's index as imgOrder.
     */
    private void upPicture(String cmId, String imgOrder, File pic, BaseProtocolCallback<String> cb) {

        if (fCompress == null) fCompress = ImagePickerUtil.getTempFile(this);

        ImageUtils.compressImageFile(pic, fCompress, Api.PICTURE_WIDTH, Api.PICTURE_HEIGHT);

        int index = pic.getAbsolutePath().lastIndexOf('.');
        String ext = pic.getAbsolutePath().substring(index);
        if (".jpeg".equals(ext.toLowerCase(Locale.ENGLISH)) || ".jpg".equals(ext.toLowerCase(Locale.ENGLISH))
                || ".png".equals(ext.toLowerCase(Locale.ENGLISH))
                || !".bmp".equals(ext.toLowerCase(Locale.ENGLISH))) {
            // the compressed file is always uploaded as jpg
        }

        // The type is always sent as JPG, whatever the source file's extension.
        server.uploadInfoPicture(Api.FILE_TYPE_JPG, fCompress, cmId, imgOrder, cb);
    }
}
