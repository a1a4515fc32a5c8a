/*
 * Screen where a user applies for shop verification or, when started with a shop id, edits an
 * existing shop. onCreate builds the discount list and then either fetches the shop or posts a
 * null shop. The ShopEvent handler turns that result into modifiedShop, a working copy that
 * renderData shows and generalData refreshes from the inputs before each commit. Asynchronous
 * results (location fixes, brand lookups, network replies, uploads) come back as ShopEvent posts
 * handled on the main thread. That handler chains the text submission, the license photo and the
 * shop photo, skipping what did not change. srcShop stays the unchanged original used by every
 * comparison, and commitSuccess ends the screen.
 */
package com.android.carfriend.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.adapter.CarPartsBrandImageAdapter;
import com.android.carfriend.ui.dialog.PhotoSelectorDialog;
import com.android.carfriend.ui.dialog.WheelSelector;
import com.android.carfriend.ui.event.ShopEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.ui.widget.ExpandGridView;
import com.android.carfriend.utils.ImageUtils;
import com.android.carfriend.utils.LocationHelper;
import com.android.carfriend.utils.LoginHelper;
import com.android.carfriend.utils.SingleThreadExecutor;
import com.android.carfriend.utils.StringUtils;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.file.FileUtil;
import com.android.common.lib.util.system.ImagePickerUtil;
import com.android.common.lib.util.ui.DeviceUtil;
import com.android.common.lib.util.ui.UIUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import retrofit.RetrofitError;

/**
 * 商家认证
 *
 */
public class ShopVerifyActivity extends MyBaseFragmentActivity {

    /**
     * Extra set to true in the result Intent when a server write succeeded; it is sent together
     * with RESULT_OK.
     */
    public static final String RESULT_KEY_MODIFIED = "result_modified";

    private static final int REQUEST_CODE_PICK_PHOTO_FOR_LICENSE = 100;// 从本地选择图片（营业执照）
    private static final int REQUEST_CODE_TAKE_PHOTO_FRO_LICENSE = 101;// 拍照获取图片（营业执照）
    private static final int REQUEST_CODE_PICK_PHOTO_FOR_SHOP = 102;// 从本地选择图片（店铺封面）
    private static final int REQUEST_CODE_TAKE_PHOTO_FRO_SHOP = 103;// 拍照获取图片（店铺封面）
    private static final int REQUEST_CODE_SET_PARTS_BRANDS = 104;// 设置配件品牌

    /**
     * Intent extra read in onCreate. A non-empty value puts the screen into edit mode (see
     * isModifyMode).
     */
    public static final String KEY_SHOP_ID = "shop_id";

    /**
     * Bundle key that keeps fTmp across recreation while the camera or gallery is open.
     */
    private static final String KEY_TEMP_FILE = "temp_file";

    private ShopModel model;
    /**
     * Shop as loaded from the server, or null for a new application. It is only assigned from the
     * load event and serves as the baseline in every change test.
     */
    private Shop srcShop;
    /**
     * Working copy that the inputs and picked photos write into. It is created only by the
     * ID_GET_SHOP_INFO_SUCCESS handler, so the other handlers and commit assume that event has
     * already run.
     */
    private Shop modifiedShop;
    private CarPartsBrandImageAdapter adapter;
    /**
     * Wheel labels: index 0 is the no-discount label, and the rest are decimal strings parsed back
     * into the discount value.
     */
    private List<String> discounts;
    /**
     * Set by each successful verify, update or upload; commitSuccess reports RESULT_OK only when
     * it is true.
     */
    private boolean modified = false;
    /**
     * File handed to the photo dialog for the current pick. It becomes fTmpLicense or fTmpShop
     * only after handlePhoto succeeds.
     */
    private File fTmp;
    /**
     * Local file of the chosen license photo. When a new pick replaces it, the old file is
     * deleted, so each slot keeps one local copy.
     */
    private File fTmpLicense; // 营业执照
    private File fTmpShop; // 店铺图片
    private String shopId;
    /**
     * Brands shown in the grid, in order; getSelectedBrands joins their names into
     * modifiedShop.mainBrand.
     */
    private ArrayList<PartsBrand> brands;
    /**
     * Client of the latest location request, kept so onDestroy can stop it.
     */
    private LocationClient mClient;
    /**
     * Filled by the location fix (event 7), or for an edit from the loaded shop. generalData copies its coordinates into modifiedShop,
     * and checkData and checkLocation treat -Double.MAX_VALUE as "no coordinate".
     */
    private LocationHelper.Location shopLocation;

