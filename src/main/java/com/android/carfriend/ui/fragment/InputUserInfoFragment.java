/*
 * Collects profile details after an account and password are handed in through setData, then
 * registers the user. The details are portrait, nickname, zone, age, car model and gender. Photos
 * come back through onActivityResult into a temporary file, and the other choices come from wheel
 * dialogs and a car-model activity. confirm validates the form, then encodes and uploads the
 * portrait. The upload callback posts an event; onEventMainThread handles it by sending the
 * registration with the returned portrait URL, and a second event shows the success dialog. The
 * steps share state through fields: the temp files, the cached encoded portrait and the zone list
 * filled by a background thread.
 */
package com.android.carfriend.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.CarModel;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.db.data.Zone;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.activity.CarModelSelectorActivity;
import com.android.carfriend.ui.adapter.TextSelectorAdapter;
import com.android.carfriend.ui.dialog.WheelSelector;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.ImageUtils;
import com.android.carfriend.utils.SingleThreadExecutor;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.file.FileUtil;
import com.android.common.lib.util.system.ImagePickerUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import retrofit.RetrofitError;

public class InputUserInfoFragment extends MyBaseFragment {
    /**
     * These codes keep the two photo sources apart from the car-model picker in onActivityResult;
     * both photo codes share one handling path.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 100;
    private static final int REQUEST_CODE_TAKE_PHOTO = 101;
    private static final int REQUEST_CODE_SELECT_MODEL = 200;

    /**
     * Number of age choices, giving the entries 0 to 99.
     */
    private static final int MAX_AGE = 100;

    @InjectView(R.id.btn_pick_photo)
    protected Button btnPickPhoto;
    @InjectView(R.id.btn_take_photo)
    protected Button btnTakePhoto;
    @InjectView(R.id.iv_portrait)
    protected ImageView ivPortrait;
    @InjectView(R.id.et_nick)
    protected EditText etNick;
    @InjectView(R.id.tv_zone)
    protected TextView tvZone;
    @InjectView(R.id.tv_age)
    protected TextView tvAge;
    @InjectView(R.id.tv_car_model)
    protected TextView tvCarModel;
    @InjectView(R.id.rg_gender)
    protected RadioGroup rgGender;

    private UserModel model = null;
    private Dialog dlgSelector = null;

    /**
     * fTmp is the accepted portrait file. fTmp2 is the file a pending pick or capture writes into,
     * and it becomes fTmp only when handlePhoto succeeds.
     */
    private File fTmp;
    private File fTmp2;

    private List<Zone> zones = null;
    private List<String> ages = null;

    private String account;
    private String passwd;
    /**
     * portrait and imageType hold the Base64 portrait and its type from the last encode; portrait
     * is set back to null when a new photo is accepted.
     */
    private String portrait;
    private String imageType;

    private String nick = null;
    private Zone selProvince = null;
    private Zone selCity = null;
    /**
     * -1 marks age and sex as not chosen yet.
     */
    private int age = -1;
    private int sex = -1;
    private CarModelBrand carBrand = null;
    private CarModel carModel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new UserModel();

        // Builds the strings "0" to "99", so a wheel index equals the age it shows.
        ages = new ArrayList<String>(MAX_AGE);
        for (int i = 0; i < MAX_AGE; ++i) {
            ages.add(String.valueOf(i));
        }

