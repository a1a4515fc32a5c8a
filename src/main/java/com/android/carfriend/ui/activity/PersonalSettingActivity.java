/*
 * Shows a user's profile (portrait, nickname, gender, age, zone, car model, introduction) together
 * with optional shop details and picture previews, and in edit mode lets the user change and save
 * them. The user arrives either as a serialized User in the intent extras or is fetched by id.
 * Each network callback posts an EventBus event that one of the onEventMainThread handlers
 * renders. Edits go into editedUser, a copy made by initEditData, while user keeps the loaded
 * values so the two can be compared on save. mode picks the title-bar action, while editMode
 * separately unlocks or locks the input fields.
 */
package com.android.carfriend.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.CarModel;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.db.data.Zone;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.CarMomentMode;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.CarMomentPicture;
import com.android.carfriend.modle.data.Picture;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.adapter.GalleryPictureAdapter;
import com.android.carfriend.ui.adapter.TextSelectorAdapter;
import com.android.carfriend.ui.dialog.PhotoSelectorDialog;
import com.android.carfriend.ui.dialog.WheelSelector;
import com.android.carfriend.ui.event.CarMomentEvent;
import com.android.carfriend.ui.event.ShopEvent;
import com.android.carfriend.ui.event.UiEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.ui.im.AcitivitySetReason;
import com.android.carfriend.ui.im.ChatActivity;
import com.android.carfriend.utils.ImageUtils;
import com.android.carfriend.utils.LoginHelper;
import com.android.carfriend.utils.StringUtils;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.ui.widget.FullSizeGridView;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.file.FileUtil;
import com.android.common.lib.util.system.ImagePickerUtil;
import com.android.common.lib.util.ui.DeviceUtil;
import com.android.common.lib.util.ui.UIUtils;
import com.easemob.chat.EMChat;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import retrofit.RetrofitError;

/**
 * 个人设置
 */
public class PersonalSettingActivity extends MyBaseFragmentActivity {
    /**
     * Reference size of the header; onCreate passes it with the screen width to
     * UIUtils.getFitSizeLength to get the header height.
     */
    private static final int HEADER_WIDTH = 1024;
    private static final int HEADER_HEIGHT = 413;

    /**
     * Request codes that onActivityResult uses to tell results apart. Photo pick and photo capture
     * share one handling path.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 100;
    private static final int REQUEST_CODE_TAKE_PHOTO = 101;
    private static final int REQUEST_CODE_SELECT_MODEL = 200;
    private static final int REQUEST_CODE_EDIT_GALLERY= 300;

    /**
     * Number of entries on the age wheel; onCreate fills ages with "0" to "99".
     */
    private static final int MAX_AGE = 100;
    /**
     * Cap on pictures in the shop and moment preview grids.
     */
    private static final int MAX_PICTURE_COUNT = 3;

    /**
     * Values for the KEY_MODE extra; setViewMode matches them with equals and configures the title
     * bar's right-hand action from them.
     */
    public static final String MODE_ADD_FRIEND="add_friend";
    public static final String MODE_SEND_MESSAGE="send_msg";
    public static final String MODE_EDIT="edit";
    public static final String MODE_ONLY_VIEW="none";

    /**
     * Intent extra keys read in onCreate. KEY_USER_DATA carries a serialized User, and KEY_USER_ID
     * is used only when that extra is absent.
     */
    public static final String KEY_MODE="mode";
    public static final String KEY_USER_ID="user_id";
    public static final String KEY_USER_DATA="user_data";
    public static final String KEY_EDITABLE="editable";

    /**
     * Independent of mode: when false, setViewMode disables the portrait and every input field,
     * even if mode is MODE_EDIT.
     */
    private boolean editMode;
    private String mode = MODE_EDIT;
    /**
     * user holds the profile as loaded, with the base URL stripped from its portrait by
     * renderData. editedUser holds the pending edits and is the object that gets saved.
     */
    private User user;
    private String userId;
    private User editedUser;

    /**
     * fTmp2 is the file handed to the photo picker. After a successful pick it becomes fTmp, the
     * current local portrait, and the previous fTmp is deleted.
     */
    private File fTmp;
    private File fTmp2;

    private String[] genderTypes;
    private String[] serviceTypes;
    private String[] serviceTypesName;
    private List<String> ages;
    private List<Zone> zones;

    /**
     * The single open wheel selector. hideSelector dismisses it before a new one is shown, so the
     * age and zone pickers never stack.
     */
    private Dialog dlgSelector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are optional. Without them, mode stays MODE_EDIT, editMode stays false, and
        // neither renderData nor getUserInfo runs.
        Bundle b = getIntent().getExtras();
        if(b != null){
            user = (User)b.getSerializable(KEY_USER_DATA);
            userId = b.getString(KEY_USER_ID);
            editMode = b.getBoolean(KEY_EDITABLE, false);
            mode = b.getString(KEY_MODE, mode);
        }
        genderTypes = getResources().getStringArray(R.array.gender_types);
        serviceTypes = getResources().getStringArray(R.array.service_types);
        serviceTypesName = getResources().getStringArray(R.array.service_types_name);