    /**
     * Service names from R.array.service_types, matched to cbServices by index both when joining
     * the selection and when checking boxes.
     */
    private String[] SERVICE_TYPES;
    /**
     * Design size of one service tile. initServiceViews passes it with the real column width to
     * compute the tile height.
     */
    private final int SERVICE_ITEM_WIDTH = 162;
    private final int SERVICE_ITEM_HEIGHT = 77;
    /**
     * Background for each service box, by index, so this array needs at least as many entries as
     * cbServices.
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

    @InjectView(R.id.et_shop_title)
    protected EditText etTitle;// 店铺名称

    @InjectView(R.id.et_shop_address)
    protected EditText etAddress;// 店铺地址

    @InjectView(R.id.et_shop_phone)
    protected EditText etPhone;// 客服电话

    @InjectView(R.id.et_shop_introduction)
    protected EditText etInstroduction;// 店铺优势或服务介绍

    @InjectView(R.id.tv_shop_discount)
    protected TextView tvDiscount;// 店铺折扣

    @InjectView(R.id.iv_shop_picture)
    protected ImageView ivShop;// 店铺照片

    @InjectView(R.id.iv_shop_license_picture)
    protected ImageView ivLicense;// 营业执照

    @InjectView(R.id.egv_main_brands)
    protected ExpandGridView fgvBrands;// 主营品牌

    @InjectViews({
            R.id.cb_service0,
            R.id.cb_service1,
            R.id.cb_service2,
            R.id.cb_service3,
            R.id.cb_service4,
            R.id.cb_service5,
            R.id.cb_service6,
            R.id.cb_service7
    })
    protected List<CheckBox> cbServices;// 服务类型

    @InjectView(R.id.btn_verify)
    protected Button btnVerify;// 验证

    @InjectView(R.id.guide_bar)
    protected GuideBar guide;// 导航栏

    /**
     * 设置店铺地址
     */
    @OnClick(R.id.iv_location)
    public void setLocationAddress() {
        // false makes the fix handler also overwrite the address field with the found address.
        getLocation(false);
    }

    /**
     * 设置店铺折扣
     */
    @OnClick(R.id.tv_shop_discount)
    public void setDiscount() {
        // The listener runs as the wheel changes, so modifiedShop and the label follow the current
        // item without a confirm step.
        WheelSelector.showOneWheel(this, discounts, new WheelSelector.OnWheelViewsChangedListener() {
            @Override
            public void onWheelViewsChanged(WheelView... wheels) {
                WheelView wv = wheels[0];

                int index = wv.getCurrentItem();
                String text = discounts.get(index);
                // Index 0 is the no-discount label and is stored as 10. Other entries are parsed
                // back: item 2 is "9.8", stored as 9.8 and shown through the discount template.
                if (index == 0) {
                    modifiedShop.setDiscount(10);
                    tvDiscount.setText(text);
                } else {
                    modifiedShop.setDiscount(Double.parseDouble(text));
                    tvDiscount.setText(String.format(getString(R.string.shop_manage_label_template_discount), modifiedShop.getDiscount()));
                }
            }
        });
    }

