/*
 * A screen where the user composes a preferential offer and publishes it with up to five photos.
 * The guide bar's right button runs generalData to copy the form into the shared preferential
 * object, checkData to validate it, and publish to create the offer on the server. Network
 * callbacks only post ShopEvents, and onEventMainThread drives each next step on the main thread.
 * Once the offer id arrives, photos are uploaded one at a time in fImages order, each success
 * advancing uploadIndex, until a success dialog closes the screen. Repeated upload failures let
 * the user retry the same photo or delete the half-created offer.
 */
package com.android.carfriend.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.R;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.data.Preferential;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.dialog.PhotoSelectorDialog;
import com.android.carfriend.ui.dialog.WheelSelector;
import com.android.carfriend.ui.event.ShopEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.ImageUtils;
import com.android.carfriend.utils.LoginHelper;
import com.android.carfriend.utils.MaxLengthWatcher;
import com.android.carfriend.utils.SingleThreadExecutor;
import com.android.common.lib.ui.dialog.ConfirmDialogHelper;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.CommonDataVerify;
import com.android.common.lib.util.EasyDateUtils;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.file.FileUtil;
import com.android.common.lib.util.system.ImagePickerUtil;
import com.android.common.lib.util.ui.DeviceUtil;
import com.android.common.lib.util.ui.SdkCompatUtils;
import com.android.common.lib.util.ui.UIUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;

import retrofit.RetrofitError;

/**
 * The preferential object holds the offer: generalData fills it from the text fields, the service
 * buttons set its type, and the day wheel sets its times. fImages holds the picked photo files in
 * display order.
 */
public class CreateShopPreferentialActivity extends MyBaseFragmentActivity {
    /**
     * Intent extra naming the shop the offer is created for. onCreate reads it without a check, so
     * the launching intent must carry extras.
     */
    public static final String KEY_SHOP_ID = "shop_id";

    /**
     * Default offer length in days and the largest choice in the day wheel.
     */
    private static final int MAX_PREFERENTIAL_DAYS = 30;

    @InjectView(R.id.guide_bar)
    protected GuideBar guide;

    @InjectView(R.id.et_title)
    protected EditText etTitle;

    @InjectView(R.id.tv_preferential_days)
    protected TextView tvPreferentialDays;

    @InjectView(R.id.tv_preferential_time)
    protected TextView tvPreferentialTime;

    @InjectView(R.id.et_original_price)
    protected EditText etOriginalPrice;

    @InjectView(R.id.et_favourable_price)
    protected EditText etFavourablePrice;

    @InjectView(R.id.et_content)
    protected EditText etContent;

    @InjectView(R.id.et_comment)
    protected EditText etComment;

    /**
     * Service buttons, one per id in servicesRes. Index i also selects SERVICES[i] and
     * SERVICE_VIEW_DRAWABLES[i], so the three arrays must stay in the same order and service_types
     * needs at least eight entries.
     */
    protected RadioButton[] rbtnServices;

    private static final int[] servicesRes = {
        R.id.rbtn_service0,
        R.id.rbtn_service1,
        R.id.rbtn_service2,
        R.id.rbtn_service3,
        R.id.rbtn_service4,
        R.id.rbtn_service5,
        R.id.rbtn_service6,
        R.id.rbtn_service7
    };

    /**
     * Five photo slots. Slot i shows fImages[i], the slot right after the last photo shows the add
     * button, and any later slots are blank.
     */
    protected ImageView[] ivImages;

    private static final int[] imagesRes = {
        R.id.iv_image0,
        R.id.iv_image1,
        R.id.iv_image2,
        R.id.iv_image3,
        R.id.iv_image4
    };

    /**
     * Both request codes are handled the same way in onActivityResult, and both results end up in
     * the file pic.
     */
    private final int REQUEST_CODE_PICK_PHOTO = 100;
    private final int REQUEST_CODE_TAKE_PHOTO = 101;

    private ShopModel model;

    private String shopId;
    /**
     * Localized service type names, parallel to servicesRes. The chosen name is stored as
     * preferentialType.
     */
    private String[] SERVICES;
    private Preferential preferential;
    /**
     * Day choices "1" to "30" shown in the wheel, so wheel position i means i + 1 days.
     */
    private List<String> days;