        setContentView(R.layout.activity_personal_setting);

        // Must follow setContentView and come before any use of the injected views such as
        // vHeaderContainer or guide.
        ButterKnife.inject(this);

        userModel = new UserModel();
        shopModel = new ShopModel();
        cmModel = new CarMomentMode();

        // The header is made as wide as the screen, with its height scaled from the 1024x413
        // reference size.
        int sw = DeviceUtil.getScreenPixelWidth(this);
        int h = UIUtils.getFitSizeLength(HEADER_WIDTH, sw, HEADER_HEIGHT);

        ViewGroup.LayoutParams lp = vHeaderContainer.getLayoutParams();
        lp.width = sw;
        lp.height = h;
        vHeaderContainer.setLayoutParams(lp);

        guide.setOnLeftViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initPicturesContainerViews();

        // The shop block starts hidden; renderData shows it only when the user has a shopId.
        llShopInfoContainer.setVisibility(View.GONE);
        setViewMode(mode);

        ages = new ArrayList<String>(MAX_AGE);
        for(int i = 0; i < MAX_AGE; ++i){
            ages.add(String.valueOf(i));
        }

        // Loads the zone list on a background thread; editZone does nothing until zones is
        // non-empty.
        getZones();

        // A user passed in the extras is rendered directly. Otherwise the profile is fetched, and
        // the ID_GET_USER_INFO_SUCCESS handler renders it later.
        if(user != null){
            renderData(user);
        } else if(!TextUtils.isEmpty(userId)){
            getUserInfo(userId);
        }
    }

    /**
     * Copies only the editable fields plus id into a new User, so edits never touch user and
     * isChangedUserData can compare the two objects.
     */
    private void initEditData(User user){
        editedUser = new User();
        editedUser.id = user.id;
        editedUser.nickName = user.nickName;
        editedUser.portrait = user.portrait;
        editedUser.sex = user.sex;
        editedUser.age = user.age;
        editedUser.city = user.city;
        editedUser.carModel = user.carModel;
        editedUser.introduction = user.introduction;
    }

    /**
     * Order matters here. initEditData must run before renderUserData, because renderUserData's
     * etNick.setText fires onNickNameChanged, which writes into editedUser.
     */
    private void renderData(User user){
        if(user == null) return;

        // 去除多余的HOST
        if (!TextUtils.isEmpty(user.portrait)) {
            user.portrait = user.portrait.replace(Protocol.BASE_URL, "");
        }

        initEditData(user);
        renderUserData(user);

        // A user shown from the extras may already carry a shop object; otherwise the shop is
        // fetched by shopId and rendered by the ShopEvent handler.
        if (!TextUtils.isEmpty(user.shopId)) {
            llShopInfoContainer.setVisibility(View.VISIBLE);
            if (user.shop != null) {
                renderShopData(user.shop);
            } else {
                getShopInfo(user.shopId);
            }
        } else {
            llShopInfoContainer.setVisibility(View.GONE);
        }

        // Moment pictures are requested for every user, but shop pictures only for users that have
        // a shop.
        getUserMomentPicture(user.id);
        // 不是商家，不拉取相册图片
        if (!TextUtils.isEmpty(user.shopId)) {
            getShopShowPictures(user.id);
        }
    }

    /**
     * Relies on user being set; it opens the full list of moment pictures for this user.
     */
    @OnClick(R.id.v_car_moment_images_mask)
    public void showCarMomentGallery(){
        Intent it = new Intent(this, CarMomentPictureListActivity.class);

        Bundle b = new Bundle();
        b.putString("user_id", user.id);
        it.putExtras(b);

        startActivity(it);
    }

    /**
     * Opened for a result so that pictures edited on the gallery screen come back through
     * REQUEST_CODE_EDIT_GALLERY and refresh the preview grid.
     */
    @OnClick({R.id.v_shop_images_mask, R.id.tv_no_shop_images})
    public void showShopGallery(){
        Intent it = new Intent(this, ShopShowPictureListActivity.class);

        Bundle b = new Bundle();
        b.putString("user_id", user.id);
        b.putBoolean("editable", editMode);
        it.putExtras(b);

        startActivityForResult(it, REQUEST_CODE_EDIT_GALLERY);
    }

    @OnClick(R.id.iv_portrait)
    public void editPortrait(){
        // A new temp file is created on each tap. onActivityResult fills it, and it replaces fTmp
        // only if handlePhoto succeeds.
        fTmp2 = ImagePickerUtil.getTempFile(this);

        PhotoSelectorDialog.showSelector(this, fTmp2, REQUEST_CODE_PICK_PHOTO, REQUEST_CODE_TAKE_PHOTO);
    }

    @OnClick(R.id.rl_nick_name)
    public void editNickName(){
        etNick.requestFocus();
    }

    /**
     * Runs for every text change in etNick, both typed and set in code, and mirrors the nickname
     * into editedUser and the title.
     */
    @OnTextChanged(R.id.et_nick_name)
    public void onNickNameChanged(){
        editedUser.nickName = etNick.getText().toString();
        tvTitle.setText(editedUser.nickName);
    }

    /**
     * Toggles between the male and female codes; any other value, including a negative one,
     * becomes male. The code is used as an index into genderTypes, and cbAge is checked for male.
     */
    @OnClick(R.id.rl_gender)
    public void changeGender(){
        if(User.SEX_TYPE_MALE == editedUser.sex){
            editedUser.sex = User.SEX_TYPE_FEMALE;
        } else {
            editedUser.sex = User.SEX_TYPE_MALE;
        }
        tvGender.setText(genderTypes[editedUser.sex]);
        cbAge.setChecked(User.SEX_TYPE_MALE == editedUser.sex);
    }

    @OnClick(R.id.rl_age)
    public void editAge(){
        hideSelector();

        // 单栏选择框：年龄
        dlgSelector = WheelSelector.showOneWheel(
                this, ages, new WheelSelector.OnWheelViewsChangedListener() {
                    @Override
                    public void onWheelViewsChanged(WheelView... views) {
                        WheelView w = views[0];
                        int i = w.getCurrentItem();

                        editedUser.age = Integer.valueOf(ages.get(i));
                        tvAge.setText(String.valueOf(editedUser.age));
                        cbAge.setText(String.valueOf(editedUser.age));
                    }
                }
        );
    }

    @OnClick(R.id.rl_zone)
    public void editZone(){
        hideSelector();

        if(ListUtil.getSize(zones) > 0) {
            List<String> provinces = getZoneString(zones);
            List<String> citys = getZoneString(zones.get(0).zones);

            // 双栏选择框：省份/地级市
            dlgSelector = WheelSelector.showTwoWheel(
                    this, provinces, citys, // 数据
                    new WheelSelector.OnWheelViewsChangedListener() { // wheel1的Listener
                        List<String> citys = null;

                        @Override
                        public void onWheelViewsChanged(WheelView... views) {
                            WheelView wheel1 = views[0];
                            WheelView wheel2 = views[1];

                            int i = wheel1.getCurrentItem();
                            citys = getZoneString(zones.get(i).zones);
                            wheel2.setViewAdapter(new TextSelectorAdapter(PersonalSettingActivity.this, citys));
                            wheel2.setCurrentItem(0);
                        }
                    },
                    null, // wheel2的Listener
                    new WheelSelector.OnWheelViewsChangedListener() { // OK按钮的Listener
                        @Override
                        public void onWheelViewsChanged(WheelView... views) {
                            WheelView wheel1 = views[0];
                            WheelView wheel2 = views[1];

                            // The saved city string is "中国" followed directly by the province and
                            // city names, with no separators.
                            int i = wheel1.getCurrentItem();
                            int j = wheel2.getCurrentItem();

                            String province = zones.get(i).name;
                            String city = zones.get(i).zones.get(j).name;
                            editedUser.city = "中国" + province + city;
                            tvZone.setText(editedUser.city);
                        }
                    });
        }

    }

    @OnClick(R.id.rl_car_model)
    public void editCarModel(){
        Intent it = new Intent(this, CarModelSelectorActivity.class);

        startActivityForResult(it, REQUEST_CODE_SELECT_MODEL);
    }

    @OnClick(R.id.rl_personal_info)
    public void editInfo(){
        etInfo.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On OK, handlePhoto fills fTmp2. Setting editedUser.portrait to its absolute path is what
        // isChangedPortrait later detects as a newly picked portrait.
        if((REQUEST_CODE_PICK_PHOTO == requestCode) || (REQUEST_CODE_TAKE_PHOTO == requestCode)){
            if(Activity.RESULT_OK == resultCode){
                if(handlePhoto(data, fTmp2)){
                    if(fTmp != null){
                        fTmp.delete();
                    }
                    fTmp = fTmp2;
                    editedUser.portrait = fTmp.getAbsolutePath();

                    ImageLoaderUtil.loadImage("file://" + editedUser.portrait, ivPortrait);
                }
            }
        } else if(REQUEST_CODE_SELECT_MODEL == requestCode){
            if(Activity.RESULT_OK == resultCode){
                // The brand and model names are joined with no separator. The result is ignored if
                // either extra is missing.
                CarModelBrand carBrand = (CarModelBrand)data.getSerializableExtra("brand");
                CarModel carModel = (CarModel)data.getSerializableExtra("model");
                if(carBrand != null && carModel != null){
                    editedUser.carModel = carBrand.name +  carModel.name;
                    tvCarModel.setText(editedUser.carModel);
                }
            }
        } else if(REQUEST_CODE_EDIT_GALLERY == requestCode){
            // The returned pictures are posted as the same event getShopShowPictures posts, so one
            // handler refreshes the shop grid for both paths.
            if(Activity.RESULT_OK == resultCode && data != null){
                List<Picture> pics = (List<Picture>)data.getSerializableExtra("ret_data");

                EventBus.getDefault().post(new UserEvent(UserEvent.ID_GET_PICTURES_SUCCESS, pics));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only when the picker left cacheFile missing or empty and returned an intent. A gallery
     * pick copies the file behind the returned Uri into cacheFile, and a camera result without a
     * Uri writes the Bitmap from the "data" extra into it. A non-empty cacheFile is accepted as
     * is.
     */
    private boolean handlePhoto(Intent data, File cacheFile){
        // 拍照时候data为null
        if((null == cacheFile || 0 >= cacheFile.length()) && null != data){
            // 相册选择时候data不为null，相机在相册选择时候为null
            Uri uri = data.getData();
            if(null == uri){
                Bundle bundle = data.getExtras();
                //  camera picture
                if(null == bundle){
                    TipsUtil.showDialog(this, getString(R.string.get_picture_failed));
                    return false;
                }
                Bitmap photo = (Bitmap) bundle.get("data");
                // 输出到外部临时文件
                FileUtil.bitmapToFile(photo, cacheFile);
            } else {
                String sFilePath = ImagePickerUtil.getFilePathFromUri(this, uri);
                if(TextUtils.isEmpty(sFilePath)){
                    TipsUtil.showDialog(this, getString(R.string.get_picture_failed));
                    return false;
                }
                File file = new File(sFilePath);
                // 复制到外部临时文件
                FileUtil.copyFile(file, cacheFile);
            }
        }

        return true;
    }

    @InjectView(R.id.guide_bar)protected GuideBar guide;
    @InjectView(R.id.iv_portrait)protected ImageView ivPortrait;
    @InjectView(R.id.v_shop_flag)protected View vShopFlag;
    @InjectView(R.id.tv_title)protected TextView tvTitle;
    @InjectView(R.id.cb_age)protected CheckBox cbAge;
    @InjectView(R.id.et_nick_name)protected EditText etNick;
    @InjectView(R.id.tv_gender)protected TextView tvGender;
    @InjectView(R.id.tv_age)protected TextView tvAge;
    @InjectView(R.id.tv_zone)protected TextView tvZone;
    @InjectView(R.id.tv_car_model)protected TextView tvCarModel;
    @InjectView(R.id.et_personal_info)protected EditText etInfo;
    @InjectView(R.id.ll_shop_info_container)protected View llShopInfoContainer;
    @InjectView(R.id.tv_company_name)protected TextView tvCompanyName;
    @InjectView(R.id.tv_shop_main_brand)protected TextView tvMainBrand;
    @InjectView(R.id.tv_shop_address)protected TextView tvShopAddress;
    @InjectView(R.id.tv_shop_phone)protected TextView tvShopPhone;
    @InjectView(R.id.tv_shop_services)protected TextView tvShopServices;
    @InjectView(R.id.tv_shop_introduction)protected TextView tvShopInstroduction;
    @InjectView(R.id.fgv_car_moment_images)protected FullSizeGridView fgvMoment;
    @InjectView(R.id.fgv_shop_images)protected FullSizeGridView fgvShopShow;
    @InjectView(R.id.rl_header_container)protected View vHeaderContainer;
    @InjectView(R.id.rl_car_moment_images_container)protected View vCarMomentGalleryContainer;
    @InjectView(R.id.rl_shop_images_container)protected View vShopImagesContainer;
    @InjectView(R.id.tv_no_shop_images)protected TextView tvNoShopImages;
    @InjectView(R.id.v_car_moment_images_mask)protected View vMomentImageMask;
    @InjectView(R.id.v_shop_images_mask)protected View vShopImagesMask;

    private CarMomentMode cmModel;

    private List<Picture> shopPictures;
    private List<CarMomentPicture> momentPictures;
    private UserModel userModel;
    private ShopModel shopModel;

    /**
     * Sizes the preview grids for three columns with four gaps. With a width of 1080 and spacing
     * of 12, a cell is (1080 - 48) / 3 = 344 px wide, so each grid and its mask get a height of
     * 344 * 3 / 4 = 258 px.
     */
    private void initPicturesContainerViews(){
        int sw = DeviceUtil.getScreenPixelWidth(this);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.gallery_picture_spcing);
        int w = (sw - spacing * 4) / 3;

        ViewGroup.LayoutParams lp;
        lp = fgvMoment.getLayoutParams();
        lp.height = w * 3 / 4;
        fgvMoment.setLayoutParams(lp);
        lp = vMomentImageMask.getLayoutParams();
        lp.height = w * 3 / 4;
        vMomentImageMask.setLayoutParams(lp);

        lp = fgvShopShow.getLayoutParams();
        lp.height = w * 3 / 4;
        fgvShopShow.setLayoutParams(lp);
        lp = vShopImagesMask.getLayoutParams();
        lp.height = w * 3 / 4;
        vShopImagesMask.setLayoutParams(lp);

        // A view keeps only its latest click listener, so these plain listeners replace the
        // debounced ones the masks got at injection.
        vMomentImageMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCarMomentGallery();
            }
        });
        vShopImagesMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShopGallery();
            }
        });
    }

    private void showCarMomentContainer(){
        vCarMomentGalleryContainer.setVisibility(View.VISIBLE);
    }

    private void showShopImagesContainer(){
        vShopImagesContainer.setVisibility(View.VISIBLE);
    }

    private void showShopImages(){
        fgvShopShow.setVisibility(View.VISIBLE);
        vShopImagesMask.setVisibility(View.VISIBLE);
    }

    private void hideShopImages(){
        fgvShopShow.setVisibility(View.GONE);
        vShopImagesMask.setVisibility(View.GONE);
    }

    private void showNoShopImages(){
        tvNoShopImages.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the placeholder's space in the layout when the grid is
     * shown instead.
     */
    private void hideNoShopImages(){
        tvNoShopImages.setVisibility(View.INVISIBLE);
    }

    /****************Event handler****************/
    public void onEventMainThread(UserEvent e){
        if(UserEvent.ID_GET_USER_INFO_SUCCESS == e.getId()){
            user = e.getData();
            renderData(user);
        } else if(UserEvent.ID_UPLOAD_PORTRAIT_SUCCESS == e.getId()){
            clearTempFile();
            // upload portrait has result with path
            editedUser.portrait = e.getData();

            User user = LoginHelper.getUser();
            if(user != null){
                user.portrait = Protocol.getFullUrl(editedUser.portrait);
                UserInfoHelper.getInstance().setUser(user);
                EventBus.getDefault().post(new UiEvent(UiEvent.ID_UPDATE_USER_INFO, null));
            }

            // 更新用户基本信息
            updateUserInfo(editedUser);
        } else if(UserEvent.ID_UPDATE_USER_INFO == e.getId()){
            // 更新user缓存
            User user = LoginHelper.getUser();

            user.nickName = editedUser.nickName;
            user.portrait = Protocol.getFullUrl(editedUser.portrait);
            user.sex = editedUser.sex;
            user.age = editedUser.age;
            user.city = editedUser.city;
            user.carModel = editedUser.carModel;
            user.introduction = editedUser.introduction;

            // 重新缓存
            UserInfoHelper.getInstance().setUser(user);
            EventBus.getDefault().post(new UiEvent(UiEvent.ID_UPDATE_USER_INFO, null));

            // 成功，提示并退出
            TipsUtil.showDialog(
                this, getString(R.string.personal_setting_tips_save_personal_info_success), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }
            );
        } else if(UserEvent.ID_GET_PICTURES_SUCCESS == e.getId()){
            shopPictures = e.getData();

            // With no pictures, the placeholder is shown only to an editor, who can tap it to add
            // pictures; viewers see no shop picture section.
            if(0 == ListUtil.getSize(shopPictures)){
                if(editMode){
                    showShopImagesContainer();
                    hideShopImages();
                    showNoShopImages();
                }
            } else {
                showShopImagesContainer();
                showShopImages();
                hideNoShopImages();

                // At most MAX_PICTURE_COUNT pictures are shown: 5 pictures give the first 3, and 2
                // give both. subList returns a view backed by shopPictures, not a copy.
                List<Picture> data = shopPictures.subList(0, MAX_PICTURE_COUNT <  ListUtil.getSize(shopPictures) ? MAX_PICTURE_COUNT : ListUtil.getSize(shopPictures));
                GalleryPictureAdapter<Picture> adapter = new GalleryPictureAdapter<Picture>(this, data, false);

                ViewGroup.LayoutParams lp = fgvShopShow.getLayoutParams();
                adapter.setSize(lp.width, lp.height);
                fgvShopShow.setAdapter(adapter);
            }
        } else if(UserEvent.ID_LOGOUT == e.getId()){
            finish();
        }
    }

    /**
     * Stores the fetched shop on user, so later code sees it, then fills the shop fields.
     */
    public void onEventMainThread(ShopEvent e){
        if(ShopEvent.ID_GET_SHOP_INFO_SUCCESS == e.getId()){
            user.shop = e.getData();
            renderShopData(user.shop);
        }
    }

    public void onEventMainThread(CarMomentEvent e){
        if(CarMomentEvent.ID_GET_PICTURES_SUCCESS == e.getId()){
            momentPictures = e.getData();
            // An empty moment list leaves the moment container in whatever visibility the layout
            // gave it.
            if(0 != ListUtil.getSize(momentPictures)){
                showCarMomentContainer();

                // The same cap as the three-picture request in getUserMomentPicture.
                List<CarMomentPicture> data = momentPictures.subList(0, MAX_PICTURE_COUNT <  ListUtil.getSize(momentPictures) ? MAX_PICTURE_COUNT : ListUtil.getSize(momentPictures));
                GalleryPictureAdapter<CarMomentPicture> adapter = new GalleryPictureAdapter<CarMomentPicture>(this, data, false);

                ViewGroup.LayoutParams lp = fgvMoment.getLayoutParams();

                adapter.setSize(lp.width, lp.height);
                fgvMoment.setAdapter(adapter);
            }
        }
    }

    /****************Private methods****************/
    private void setViewMode(String mode){
        if(mode.equals(MODE_SEND_MESSAGE)){
            guide.setCenterText(R.string.bar_title_personal_info);
            guide.setCenterBackground(R.color.transparent);
            guide.setRightText(R.string.btn_send_message);
            guide.setOnRightViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat needs both the app login and the chat service login; otherwise the
                    // login screen opens. The other user is added to the chat contacts by
                    // telephone when not already cached, with the base URL put back on a relative
                    // portrait, because renderData stripped it.
                    if (UserInfoHelper.getInstance().isLogin()&&EMChat.getInstance().isLoggedIn()) {
                        // 自动添加到好友列表
                        if(IMFriendHelper.getInstance().getCacheUser(user.telephone)==null){
                            if(!TextUtils.isEmpty(user.portrait)&&!user.portrait.contains(Protocol.BASE_URL)){
                                User temp=new User();
                                temp.nickName=user.nickName;
                                temp.account=user.account;
                                temp.id=user.id;
                                temp.telephone=user.telephone;
                                temp.portrait=Protocol.BASE_URL+user.portrait;
                                IMFriendHelper.getInstance().addStronger(temp);
                            }else {
                                IMFriendHelper.getInstance().addStronger(user);
                            }
                        }
                        startActivity(new Intent(PersonalSettingActivity.this, ChatActivity.class).putExtra("userId",user.telephone));
                    } else {
                        startActivity(new Intent(PersonalSettingActivity.this, LoginActivity.class));
                    }
                }
            });
        } else if(mode.equals(MODE_ADD_FRIEND)){
            guide.setCenterText(R.string.bar_title_personal_info);
            guide.setCenterBackground(R.color.transparent);
            guide.setRightText(R.string.btn_add_friend);
            guide.setOnRightViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFriend();
                }
            });
        } else if(mode.equals(MODE_EDIT)){
            guide.setRightText(R.string.btn_save);
            guide.setOnRightViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editedUser.introduction = etInfo.getText().toString();
                    if(checkData() && isChangedUserData()){
                        if(isChangedPortrait()){
                            uploadPortrait(fTmp);
                        } else {
                            updateUserInfo(editedUser);
                        }
                    }
                }
            });
        } else if(mode.equals(MODE_ONLY_VIEW)){
            guide.setOnRightViewClickListener(null);
            guide.setRightText(null);
        }

        // Disabling the portrait and edit texts blocks their own input, while the row click
        // listeners are removed by looking each row up again. Clearing the compound drawables
        // hides the edit indicators.
        if(!editMode){
            ivPortrait.setEnabled(false);

            etNick.setEnabled(false);
            etNick.setCompoundDrawables(null, null, null, null);

            tvGender.setEnabled(false);
            findViewById(R.id.rl_gender).setOnClickListener(null);
            tvGender.setCompoundDrawables(null, null, null, null);

            tvAge.setEnabled(false);
            findViewById(R.id.rl_age).setOnClickListener(null);
            tvAge.setCompoundDrawables(null, null, null, null);

            tvZone.setEnabled(false);
            findViewById(R.id.rl_zone).setOnClickListener(null);
            tvZone.setCompoundDrawables(null, null, null, null);

            tvCarModel.setEnabled(false);
            findViewById(R.id.rl_car_model).setOnClickListener(null);
            tvCarModel.setCompoundDrawables(null, null, null, null);

            etInfo.setEnabled(false);
            etInfo.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * With a null user, every field is cleared; cbAge is checked and shows "0".
     */
    private void renderUserData(User user){
        if(user != null) {
            ImageLoaderUtil.loadImage(Protocol.getFullUrl(user.portrait), ivPortrait);
            if (!TextUtils.isEmpty(user.shopId)) {
                vShopFlag.setVisibility(View.VISIBLE);
            } else {
                vShopFlag.setVisibility(View.INVISIBLE);
            }
            tvTitle.setText(user.nickName);
            cbAge.setChecked(User.SEX_TYPE_MALE == user.sex);
            cbAge.setText(String.valueOf(user.age));

            etNick.setText(user.nickName);
            tvGender.setText(genderTypes[user.sex]);
            tvAge.setText(String.valueOf(user.age));
            tvZone.setText(user.city);
            tvCarModel.setText(user.carModel);
            etInfo.setText(user.introduction);
        } else {
            ivPortrait.setImageBitmap(null);
            vShopFlag.setVisibility(View.INVISIBLE);
            tvTitle.setText(null);
            cbAge.setChecked(true);
            cbAge.setText("0");

            etNick.setText(null);
            tvGender.setText(null);
            tvAge.setText(null);
            tvZone.setText(null);
            tvCarModel.setText(null);
            etInfo.setText(null);
        }
    }

    private void renderShopData(Shop shop){
        if(shop != null){
            tvCompanyName.setText(shop.title);
            tvShopAddress.setText(shop.address);
            tvShopPhone.setText(shop.phone);

            // Services are stored as ";"-separated codes. They are first shown as "a | b", then
            // each code in serviceTypes is replaced by the name at the same index in
            // serviceTypesName, so the two arrays must line up index by index.
            String services = null == shop.services ? null : shop.services.replace(";", " | ");
            if(!TextUtils.isEmpty(services)) {
                for (int i = 0; i < serviceTypes.length; ++i) {
                     services = services.replace(serviceTypes[i], serviceTypesName[i]);
                }
            }

            tvShopServices.setText(services);
            tvMainBrand.setText(shop.mainBrand != null ? shop.mainBrand.replace(";", " | ") : null);
            tvShopInstroduction.setText(shop.introduction);
        } else {
            tvCompanyName.setText(null);
            tvShopAddress.setText(null);
            tvShopPhone.setText(null);
            tvShopServices.setText(null);
            tvMainBrand.setText(null);
            tvShopInstroduction.setText(null);
        }
    }

    private void clearTempFile(){
        if(fTmp != null && fTmp.exists()){
            fTmp.delete();
        }
    }

    /**
     * Clears the field as well as dismissing the dialog, so later calls are no-ops until a new
     * selector opens.
     */
    private void hideSelector(){
        if(dlgSelector != null){
            dlgSelector.dismiss();
            dlgSelector = null;
        }
    }

    private void getZones(){
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                zones = AppDbHelper.getInstance().getZones();
                hideLoading();
            }
        }).start();
    }

    /**
     * Returns null rather than an empty list when zones is null or empty.
     */
    private List<String> getZoneString(List<Zone> zones){
        int count = ListUtil.getSize(zones);
        if(count > 0){
            List<String> ret = new ArrayList<String>(count);
            for(Zone item : zones){
                ret.add(item.name);
            }

            return ret;
        }

        return null;
    }

    /**
     * Checks run in a fixed order, and only the first failure shows a dialog. An age of 0 or less,
     * or a negative sex code, counts as missing.
     */
    public boolean checkData(){
        boolean ret = true;
        if(TextUtils.isEmpty(editedUser.nickName)){
            ret = false;
            TipsUtil.showDialog(this, getString(R.string.input_user_info_user_nick_empty));
        } else if(editedUser.age <= 0){
            ret = false;
            TipsUtil.showDialog(this, getString(R.string.input_user_info_user_age_empty));
        } else if(editedUser.sex < 0){
            ret = false;
            TipsUtil.showDialog(this, getString(R.string.input_user_info_user_nick_gender_empty));
        } else if(TextUtils.isEmpty(editedUser.city)){
            ret = false;
            TipsUtil.showDialog(this, getString(R.string.input_user_info_user_zone_empty));
        } else if(TextUtils.isEmpty(editedUser.carModel)){
            ret = false;
            TipsUtil.showDialog(this, getString(R.string.input_user_info_user_car_model_empty));
        } else if(TextUtils.isEmpty(editedUser.portrait)){
            ret = false;
            TipsUtil.showDialog(this, getString(R.string.input_user_info_user_portrait_empty));
        }

        return ret;
    }

    private boolean isChangedPortrait(){
        // Only called after checkData has rejected an empty portrait. Once the picked file is
        // uploaded, editedUser holds the server path and only the profile update is left.
        return !editedUser.portrait.equals(user.portrait) && fTmp != null
               && editedUser.portrait.equals(fTmp.getAbsolutePath());
    }

    /**
     * Any single differing field counts as a change. nickName is compared with equals on
     * user.nickName, so the loaded user needs a nickname.
     */
    private boolean isChangedUserData(){
        return !user.nickName.equals(editedUser.nickName)
               || user.sex !=  editedUser.sex
               || user.age != editedUser.age
               || !StringUtils.isEqualsIgnoreNull(user.city, editedUser.city)
               || !StringUtils.isEqualsIgnoreNull(user.carModel, editedUser.carModel)
               || !StringUtils.isEqualsIgnoreNull(user.introduction, editedUser.introduction)
               || !StringUtils.isEqualsIgnoreNull(user.portrait, editedUser.portrait);
    }

    private void getUserInfo(String userId){
        showLoading();
        // When the fetched profile belongs to the logged-in user, the cached login user is
        // replaced with it before the event is posted.
        userModel.getUserInfo(userId, new BaseProtocolCallback<User>() {

            @Override
            public void onSuccess(ProtocolResult result, User data) {
                //更新登陆用户的信息
                User user=LoginHelper.getUser();
                if(user!=null&&user.id.equals(data.id)){
                    UserInfoHelper.getInstance().setUser(data);
                }
                EventBus.getDefault().post(new UserEvent(UserEvent.ID_GET_USER_INFO_SUCCESS, data));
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
     * Each loader pairs its showLoading with hideLoading in onFinish. Results reach the UI only
     * through the posted event.
     */
    private void getUserMomentPicture(String userId){
        showLoading();
        // Asks for as many pictures as the preview in the CarMomentEvent handler shows.
        cmModel.getCarMomentPictures(userId, true, Api.START_PAGE, MAX_PICTURE_COUNT, new BaseProtocolPageCallback<CarMomentPicture>() {
            @Override
            public void onSuccess(ProtocolResult result, List<CarMomentPicture> data) {
                EventBus.getDefault().post(new CarMomentEvent(CarMomentEvent.ID_GET_PICTURES_SUCCESS, data));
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

    private void getShopInfo(String shopId){
        showLoading();
        shopModel.getShopInfo(shopId, new BaseProtocolCallback<Shop>() {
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

    private void getShopShowPictures(String userId){
        showLoading();
        userModel.getPictures(userId, new BaseProtocolPageCallback<Picture>() {
            @Override
            public void onSuccess(ProtocolResult result, List<Picture> data) {
                EventBus.getDefault().post(new UserEvent(UserEvent.ID_GET_PICTURES_SUCCESS, data));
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
     * The uploaded file is f itself, after ImageUtils.compressImageFile has been run on it with
     * the API's portrait dimensions. It is always uploaded as JPG.
     */
    private void uploadPortrait(File f){
        ImageUtils.compressImageFile(f, Api.PORTRAIT_WIDTH, Api.PORTRAIT_HEIGHT);
        uploadPortrait(Api.FILE_TYPE_JPG, f);
    }

    private void uploadPortrait(String imageType, File f){
        showLoading();
        userModel.uploadPortrait(imageType, f, new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult result, String data) {
                EventBus.getDefault().post(new UserEvent(UserEvent.ID_UPLOAD_PORTRAIT_SUCCESS, data));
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
     * Sends the editable fields except the introduction. Success posts ID_UPDATE_USER_INFO, which
     * updates the cached login user, including the introduction, and closes the screen.
     */
    private void updateUserInfo(User user){
        showLoading();
        userModel.updateUserInfo(
                user.id, user.nickName, user.sex, user.age, user.city,
                user.carModel, user.portrait, new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult result, String data) {
                EventBus.getDefault().post(new UserEvent(UserEvent.ID_UPDATE_USER_INFO, data));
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
     * The chat user id is the telephone number. An existing friend only gets a toast; otherwise
     * AcitivitySetReason opens with the telephone and nickname.
     */
    private void addFriend(){
        if (UserInfoHelper.getInstance().isLogin()&&EMChat.getInstance().isLoggedIn()) {
            if(IMFriendHelper.getInstance().isExistFriend(user.telephone)) {
                ToastUtils.show(this, "已是好友");
            }else{
                Intent i = new Intent(PersonalSettingActivity.this, AcitivitySetReason.class);
                i.putExtra("userid", user.telephone);
                i.putExtra("nick", user.nickName);
                startActivity(i);
            }
        } else {
            startActivity(new Intent(PersonalSettingActivity.this, LoginActivity.class));
        }
    }
}