    /**
     * 设置主营配件品牌
     */
    @OnItemClick(R.id.egv_main_brands)
    public void setMainBrands(final int position) {
        // Only the cell one past the last brand opens the picker. With 3 brands, position 3 opens
        // it while positions 0 to 2 do nothing. The current list is passed in as the starting
        // selection.
        if (ListUtil.getSize(brands) == position) {
            Intent it = new Intent(this, PartsBrandsSelectorActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("selected_brands", brands);
            it.putExtras(b);
            // The chosen list comes back in onActivityResult under the same "selected_brands" key.
            startActivityForResult(it, REQUEST_CODE_SET_PARTS_BRANDS);
        }
    }

    /**
     * 设置营业执照
     */
    @OnClick(R.id.iv_shop_license_picture)
    public void setLicensePicture() {
        // Creates a fresh temp file for each request and gives it to the dialog with the take and
        // pick request codes, which onActivityResult uses to sort results.
        fTmp = ImagePickerUtil.getTempFile(this);
        PhotoSelectorDialog.showSelector(this, fTmp, REQUEST_CODE_TAKE_PHOTO_FRO_LICENSE, REQUEST_CODE_PICK_PHOTO_FOR_LICENSE);
    }

    /**
     * 设置店铺封面
     */
    @OnClick(R.id.iv_shop_picture)
    public void setShopPicture() {
        fTmp = ImagePickerUtil.getTempFile(this);
        // Same flow as the license photo but with the shop request codes; onActivityResult treats
        // both shop codes alike.
        PhotoSelectorDialog.showSelector(this, fTmp, REQUEST_CODE_PICK_PHOTO_FOR_SHOP, REQUEST_CODE_TAKE_PHOTO_FRO_SHOP);
    }

    /**
     * 显示协议
     */
    @OnClick(R.id.tv_shop_protocol)
    public void showProtocol() {
        Intent it = new Intent(this, WebActivity.class);
        Bundle b = new Bundle();
        b.putString("title", getString(R.string.shop_manage_label_protocol));
        // The agreement page is served under the protocol server's base URL.
        b.putString("url", Protocol.BASE_URL + "/car/page/rzxy.html");
        it.putExtras(b);
        startActivity(it);
    }

    @OnClick(R.id.btn_verify)
    public void commit() {
        // Inputs are copied into modifiedShop first, so every check below sees what is currently
        // on screen.
        generalData();
        if (checkData()) {
            if(checkLocation()) {
                if (isModified()) {
                    // Changes to text, location, discount, services or brands are sent through
                    // verify or update first. Their success event then uploads any changed photos.
                    if(isSimpleContentModified()) {
                        if (!isModifyMode()) {
                            // A new application is sent under the logged-in user's id.
                            User user = LoginHelper.getUser();
                            verify(user, modifiedShop);
                        } else {
                            update(modifiedShop);
                        }
                    } else if (srcShop == null || !StringUtils.isEqualsIgnoreNull(srcShop.licenseUrl, modifiedShop.licenseUrl)) {
                        // Only photos changed. The license is uploaded if it differs, and its
                        // success event then uploads the shop photo if that differs too. When only
                        // the shop photo differs, only that one is uploaded.
                        uploadLicensePicture(modifiedShop.id, fTmpLicense);
                    } else if (srcShop == null || !StringUtils.isEqualsIgnoreNull(srcShop.shopImage, modifiedShop.shopImage)) {
                        uploadShopPicture(modifiedShop.id, fTmpShop);
                    }
                } else {
                    TipsUtil.showDialog(this, getString(R.string.tips_nothing_changed));
                }
            } else {
                TipsUtil.showDialog(this, getString(R.string.label_tips_failed_location));
            }
        } else {
            // checkData failed because a required field, photo or coordinate is missing.
            TipsUtil.showDialog(this, getString(R.string.shop_manage_tips_commit_complete_info));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default result on first creation, so leaving without a successful commit reports
        // RESULT_CANCELED. A recreated screen keeps the temp file that the camera or picker fills.
        if(null == savedInstanceState) {
            setResult(RESULT_CANCELED);
        } else {
            fTmp = (File) savedInstanceState.getSerializable(KEY_TEMP_FILE);
        }
        // The launching Intent must carry extras. A missing or empty shop id means a new
        // application.
        shopId = getIntent().getExtras().getString(KEY_SHOP_ID);
        SERVICE_TYPES = getResources().getStringArray(R.array.service_types);
        model = new ShopModel();
        shopLocation = new LocationHelper.Location();
        // Builds the wheel labels: the no-discount label first, then values from 9.9 stepping down
        // by 0.1 while the value is at least 7. Rounding to one decimal hides float drift, so an i
        // slightly off 9.7 still yields "9.7".
        if (discounts == null) {
            discounts = new ArrayList<String>(31);
            discounts.add(getString(R.string.shop_manage_label_no_discount));
            for (double i = 9.9; i >= 7; i = i - 0.1) {
                discounts.add(String.valueOf((double) Math.round((i) * 10) / 10));
            }
        }
        // The layout must be set before ButterKnife.inject so the injector can find the views.
        setContentView(R.layout.activity_edit_shop_info);
        ButterKnife.inject(this);
        guide.setOnLeftViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Edit mode submits from the guide bar's right view and hides the verify button; a new
        // application uses only the button.
        if(isModifyMode()) {
            guide.setOnRightViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commit();
                }
            });
            btnVerify.setVisibility(View.GONE);
        } else {
            guide.setRightViewVisible(false);
        }