        // Zones load asynchronously and the field stays null until the database query finishes.
        getZones();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.fragment_input_user_info, null);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Deletes the accepted portrait file before the views are unbound.
        clearTempFile();
        ButterKnife.reset(this);

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((REQUEST_CODE_PICK_PHOTO == requestCode) || (REQUEST_CODE_TAKE_PHOTO == requestCode)) {
            // handlePhoto runs only on RESULT_OK. If it fails, fTmp2 is not adopted and the
            // previously accepted photo stays.
            if ((Activity.RESULT_OK == resultCode) && handlePhoto(data, fTmp2)) {
                // The old accepted file is deleted before it is replaced, so only one temp
                // portrait is kept.
                if (null != fTmp) {
                    fTmp.delete();
                    fTmp = null;
                }

                fTmp = fTmp2;
                // The new photo is encoded again at the next confirm.
                portrait = null;

                ImageLoaderUtil.loadImage("file://" + fTmp.getAbsolutePath(), ivPortrait);
            }
        } else if (REQUEST_CODE_SELECT_MODEL == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The "brand" and "model" extras come from the selector activity. The text is set
                // only when both are present, as the brand name followed directly by the model
                // name.
                carBrand = (CarModelBrand) data.getSerializableExtra("brand");
                carModel = (CarModel) data.getSerializableExtra("model");

                if ((null != carBrand) && (null != carModel)) {
                    tvCarModel.setText(carBrand.name + carModel.name);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Makes sure cacheFile holds the returned photo. If cacheFile already has bytes, nothing else
     * is done. Otherwise an intent with no Uri is read as a bitmap in the "data" extra and written
     * to cacheFile, and an intent with a Uri is resolved to a path and copied. Only a missing
     * extras bundle or an empty path returns false, each after a dialog; a null intent leaves ret
     * true.
     */
    private boolean handlePhoto(Intent data, File cacheFile) {
        boolean ret = true;

        // do/while(false) lets the break skip the intent handling once the file is already filled.
        do {
            if ((null != cacheFile) && (0 < cacheFile.length())) {
                break;
            }

            if (null != data) {
                Uri uri = data.getData();

                if (null == uri) {
                    Bundle bundle = data.getExtras();
                    Bitmap photo;

                    if (null == bundle) {
                        ret = false;
                        TipsUtil.showDialog(getActivity(), getString(R.string.get_picture_failed));
                    } else {
                        photo = (Bitmap) bundle.get("data");
                        FileUtil.bitmapToFile(photo, cacheFile);
                    }
                } else {
                    String sFilePath = ImagePickerUtil.getFilePathFromUri(getActivity(), uri);

                    if (TextUtils.isEmpty(sFilePath)) {
                        ret = false;
                        TipsUtil.showDialog(getActivity(), getString(R.string.get_picture_failed));
                    } else {
                        File file = new File(sFilePath);

                        FileUtil.copyFile(file, cacheFile);
                    }
                }
            }
        } while(false);

        return ret;
    }

    @OnClick(R.id.btn_pick_photo)
    public void pickPhoto() {
        // A fresh temp file is made for each request; the picker gets it, and later handlePhoto
        // receives it as fTmp2.
        fTmp2 = ImagePickerUtil.getTempFile(getActivity());
        ImagePickerUtil.getPhotoFromGallery(this, fTmp2, REQUEST_CODE_PICK_PHOTO);
    }

    @OnClick(R.id.btn_take_photo)
    public void takePhoto() {
        fTmp2 = ImagePickerUtil.getTempFile(getActivity());
        ImagePickerUtil.getPhotoFromCamera(this, fTmp2, REQUEST_CODE_TAKE_PHOTO);
    }

    @OnClick(R.id.rl_btn_age)
    public void selectAge() {
        // Any open wheel dialog is dismissed first, so only one selector is shown.
        hideSelector();

        dlgSelector = WheelSelector.showOneWheel(getActivity(), ages, new WheelSelector.OnWheelViewsChangedListener() {
            @Override
            public void onWheelViewsChanged(WheelView... wheelViews) {
                WheelView w = wheelViews[0];
                int i = w.getCurrentItem();

                // The chosen index maps straight to the age: index 25 reads "25" and sets age to
                // 25.
                age = Integer.valueOf(ages.get(i));

                tvAge.setText(String.valueOf(age));
            }
        });
    }

    @OnClick(R.id.rl_btn_zone)
    public void selectZone() {
        hideSelector();

        // Nothing is shown unless ListUtil reports loaded zones. The city wheel starts with the
        // first province's cities.
        if (0 < ListUtil.getSize(zones)) {
            List<String> provinces = getZoneString(zones);
            List<String> citys = getZoneString(zones.get(0).zones);

            dlgSelector = WheelSelector.showTwoWheel(getActivity(), provinces, citys, new WheelSelector.OnWheelViewsChangedListener() {
                List<String> citys = null;

                @Override
                public void onWheelViewsChanged(WheelView... wheelViews) {
                    WheelView wheel1 = wheelViews[0];
                    WheelView wheel2 = wheelViews[1];
                    int i = wheel1.getCurrentItem();

                    citys = getZoneString(zones.get(i).zones);

                    wheel2.setViewAdapter(new TextSelectorAdapter(getActivity(), citys));
                }
            }, null, new WheelSelector.OnWheelViewsChangedListener() {
                @Override
                public void onWheelViewsChanged(WheelView... wheelViews) {
                    WheelView wheel1 = wheelViews[0];
                    WheelView wheel2 = wheelViews[1];
                    int i = wheel1.getCurrentItem();
                    int j = wheel2.getCurrentItem();

                    selProvince = zones.get(i);
                    selCity = selProvince.zones.get(j);

                    tvZone.setText("中国" + selProvince.name + selCity.name);
                }
            });
        }
    }

    @OnClick(R.id.rl_btn_car_model)
    public void selectCarModel() {
        Intent it = new Intent(getActivity(), CarModelSelectorActivity.class);
        // The result arrives in onActivityResult under REQUEST_CODE_SELECT_MODEL.
        startActivityForResult(it, REQUEST_CODE_SELECT_MODEL);
    }

    @OnClick(R.id.btn_confirm)
    public void confirm() {
        // Nothing happens unless every check in checkData passes.
        if (checkData()) {
            nick = etNick.getText().toString();

            int rbtnId = rgGender.getCheckedRadioButtonId();

            // Any checked button other than the woman button counts as male; checkData has already
            // required one to be checked.
            if (R.id.rbtn_woman == rbtnId) {
                sex = User.SEX_TYPE_FEMALE;
            } else {
                sex = User.SEX_TYPE_MALE;
            }

            // Compression and Base64 encoding run on the single-thread executor, off the UI
            // thread. The results are kept in the fields, so a repeated confirm uploads them
            // without encoding again until a new photo is accepted.
            if (TextUtils.isEmpty(imageType) || (null == portrait)) {
                // Compression reads fTmp, which checkData has required to be non-empty whenever no
                // cached portrait exists. uploadPortrait is then called from the executor thread.
                SingleThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ImageUtils.compressImageFile(fTmp, Api.PORTRAIT_WIDTH, Api.PORTRAIT_HEIGHT);
                        portrait = FileUtil.fileToBase64(fTmp);
                        imageType = Api.FILE_TYPE_JPG;

                        uploadPortrait(imageType, portrait);
                    }
                });
            } else {
                uploadPortrait(imageType, portrait);
            }
        }
    }

    /**
     * Checks the fields in a fixed order (nick, zone, age, car model, gender, portrait). It shows
     * the message for the first one missing and returns false, so only one dialog appears.
     */
    public boolean checkData() {
        boolean ret = true;

        if (TextUtils.isEmpty(etNick.getText())) {
            ret = false;
            TipsUtil.showDialog(getActivity(), getString(R.string.input_user_info_user_nick_empty));
        } else if (TextUtils.isEmpty(tvZone.getText())) {
            ret = false;
            TipsUtil.showDialog(getActivity(), getString(R.string.input_user_info_user_zone_empty));
        } else if (TextUtils.isEmpty(tvAge.getText())) {
            ret = false;
            TipsUtil.showDialog(getActivity(), getString(R.string.input_user_info_user_age_empty));
        } else if (TextUtils.isEmpty(tvCarModel.getText())) {
            ret = false;
            TipsUtil.showDialog(getActivity(), getString(R.string.input_user_info_user_car_model_empty));
        } else if (-1 == rgGender.getCheckedRadioButtonId()) {
            ret = false;
            TipsUtil.showDialog(getActivity(), getString(R.string.input_user_info_user_nick_gender_empty));
        } else if (((null == fTmp) || (0 >= fTmp.length())) && (TextUtils.isEmpty(imageType) || TextUtils.isEmpty(portrait))) {
            ret = false;
            TipsUtil.showDialog(getActivity(), getString(R.string.input_user_info_user_portrait_empty));
        }

        return ret;
    }

    /**
     * When the portrait upload succeeds, the event carries the URL, and register is called with
     * the stored account, password, nick, sex and age plus the zone and car-model texts. When
     * registration succeeds, a dialog is shown whose button posts ID_SHOW_LOGIN.
     */
    public void onEventMainThread(UserEvent ev) {
        if (UserEvent.ID_UPLOAD_PORTRAIT_SUCCESS == ev.getId()) {
            String portraitUrl = (String) ev.getData();
            register(account, passwd, nick, sex, age, tvZone.getText().toString(), tvCarModel.getText().toString(), portraitUrl);
        } else if (UserEvent.ID_REGISTER_SUCCESS == ev.getId()) {
            TipsUtil.showDialog(getActivity(), "注册成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventBus.getDefault().post(new UserEvent(UserEvent.ID_SHOW_LOGIN, null));
                }
            });
        }
    }

    /**
     * Deletes the file but leaves the fTmp reference in place.
     */
    private void clearTempFile() {
        if ((null != fTmp) && fTmp.exists()) {
            fTmp.delete();
        }
    }

    private void hideSelector() {
        // The field is cleared after dismissing, so a second call does nothing.
        if (null != dlgSelector) {
            dlgSelector.dismiss();
            dlgSelector = null;
        }
    }

    private void getZones() {
        // Loads zones on a new thread and assigns the field directly; selectZone checks the size
        // before using it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                zones = AppDbHelper.getInstance().getZones();
            }
        }).start();
    }

    /**
     * Maps zones to their names in order. Returns null, not an empty list, when ListUtil reports
     * no items.
     */
    private List<String> getZoneString(List<Zone> zones) {
        List<String> zoneString = null;

        int count = ListUtil.getSize(zones);

        if (0 < count) {
            zoneString = new ArrayList<String>(count);

            for (Zone item : zones) {
                zoneString.add(item.name);
            }
        }

        return zoneString;
    }

    /**
     * Must be called before registration runs, because register sends these two values.
     */
    public void setData(String account, String passwd) {
        this.account = account;
        this.passwd = passwd;
    }

    private void uploadPortrait(String imageType, String portrait) {
        // The loading state stays until onFinish. On success, the portrait URL is posted as an
        // upload-success UserEvent, and registration continues from the event handler.
        showLoading();
        model.uploadPortrait(imageType, portrait, new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult protocolResult, String bean) {
                EventBus.getDefault().post(new UserEvent(UserEvent.ID_UPLOAD_PORTRAIT_SUCCESS, bean));
            }

            @Override
            public void onProtocolError(ProtocolResult protocolResult) {
                showProtocolError(protocolResult);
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
     * The model parameter is the car-model text and hides the UserModel field, which is reached
     * here as this.model.
     */
    private void register(String account, String passwd, String nick, int sex, int age, String zone, String model, String portrait) {
        showLoading();
        this.model.register(account, passwd, nick, sex, age, zone, model, portrait, new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult protocolResult, String bean) {
                // Success posts an event with no data; the event handler shows the confirmation
                // dialog.
                EventBus.getDefault().post(new UserEvent(UserEvent.ID_REGISTER_SUCCESS, null));
            }

            @Override
            public void onProtocolError(ProtocolResult protocolResult) {
                showProtocolError(protocolResult);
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