    /**
     * Picked photos in upload order. There are at most five, because a new photo can only be
     * requested from the slot at index fImages.size(), and that slot exists only while fewer than
     * five are held.
     */
    private List<File> fImages;
    /**
     * Temporary file the next photo is written to. addPicture creates it when needed, and it is
     * set to null once moved into fImages, so each photo gets its own file.
     */
    private File pic;

    private final int SERVICE_ITEM_WIDTH = 162;
    private final int SERVICE_ITEM_HEIGHT = 77;

    /**
     * Seconds are written as a literal 00. DATE_TIME_FORMAT2 parses the same strings back in
     * renderData.
     */
    private final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:00";
    private final String DATE_TIME_FORMAT2 = "yyyy-MM-dd HH:mm:ss";

    /**
     * Zero-based index of the photo being uploaded; the order sent to the server with it is index
     * + 1.
     */
    private int uploadIndex;

    /**
     * A photo upload is retried up to five times after its first failure, six attempts in all,
     * before the error event is posted. retryTime counts failures across the whole upload run and
     * goes back to zero only through the retry button.
     */
    private final int MAX_RETRY_TIME = 5;
    private int retryTime = 0;

    /**
     * Background drawable for each service button, indexed like servicesRes.
     */
    private final int[] SERVICE_VIEW_DRAWABLES = {
        R.drawable.btn_qcby,
        R.drawable.btn_gzwx,
        R.drawable.btn_xcmr,
        R.drawable.btn_sjgz,
        R.drawable.btn_yxdh,
        R.drawable.btn_ltfw,
        R.drawable.btn_pqtm,
        R.drawable.btn_ycpj
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() must be non-null here, so a launch without extras fails at this line.
        shopId = getIntent().getExtras().getString(KEY_SHOP_ID);

        SERVICES = getResources().getStringArray(R.array.service_types);

        // Starting values: both prices are marked unset with Api.INVALID_PRICE, the shop comes
        // from the logged-in user, and the window runs from now to thirty days later, so
        // renderData shows "30天" before any choice is made.
        if (preferential == null) {
            preferential = new Preferential();
            preferential.originalPrice = Api.INVALID_PRICE;
            preferential.favorablePrice = Api.INVALID_PRICE;

            User user = LoginHelper.getUser();

            preferential.shop = user.shop;
            Date d1 = new Date(System.currentTimeMillis());
            preferential.startTime = EasyDateUtils.formatDate(d1, DATE_TIME_FORMAT);
            Date d2 = EasyDateUtils.addDayOfYear(d1, MAX_PREFERENTIAL_DAYS);
            preferential.endTime = EasyDateUtils.formatDate(d2, DATE_TIME_FORMAT);
        }

        if (days == null) {
            // 活动天数
            days = new ArrayList<String>(MAX_PREFERENTIAL_DAYS);

            for (int i = 1; i <= MAX_PREFERENTIAL_DAYS; i++) {
                days.add(String.valueOf(i));
            }
        }

        if (fImages == null) {
            fImages = new ArrayList<File>(imagesRes.length);
        }

        if (model == null) {
            model = new ShopModel();
        }

        // ButterKnife.inject needs the layout set first, and every later step uses the injected
        // views, so this order must be kept.
        setContentView(R.layout.activity_create_preferential);

        ButterKnife.inject(this);

        guide.setOnLeftViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        guide.setOnRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // generalData copies the fields into preferential and rejects malformed prices.
                // Only after that does checkData test for required values, so publish never sees a
                // half-parsed form.
                if (generalData()) {
                    if (checkData()) {
                        publish(preferential);
                    }
                }
            }
        });

        initServiceViews();

        initImageViews();

        // MaxLengthWatcher is given a limit of 18 characters for the title and 128 for the content
        // and the comment.
        etTitle.addTextChangedListener(new MaxLengthWatcher(this, 18, etTitle));
        etContent.addTextChangedListener(new MaxLengthWatcher(this, 128, etContent));
        etComment.addTextChangedListener(new MaxLengthWatcher(this, 128, etComment));

        // Runs after both init methods because renderData checks service buttons and fills photo
        // slots.
        renderData(preferential);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result leaves pic in place, so the next addPicture reuses the same temp
        // file.
        if (REQUEST_CODE_PICK_PHOTO == requestCode || REQUEST_CODE_TAKE_PHOTO == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // On success, pic moves into fImages and is cleared so the next photo gets a fresh
                // temp file. The slots are then redrawn, which moves the add button one slot to
                // the right.
                if (handlePhoto(data, pic)) {
                    fImages.add(pic);
                    pic = null;
                    renderDataForImages(fImages);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * EventBus calls this on the main thread, and it drives publishing step by step. A publish
     * success carries the new offer id and starts uploading at photo 0, each upload success moves
     * on to the next photo, and an upload error asks the user to give up or retry.
     */
    public void onEventMainThread(ShopEvent e) {
        if (ShopEvent.ID_PUBLISH_SHOP_PREFERENTIAL_SUCCESS == e.getId()) {
            preferential.id = (String) e.getData();
            uploadIndex = 0;
            uploadPicture(preferential.id, uploadIndex);
        } else if (ShopEvent.ID_UPLOAD_SHOP_PREFERENTIAL_PHOTO_SUCCESS == e.getId()) {
            uploadIndex ++;
            uploadPicture(preferential.id, uploadIndex);
        } else if (ShopEvent.ID_UPLOAD_SHOP_PREFERENTIAL_PHOTO_ERROR == e.getId()) {
            ConfirmDialogHelper.showAlertDialog(this, 0,
                    getString(R.string.tips_title),
                    getString(R.string.create_shop_preferential_tips_upload_photo_retry_too_many_time),
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling removes the offer already created on the server; the
                            // delete success event then closes the screen.
                            deletePreferential(preferential.id);
                        }
                    },
                    getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resets the retry budget so the failed photo gets another six
                            // attempts.
                            retryTime = 0;
                            // resume with the picture that failed
                            uploadPicture(preferential.id, uploadIndex);
                        }
                    });
        } else if (ShopEvent.ID_DELETE_SHOP_PREFERENTIAL_SUCCESS == e.getId()) {
            finish();
        }
    }

    /**
     * Closes the screen when the user logs out.
     */
    public void onEventMainThread(UserEvent e) {
        if (UserEvent.ID_LOGOUT == e.getId()) {
            finish();
        }
    }

    /**
     * Fills cacheFile with the returned photo unless it already has content, as when the camera
     * wrote into it directly. Without a URI, the bitmap comes from the "data" extra; with one, the
     * file at the URI's resolved path is copied. Returns false only after a failure dialog, which
     * happens when neither a URI nor extras exist or when the URI yields no path.
     */
    private boolean handlePhoto(Intent data, File cacheFile) {
        boolean result = false;

        if ((null == cacheFile || 0 >= cacheFile.length()) && null != data) {
            Uri uri = data.getData();

            if (null == uri) {
                Bundle bundle = data.getExtras();

                if (null == bundle) {
                    TipsUtil.showDialog(this, getString(R.string.get_picture_failed));
                    return result;
                }

                Bitmap photo = (Bitmap) bundle.get("data");
                FileUtil.bitmapToFile(photo, cacheFile);
            } else {
                String sFilePath = ImagePickerUtil.getFilePathFromUri(this, uri);
                if (TextUtils.isEmpty(sFilePath)) {
                    TipsUtil.showDialog(this, getString(R.string.get_picture_failed));
                    return result;
                }
                File file = new File(sFilePath);

                FileUtil.copyFile(file, cacheFile);
            }
        }

        result = true;

        return result;
    }

    /**
     * Shows the 1 to 30 day wheel, and each change restarts the window at the current time.
     * Example: picking position 6, value "7", sets the label to "7天" and the end time to seven
     * days after now, both in DATE_TIME_FORMAT.
     */
    @OnClick(R.id.tv_preferential_days)
    public void selectDays() {
        WheelSelector.showOneWheel(this, days, new WheelSelector.OnWheelViewsChangedListener() {
            @Override
            public void onWheelViewsChanged(WheelView... wheels) {
                int selection = wheels[0].getCurrentItem();

                tvPreferentialDays.setText(days.get(selection) + "天");
                int nDay = Integer.parseInt(days.get(selection));

                Date d1 = new Date(System.currentTimeMillis());
                preferential.startTime = EasyDateUtils.formatDate(d1, DATE_TIME_FORMAT);
                Date d2 = EasyDateUtils.addDayOfYear(d1, nDay);
                preferential.endTime = EasyDateUtils.formatDate(d2, DATE_TIME_FORMAT);
                tvPreferentialTime.setText(preferential.startTime + " - " + preferential.endTime);
            }
        });
    }

    /**
     * Copies the text fields into preferential and parses both prices. An empty price becomes
     * Api.INVALID_PRICE. A non-empty value rejected by CommonDataVerify.isDouble shows a format
     * tip and returns false, and the favourable price is then not read at all if the original
     * price was the one rejected. Example: "12.5" gives 12.5, and "" gives INVALID_PRICE.
     */
    private boolean generalData() {
        boolean result = false;

        preferential.title = etTitle.getText().toString();
        preferential.content = etContent.getText().toString();
        preferential.remark = etComment.getText().toString();

        String sPrice = etOriginalPrice.getText().toString().trim();
        if (TextUtils.isEmpty(sPrice) || !CommonDataVerify.isDouble(sPrice)) {
            if (!TextUtils.isEmpty(sPrice)) {
                TipsUtil.showDialog(this, getString(R.string.create_shop_preferential_label_wrong_price_format));
                return result;
            }

            preferential.originalPrice = Api.INVALID_PRICE;
        } else {
            preferential.originalPrice = Double.parseDouble(sPrice);
        }

        sPrice = etFavourablePrice.getText().toString().trim();
        if (TextUtils.isEmpty(sPrice) || !CommonDataVerify.isDouble(sPrice)) {
            if (!TextUtils.isEmpty(sPrice)) {
                TipsUtil.showDialog(this, getString(R.string.create_shop_preferential_label_wrong_price_format));
                return result;
            }

            preferential.favorablePrice = Api.INVALID_PRICE;
        } else {
            preferential.favorablePrice = Double.parseDouble(sPrice);
        }

        result = true;

        return result;
    }

    /**
     * Checks in a fixed order and shows the tip for the first missing item only: service type,
     * title, content, at least one photo, then the two prices, which must each be above zero.
     */
    private boolean checkData() {
        boolean result = false;
        if (TextUtils.isEmpty(preferential.preferentialType)) {
            TipsUtil.showDialog(this, getString(R.string.create_shop_preferential_tips_preferential_type_cannot_be_empty));
        } else if (TextUtils.isEmpty(preferential.title)) {
            TipsUtil.showDialog(this, getString(R.string.create_shop_preferential_tips_title_cannot_be_empty));
        } else if (TextUtils.isEmpty(preferential.content)) {
            TipsUtil.showDialog(this, getString(R.string.create_shop_preferential_tips_content_cannot_be_empty));
        } else if (0 == ListUtil.getSize(fImages)) {
            TipsUtil.showDialog(this, getString(R.string.create_shop_preferential_tips_images_cannot_be_empty));
        } else if (0d >= preferential.originalPrice) {
            TipsUtil.showDialog(this, getString(R.string.create_shop_preferential_tips_orginal_price_cannot_be_empty));
        } else if (0d >= preferential.favorablePrice) {
            TipsUtil.showDialog(this, getString(R.string.create_shop_preferential_tips_favourable_price_cannot_be_empty));
        } else {
            result = true;
        }

        return result;
    }

    private void initServiceViews() {
        int sw = DeviceUtil.getScreenPixelWidth(this);

        // Four service buttons fit across the screen width, and getFitSizeLength derives the
        // height from the 162 by 77 item size and this width. Example: a 1080-pixel screen gives w
        // = 270.
        int w = sw / 4;
        int h = UIUtils.getFitSizeLength(SERVICE_ITEM_WIDTH, w, SERVICE_ITEM_HEIGHT);

        rbtnServices = new RadioButton[servicesRes.length];

        for (int i = 0; i < servicesRes.length; i++) {
            rbtnServices[i] = (RadioButton) findViewById(servicesRes[i]);
            rbtnServices[i].setBackgroundResource(SERVICE_VIEW_DRAWABLES[i]);

            ViewGroup.LayoutParams lp = rbtnServices[i].getLayoutParams();
            lp.width = w;
            lp.height = h;
            rbtnServices[i].setLayoutParams(lp);

            final int k = i;
            // The click checks only button k and clears all the others by hand, and stores
            // SERVICES[k] as the offer type.
            rbtnServices[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferential.preferentialType = SERVICES[k];
                    for (int i = 0; i < servicesRes.length; i++) {
                        rbtnServices[i].setChecked(i == k);
                    }
                }
            });
        }
    }

    /**
     * Reuses the temp file left by a cancelled pick. The dialog receives it so a camera capture
     * can write into it, and either request code comes back to onActivityResult.
     */
    private void addPicture() {
        if (null == pic) {
            pic = ImagePickerUtil.getTempFile(this);
        }

        PhotoSelectorDialog.showSelector(this, pic, REQUEST_CODE_TAKE_PHOTO, REQUEST_CODE_PICK_PHOTO);
    }

    private void initImageViews() {
        int sw = DeviceUtil.getScreenPixelWidth(this);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.shop_manage_create_preferential_images_spacing);

        // Five square slots share the width with six spacings. Example: a 1080-pixel screen with
        // 10-pixel spacing gives (1080 - 60) / 5 = 204 pixels.
        int size = Math.round((sw - spacing * 6) / 5f);

        ivImages = new ImageView[imagesRes.length];
        for (int i = 0; i < imagesRes.length; i++) {
            ivImages[i] = (ImageView) findViewById(imagesRes[i]);

            ViewGroup.LayoutParams lp = ivImages[i].getLayoutParams();
            lp.width = size;
            lp.height = size;
            ivImages[i].setLayoutParams(lp);

            final int k = i;
            ivImages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a filled slot deletes that photo's file and removes it, which shifts
                    // later photos left. Tapping the slot just past the last photo adds one, and
                    // blank slots beyond it do nothing.
                    int count = ListUtil.getSize(fImages);
                    if (k < count) {
                        // delete image
                        File f = fImages.get(k);
                        f.delete();

                        fImages.remove(k);

                        renderDataForImages(fImages);
                    } else if (k == count) {
                        // add image
                        addPicture();
                    }
                }
            });
        }
    }

    private void renderData(Preferential data) {
        etTitle.setText(data.title);
        etContent.setText(data.content);
        etComment.setText(data.remark);

        // INVALID_PRICE shows as an empty field rather than as a number.
        etOriginalPrice.setText(Api.INVALID_PRICE == data.originalPrice ? null : String.valueOf(data.originalPrice));
        etFavourablePrice.setText(Api.INVALID_PRICE == data.favorablePrice ? null : String.valueOf(data.favorablePrice));

        if (!TextUtils.isEmpty(preferential.startTime)
                && !TextUtils.isEmpty(preferential.endTime)) {
            Date start = EasyDateUtils.parseDateString(preferential.startTime, DATE_TIME_FORMAT2);
            Date end = EasyDateUtils.parseDateString(preferential.endTime, DATE_TIME_FORMAT2);

            // Rounds the span to whole days, so a start and end thirty days apart shows "30天" even
            // if a clock change makes the span an hour short or long.
            long ms = end.getTime() - start.getTime();

            long days = Math.round((ms / 1000d) / 3600d / 24d);
            tvPreferentialDays.setText(String.valueOf(days) + "天");

            tvPreferentialTime.setText(preferential.startTime + " - " + preferential.endTime);
        }

        // Checks the button whose service name equals the stored type; if nothing matches, no
        // button is checked.
        if (!TextUtils.isEmpty(data.preferentialType)) {
            for (int i = 0; i < SERVICES.length; i++) {
                String s = SERVICES[i];
                if (s.equals(data.preferentialType)) {
                    rbtnServices[i].setChecked(true);
                    break;
                }
            }
        }

        renderDataForImages(fImages);
    }

    private void renderDataForImages(List<File> images) {
        int count = ListUtil.getSize(images);

        for (int i = 0; i < imagesRes.length; i++) {
            if (i < count) {
                File f = images.get(i);
                ImageLoaderUtil.loadImage("file://" + f.getAbsolutePath(), ivImages[i]);
            } else if (i == count) {
                ivImages[i].setImageBitmap(null);
                ivImages[i].setBackgroundResource(R.drawable.btn_add_picture);
            } else {
                ivImages[i].setImageBitmap(null);
                SdkCompatUtils.setBackground(ivImages[i], null);
            }
        }
    }

    /**
     * Creates the offer without photos. The new id arrives as data and is posted as a ShopEvent so
     * onEventMainThread can start the uploads, and onFinish hides the loading indicator.
     */
    private void publish(final Preferential preferential) {
        showLoading();
        model.createShopPreferential(shopId,
                preferential.preferentialType,
                preferential.title,
                preferential.startTime,
                preferential.endTime,
                preferential.content,
                preferential.remark,
                preferential.originalPrice,
                preferential.favorablePrice,
                new BaseProtocolCallback<String>() {
                    @Override
                    public void onSuccess(ProtocolResult result, String data) {
                        EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_PUBLISH_SHOP_PREFERENTIAL_SUCCESS, data));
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
     * Uploads photo index, or, once index reaches the photo count, shows the success dialog that
     * closes the screen. The compression and upload call are handed to SingleThreadExecutor rather
     * than run inline. The next photo starts only from the success event, so uploads never
     * overlap.
     */
    private void uploadPicture(final String preferentialId, final int index) {
        if (index < ListUtil.getSize(fImages)) {
            SingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final File f = fImages.get(index);
                    // The server order is one-based: photo 0 is sent as order 1.
                    uploadPicture(preferentialId, f, index + 1);
                }
            });
        } else {
            TipsUtil.showDialog(this, getString(R.string.create_shop_preferential_tips_create_success),
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Runs compressImageFile on the file with Api.PICTURE_WIDTH and PICTURE_HEIGHT, then uploads
     * that same file as JPG.
     */
    private void uploadPicture(String preferentialId, File pic, int order) {
        showLoading();
        ImageUtils.compressImageFile(pic, Api.PICTURE_WIDTH, Api.PICTURE_HEIGHT);

        uploadPicture(preferentialId, Api.FILE_TYPE_JPG, pic, order);
    }

    /**
     * Sends one photo, and a success posts the upload success event that moves on to the next
     * photo. On a network error, the same file is resent without compressing again while retryTime
     * is below MAX_RETRY_TIME. Once that limit is reached, the error event is posted with the
     * count. Protocol errors are only shown and post no event.
     */
    private void uploadPicture(final String preferentialId,
                               final String contentType,
                               final File pic,
                               final int order) {
        model.uploadShopPreferentialPicture(preferentialId,
                contentType,
                pic,
                order,
                new BaseProtocolCallback<String>() {
                    @Override
                    public void onSuccess(ProtocolResult result, String data) {
                        EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_UPLOAD_SHOP_PREFERENTIAL_PHOTO_SUCCESS, data));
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
                        if (MAX_RETRY_TIME > retryTime) {
                            retryTime++;
                            uploadPicture(preferentialId, contentType, pic, order);
                        } else {
                            EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_UPLOAD_SHOP_PREFERENTIAL_PHOTO_ERROR, retryTime));
                        }
                    }
                });
    }

    /**
     * Removes the created offer. Its success event makes onEventMainThread close the screen, while
     * errors only show a message and leave the screen open.
     */
    private void deletePreferential(String preferentialId) {
        showLoading();
        model.deleteShopPreferential(preferentialId, new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult result, String data) {
                EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_DELETE_SHOP_PREFERENTIAL_SUCCESS, null));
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