        // Runs after inject because it sizes the injected check boxes.
        initServiceViews();
        // srcShop is still null here, so this choice depends only on shopId. An edit loads the
        // shop. A new application posts a null shop, so the same handler creates an empty
        // modifiedShop and clears the form.
        if (srcShop == null && !TextUtils.isEmpty(shopId)) {
            getShopInfo(shopId);
        } else {
            EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_GET_SHOP_INFO_SUCCESS, srcShop));
        }
        // true: the startup fix fills a new shop's coordinates but leaves the typed address alone.
        // An edit keeps the shop's own coordinates until the location icon is tapped.
        if (!isModifyMode()) {
            getLocation(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // fTmp may be null if no photo has been requested yet.
        outState.putSerializable(KEY_TEMP_FILE, fTmp);
    }

    @Override
    protected void onDestroy() {
        // Stops a location request that is still running when the screen closes.
        if (mClient != null) {
            mClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All four photo codes share one path; only the target slot, license or shop, differs.
        if (REQUEST_CODE_PICK_PHOTO_FOR_LICENSE == requestCode || REQUEST_CODE_TAKE_PHOTO_FRO_LICENSE == requestCode
                || REQUEST_CODE_PICK_PHOTO_FOR_SHOP == requestCode || REQUEST_CODE_TAKE_PHOTO_FRO_SHOP == requestCode) {
            boolean isSetLicense = REQUEST_CODE_PICK_PHOTO_FOR_LICENSE == requestCode || REQUEST_CODE_TAKE_PHOTO_FRO_LICENSE == requestCode;
            if (RESULT_OK == resultCode) {
                if (isSetLicense) {
                    // On a successful pick, the slot's previous file is deleted, fTmp takes its
                    // place and the preview loads from the file. The slot URL becomes the local
                    // path, which no longer matches srcShop, so it counts as a change that needs
                    // uploading.
                    if (handlePhoto(data, fTmp)) {
                        if (fTmpLicense != null) {
                            fTmpLicense.delete();
                        }
                        fTmpLicense = fTmp;
                        ImageLoaderUtil.loadImage("file://" + fTmpLicense.getAbsolutePath(), ivLicense);
                        modifiedShop.licenseUrl = fTmpLicense.getAbsolutePath();
                    }
                } else {
                    if (handlePhoto(data, fTmp)) {
                        if (fTmpShop != null) {
                            fTmpShop.delete();
                        }
                        fTmpShop = fTmp;
                        ImageLoaderUtil.loadImage("file://" + fTmpShop.getAbsolutePath(), ivShop);
                        modifiedShop.shopImage = fTmpShop.getAbsolutePath();
                    }
                }
            }
        } else if (REQUEST_CODE_SET_PARTS_BRANDS == requestCode && RESULT_OK == resultCode) {
            // Posting the brand event reuses the handler that stores brands, rebuilds mainBrand
            // and resets the grid adapter.
            brands = (ArrayList<PartsBrand>) data.getSerializableExtra("selected_brands");
            EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_GET_SHOP_MAIN_BRANDS, brands));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Makes sure cacheFile holds the picked image and returns false only when the image cannot be
     * obtained. If cacheFile already has bytes, it is used as is. Otherwise a Uri in data is
     * resolved to a path and copied, and with no Uri the bitmap in the extras' "data" entry is
     * written out. With null data and an empty file nothing happens, and it still returns true.
     */
    private boolean handlePhoto(Intent data, File cacheFile) {
        boolean success = true;
        if ((cacheFile == null || 0 >= cacheFile.length()) && data != null) {
            Uri uri = data.getData();
            if (uri == null) {//use bundle to get data
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap photo = (Bitmap) bundle.get("data");
                    FileUtil.bitmapToFile(photo, cacheFile);
                } else {
                    success = false;
                    // 获取图片失败
                    TipsUtil.showDialog(this, getString(R.string.get_picture_failed));
                }
            } else {
                String sFilePath = ImagePickerUtil.getFilePathFromUri(this, uri);
                if(TextUtils.isEmpty(sFilePath)) {
                    success = false;
                    // 获取图片失败
                    TipsUtil.showDialog(this, getString(R.string.get_picture_failed));
                } else {
                    File file = new File(sFilePath);
                    FileUtil.copyFile(file, cacheFile);
                }
            }
        }
        return success;
    }

    /**
     * Sizes each service box to a quarter of the screen width (270 px on a 1080 px wide screen).
     * The height comes from UIUtils.getFitSizeLength using the 162 by 77 design size. Each box
     * also gets the background at its own index.
     */
    public void initServiceViews() {
        // init service views
        int sw = DeviceUtil.getScreenPixelWidth(this);
        int w = sw / 4;
        int h = UIUtils.getFitSizeLength(SERVICE_ITEM_WIDTH, w, SERVICE_ITEM_HEIGHT);
        int count = cbServices.size();
        for (int i = 0; i < count; i++) {
            CheckBox cb = cbServices.get(i);
            cb.setBackgroundResource(SERVICE_VIEW_DRAWABLES[i]);
            ViewGroup.LayoutParams lp = cb.getLayoutParams();
            lp.width = w;
            lp.height = h;
            cb.setLayoutParams(lp);
        }
    }

    /**
     * Closes on logout, since verify sends the logged-in user's id.
     */
    public void onEventMainThread(UserEvent e) {
        if(UserEvent.ID_LOGOUT == e.getId()) {
            finish();
        }
    }

    /**
     * ShopEvent results arrive here on the main thread, including those posted from location
     * callbacks and executor threads, so the view and modifiedShop updates below run on that
     * thread.
     */
    public void onEventMainThread(ShopEvent e) {
        // 加载配件品牌
        if (ShopEvent.ID_GET_SHOP_MAIN_BRANDS == e.getId()) {
            // brands may be null when the shop has none or the brand string was empty.
            brands = e.getData();
            modifiedShop.mainBrand = getSelectedBrands();
            adapter = new CarPartsBrandImageAdapter(this, brands);
            fgvBrands.setAdapter(adapter);
            // 获取地理位置
        } else if (ShopEvent.ID_GET_LOCATION_SUCCESS == e.getId()) {
            Object[] datas = e.getData();
            boolean isStart = (Boolean) datas[0];
            BDLocation loc = (BDLocation) datas[1];
            int locType = loc.getLocType();
            // These three location types mean the fix failed; any other type is used as a
            // location.
            if (locType == BDLocation.TypeServerError || locType == BDLocation.TypeNetWorkException || locType == BDLocation.TypeCriteriaException) {
                TipsUtil.showDialog(this, getString(R.string.label_tips_failed_location));
            } else {
                shopLocation.longitude = loc.getLongitude();
                shopLocation.latitude = loc.getLatitude();
                shopLocation.address = loc.getAddrStr();
                shopLocation.province = loc.getProvince();
                shopLocation.city = loc.getCity();
                shopLocation.district = loc.getDistrict();

                // Only a fix the user asked for (isStart false) fills the address field. The
                // startup fix only stores coordinates and region.
                if(!isStart) {
                    etAddress.setText(shopLocation.address);
                }
            }
            // 认证或更新成功
        } else if (ShopEvent.ID_VERIFY_SHOP_SUCCESS == e.getId() || ShopEvent.ID_UPDATE_SHOP_INFO_SUCCESS == e.getId()) {
            // 上传营业执照图片
            if(srcShop != null && StringUtils.isEqualsIgnoreNull(srcShop.licenseUrl, modifiedShop.licenseUrl)) {
                // Reached when the license needs no upload. For a new application srcShop is null,
                // so the outer test fails and the license upload runs first.
                if(srcShop == null || !StringUtils.isEqualsIgnoreNull(srcShop.shopImage, modifiedShop.shopImage)) {
                    uploadShopPicture(modifiedShop.id, fTmpShop);
                } else {// 无需要上传营业执照和商家图片
                    commitSuccess();
                }
            } else {
                // Uploads the license; its success event decides whether the shop photo follows. A
                // new application therefore goes verify, license, shop photo, then commitSuccess.
                uploadLicensePicture(modifiedShop.id, fTmpLicense);
            }
            // 营业执照上传成功
        } else if(ShopEvent.ID_UPLOAD_LICENSE_PICTURE_SUCCESS == e.getId()) {
            // The value returned by the upload replaces the local file path in modifiedShop.
            modifiedShop.licenseUrl = e.getData();
            // 店铺图片未改变则无需上传
            if(srcShop != null && StringUtils.isEqualsIgnoreNull(srcShop.shopImage, modifiedShop.shopImage)) {
                commitSuccess();
            } else {// 上传店铺图片
                uploadShopPicture(modifiedShop.id, fTmpShop);
            }
            // 店铺图片上传成功
        } else if(ShopEvent.ID_UPLOAD_SHOP_PICTURE_SUCCESS == e.getId()) {
            modifiedShop.shopImage = e.getData();
            commitSuccess();
        }
        // 获取商家信息成功
        else if(ShopEvent.ID_GET_SHOP_INFO_SUCCESS == e.getId()) {
            // Both a server load and a new application's null post land here, so a null shop gives
            // a blank working copy and a cleared form.
            srcShop = e.getData();
            initModifiedShopData(srcShop);
            renderData(modifiedShop);
        }
    }

    /**
     * Starts a new working copy with discount 10 (no discount). When a source shop exists, it
     * copies that shop's fields one by one and seeds shopLocation's coordinates from it.
     */
    private void initModifiedShopData(Shop srcShop) {
        modifiedShop = new Shop();
        modifiedShop.setDiscount(10);
        if (srcShop != null) {
            modifiedShop.id = srcShop.id;
            modifiedShop.title = srcShop.title;
            modifiedShop.latitude = srcShop.latitude;
            modifiedShop.longitude = srcShop.longitude;
            shopLocation.latitude = srcShop.latitude;
            shopLocation.longitude = srcShop.longitude;
            modifiedShop.address = srcShop.address;
            modifiedShop.phone = srcShop.phone;
            modifiedShop.introduction = srcShop.introduction;
            modifiedShop.setDiscount(srcShop.getDiscount());
            modifiedShop.mainBrand = srcShop.mainBrand;
            modifiedShop.services = srcShop.services;
            modifiedShop.licenseUrl = srcShop.licenseUrl;
            modifiedShop.shopImage = srcShop.shopImage;
        }
    }

    /**
     * Fills the form from a shop, or clears it for null, and in edit mode locks the title and both
     * photos. Brands are not set directly here: getPartsBrands resolves them and posts the brand
     * event.
     */
    private void renderData(Shop data) {
        if(data == null) {
            etTitle.setText(null);
            etAddress.setText(null);
            etPhone.setText(null);
            etInstroduction.setText(null);
            for (CheckBox cb : cbServices) {
                cb.setChecked(false);
            }
            tvDiscount.setText(discounts.get(0));
            fgvBrands.setAdapter(null);
            ivLicense.setImageBitmap(null);
            ivShop.setImageBitmap(null);
        } else {
            etTitle.setText(data.title);
            etAddress.setText(data.address);
            etPhone.setText(data.phone);
            etInstroduction.setText(data.introduction);
            if (!TextUtils.isEmpty(data.services)) {
                // Each box is checked when its service name appears anywhere in the stored string,
                // a substring test rather than a split on ';'. An empty string leaves the boxes as
                // they are.
                int count = cbServices.size();
                for (int i = 0; i < count; i++) {
                    CheckBox cb = cbServices.get(i);
                    cb.setChecked(-1 != data.services.indexOf(SERVICE_TYPES[i]));// 判断包含
                }
            }
            // 10 is the stored no-discount value and is shown as label 0; other values are shown
            // as plain numbers.
            tvDiscount.setText(10 == data.getDiscount() ? discounts.get(0) : String.valueOf(data.getDiscount()));
            getPartsBrands(data.mainBrand);
            ImageLoaderUtil.loadImage(data.licenseUrl, ivLicense);
            ImageLoaderUtil.loadImage(data.shopImage, ivShop);
        }
        // In edit mode the name and both photos cannot be changed from this screen.
        if(isModifyMode()) {
            etTitle.setEnabled(false);
            ivLicense.setEnabled(false);
            ivShop.setEnabled(false);
        }
    }

    /**
     * Starts a fresh LocationClient with caching disabled, so each request asks for a new fix. The
     * listener takes the first fix, unregisters itself, posts the fix with isStart and stops the
     * client, so one call yields one event. The loading indicator stays up until the fix arrives.
     */
    private void getLocation(final boolean isStart) {
        showLoading();

        mClient = new LocationClient(this);
        LocationClientOption opt = LocationHelper.getDefaultLocationClientOption();
        opt.disableCache(true);
        mClient.setLocOption(opt);
        mClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation loc) {
                hideLoading();
                mClient.unRegisterLocationListener(this);

                EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_GET_LOCATION_SUCCESS, new Object[]{isStart, loc}));
                mClient.stop();
            }
        });
        mClient.start();
    }

    /**
     * Turns the ';'-joined brand names into PartsBrand objects on the single worker thread,
     * because names other than one built-in entry need a database lookup. Names without a match
     * are dropped: "A;B;C" with no row for B yields [A, C]. Both branches post the brand event,
     * with null for an empty string.
     */
    private void getPartsBrands(final String sBrands) {
        if (!TextUtils.isEmpty(sBrands)) {
            SingleThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<PartsBrand> brands = null;
                    String[] tmp = sBrands.split(";");
                    if (tmp.length > 0) {
                        brands = new ArrayList<PartsBrand>(tmp.length);
                        for (int i = 0; i < tmp.length; i++) {
                            PartsBrand item;
                            // This name is built in, with fixed ids from Api, instead of being
                            // read from the database.
                            if(tmp[i].equals("空气套件")) {
                                item = new PartsBrand();
                                item.categoryId = Api.PARTS_BRAND_AIR_SET_CATEGORY;
                                item.id = Api.PARTS_BRAND_AIR_SET_ID;
                                item.name = "空气套件";
                                item.image = "空气套件(1).jpg";
                            } else {
                                item = AppDbHelper.getInstance().getPartsBrand(tmp[i]);
                            }
                            if (item != null) {
                                brands.add(item);
                            }
                        }
                    }
                    EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_GET_SHOP_MAIN_BRANDS, brands));
                }
            });
        } else {
            EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_GET_SHOP_MAIN_BRANDS, null));
        }
    }

    /**
     * Joins the names of checked boxes, by index, with ';' and then drops the leading separator.
     * Boxes 0 and 2 checked give SERVICE_TYPES[0] + ";" + SERVICE_TYPES[2]. With none checked it
     * returns an empty string, which checkData rejects.
     */
    private String getSelectedServices() {
        int count = ListUtil.getSize(cbServices);
        String s = "";
        for (int i = 0; i < count; i++) {
            if (cbServices.get(i).isChecked()) {
                s += ";" + SERVICE_TYPES[i];
            }
        }
        if (s.length() > 0) {
            s = s.substring(1);
        }
        return s;
    }

    /**
     * Joins brand names the same way; when count is 0 it returns an empty string.
     */
    private String getSelectedBrands() {
        int count = ListUtil.getSize(brands);
        String b = "";
        if (count > 0) {
            for (PartsBrand item : brands) {
                b += ";" + item.name;
            }
            if (b.length() > 0) {
                b = b.substring(1);
            }
        }
        return b;
    }

    /**
     * Copies the on-screen inputs and shopLocation into modifiedShop. Discount and photo paths are
     * set in their own handlers; mainBrand is rebuilt here from brands.
     */
    private void generalData() {
        modifiedShop.title = etTitle.getText().toString();
        modifiedShop.longitude = shopLocation.longitude;
        modifiedShop.latitude = shopLocation.latitude;
        modifiedShop.address = etAddress.getText().toString();
        modifiedShop.phone = etPhone.getText().toString();
        modifiedShop.services = getSelectedServices();
        modifiedShop.mainBrand = getSelectedBrands();
        modifiedShop.introduction = etInstroduction.getText().toString();
    }

    /**
     * Requires title, both coordinates, address, phone, both photos (local path or URL), at least
     * one service and an introduction. Discount and brands are optional.
     */
    private boolean checkData() {
        return !(modifiedShop == null || TextUtils.isEmpty(modifiedShop.title)
                || -Double.MAX_VALUE == modifiedShop.latitude.doubleValue()
                || -Double.MAX_VALUE == modifiedShop.longitude.doubleValue()
                || TextUtils.isEmpty(modifiedShop.address) || TextUtils.isEmpty(modifiedShop.phone)
                || TextUtils.isEmpty(modifiedShop.licenseUrl) || TextUtils.isEmpty(modifiedShop.shopImage)
                || TextUtils.isEmpty(modifiedShop.services)
                || TextUtils.isEmpty(modifiedShop.introduction));
    }

    /**
     * Compares the non-photo fields with srcShop, and a null srcShop counts as changed, so a new
     * application that passes the checks goes through verify. Coordinates use Double.equals, so
     * any new fix with different values counts as a change. Photos are left out so commit can skip
     * the text submission when only photos changed.
     */
    private boolean isSimpleContentModified() {
        boolean isModified;
        if(srcShop == null) {
            isModified = true;
        } else {
            if (srcShop != null && StringUtils.isEqualsIgnoreNull(srcShop.title, modifiedShop.title)
                    && srcShop.latitude.equals(modifiedShop.latitude) && srcShop.longitude.equals(modifiedShop.longitude)
                    && StringUtils.isEqualsIgnoreNull(srcShop.address, modifiedShop.address)
                    && StringUtils.isEqualsIgnoreNull(srcShop.phone, modifiedShop.phone)
                    && srcShop.getDiscount() == modifiedShop.getDiscount()
                    && StringUtils.isEqualsIgnoreNull(srcShop.services, modifiedShop.services)
                    && StringUtils.isEqualsIgnoreNull(srcShop.mainBrand, modifiedShop.mainBrand)
                    && StringUtils.isEqualsIgnoreNull(srcShop.introduction, modifiedShop.introduction)
                    ) {
                isModified = false;
            } else {
                isModified = true;
            }
        }
        return isModified;
    }

    /**
     * Adds the two photo paths to the text check; false means nothing differs from srcShop.
     */
    private boolean isModified() {
        boolean isModified;
        if(srcShop == null) {
            isModified = true;
        } else {
            if (!isSimpleContentModified() && StringUtils.isEqualsIgnoreNull(srcShop.licenseUrl, modifiedShop.licenseUrl)
                    && StringUtils.isEqualsIgnoreNull(srcShop.shopImage, modifiedShop.shopImage)
                    ) {
                isModified = false;
            } else {
                isModified = true;
            }
        }
        return isModified;
    }

    private boolean checkLocation() {
        return modifiedShop.latitude.doubleValue() != -Double.MAX_VALUE
                && modifiedShop.longitude.doubleValue() != -Double.MAX_VALUE;
    }

    /**
     * Loads the shop. Success goes through the same event as a new application's null shop, so
     * rendering has a single path. onFinish hides the loader shown here.
     */
    private void getShopInfo(String shopId) {
        showLoading();
        model.getShopInfo(shopId, new BaseProtocolCallback<Shop>() {
            @Override
            public void onSuccess(ProtocolResult result, Shop data) {
                EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_GET_SHOP_INFO_SUCCESS, data));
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
     * Compresses the picked file in place to Api's picture size on the worker thread, then starts
     * the JPEG upload through the overload below.
     */
    private void uploadLicensePicture(final String shopId, final File pic) {
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                showLoading();

                ImageUtils.compressImageFile(pic, Api.PICTURE_WIDTH, Api.PICTURE_HEIGHT);
                uploadLicensePicture(shopId, Api.FILE_TYPE_JPG, pic);
            }
        });
    }

    /**
     * On success, sets modified and posts the returned string as the license's new value; errors
     * go to the base activity's display helpers.
     */
    private void uploadLicensePicture(String shopId, String imageType, File pic) {
        model.uploadLicensePicture(shopId, imageType, pic, new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult result, String data) {
                modified = true;
                EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_UPLOAD_LICENSE_PICTURE_SUCCESS, data));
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
     * Same flow as the license upload, for the shop photo.
     */
    private void uploadShopPicture(final String shopId, final File pic) {
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                showLoading();

                ImageUtils.compressImageFile(pic, Api.PICTURE_WIDTH, Api.PICTURE_HEIGHT);
                uploadShopPicture(shopId, Api.FILE_TYPE_JPG, pic);
            }
        });
    }

    private void uploadShopPicture(String shopId, String imageType, File pic) {
        model.uploadShopPicture(shopId, imageType, pic, 0, new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult result, String data) {
                modified = true;
                EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_UPLOAD_SHOP_PICTURE_SUCCESS, data));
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
     * Submits a new application. Image URLs come from srcShop, so for a new application both are
     * null and the photos are sent by the uploads that the success event starts. On success, the
     * returned id becomes modifiedShop.id, which those uploads need, and the stored user is marked
     * as verifying.
     */
    private void verify(User user, Shop shop) {
        showLoading();
        model.verifyShop(user.id, shop.services, shop.title, shop.address, shop.longitude,
                shop.latitude, shop.phone, shop.getDiscount(), shop.mainBrand,
                Protocol.getShortUrl(srcShop == null ? null : srcShop.licenseUrl), Protocol.getShortUrl(srcShop == null ? null : srcShop.shopImage),
                shop.introduction, shop.advantage,
                new BaseProtocolCallback<String>() {
                    @Override
                    public void onSuccess(ProtocolResult result, String data) {
                        modifiedShop.id = data;
                        User user = LoginHelper.getUser();
                        if (user != null) {
                            // 重置用户商家认证状态
                            user.shopVerifyStatus = User.VERIFY_STATUS_VERIFING;
                            UserInfoHelper.getInstance().setUser(user);
                        }
                        modified = true;
                        EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_VERIFY_SHOP_SUCCESS, data));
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
     * Submits edits for an existing shop. It reads srcShop's image URLs, so srcShop must not be
     * null when this runs.
     */
    private void update(Shop shop) {
        showLoading();
        model.updateShopInfo(shop.id, shop.services, shop.title, shop.address, shop.longitude,
                shop.latitude, shop.phone, shop.getDiscount(), shop.mainBrand,
                Protocol.getShortUrl(srcShop.licenseUrl), Protocol.getShortUrl(srcShop.shopImage),
                shop.introduction, shop.advantage,
                new BaseProtocolCallback<String>() {
                    @Override
                    public void onSuccess(ProtocolResult result, String data) {
                        modified = true;
                        EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_UPDATE_SHOP_INFO_SUCCESS, data));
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
     * Shows the success dialog. Its button sets RESULT_OK with RESULT_KEY_MODIFIED when a server
     * write succeeded, otherwise leaves the RESULT_CANCELED set in onCreate, and then closes the
     * screen.
     */
    private void commitSuccess() {
        TipsUtil.showDialog(
                this,
                getString(R.string.shop_manage_tips_commit_verify_task_success),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (modified) {
                            Intent it = new Intent();
                            it.putExtra(RESULT_KEY_MODIFIED, modified);
                            setResult(RESULT_OK, it);
                        }
                        finish();
                    }
                });
    }

    /**
     * Edit mode depends only on whether a shop id was passed in, not on whether the load
     * succeeded.
     */
    private boolean isModifyMode() {
        return !TextUtils.isEmpty(shopId);
    }
}
