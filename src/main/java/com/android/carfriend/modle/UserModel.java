/*
 * Wraps the Retrofit user service for login, registration, profile and password changes, portrait
 * and album uploads, friend lookups, location reporting, nearby-user search and feedback. Each
 * method forwards to one call on a service proxy created per instance. When the results carry
 * image paths, the caller's callback is wrapped so those paths become full URLs before the results
 * are passed on, and finish and error events are forwarded unchanged. Portraits and nearby-user
 * head images get Protocol.BASE_URL as a prefix, with empty or null paths left as an empty string,
 * while album pictures go through Protocol.getFullUrl.
 */
package com.android.carfriend.modle;

import android.text.TextUtils;

import com.android.carfriend.db.data.NerbyUser;
import com.android.carfriend.modle.data.Picture;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.modle.service.UserService;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.file.FileUtil;

import java.io.File;
import java.util.List;

import retrofit.RetrofitError;

/**
 * 用户Model类.
 */
public class UserModel {

    /**
     * The type sent by the array and list overloads of getUsers when looking up users by a
     * comma-joined ID string.
     */
    public static final String TYPE_HX_FRIENDS = "hxFriends";

    /**
     * Package-private proxy created once per UserModel from the shared default RestAdapter.
     */
    UserService service = Protocol.getDefaultRestAdapter().create(UserService.class);

    public UserModel() {
    }

    /**
     * 用户登录.
     * @param ID 用户的手机号或 ID
     * @param pwd 用户密码
     */
    public void login(String ID, String pwd, final BaseProtocolCallback<User> cb) {
        // Wraps the callback so the returned user's portrait is an absolute URL before the caller
        // stores or displays it.
        service.login(ID, pwd, new BaseProtocolCallback<User>() {
            @Override
            public void onSuccess(ProtocolResult result, User data) {
                if (data != null) {
                    // For example, a portrait "p/1.png" becomes BASE_URL + "p/1.png", while null
                    // or "" becomes "". The caller therefore never sees a null portrait on a
                    // non-null user.
                    data.portrait = TextUtils.isEmpty(data.portrait) ? "" : Protocol.BASE_URL + data.portrait;
                }
                if (cb != null) {
                    cb.onSuccess(result, data);
                }
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                if (cb != null) {
                    cb.onProtocolError(result);
                }
            }

            @Override
            public void onFinish() {
                if (cb != null) {
                    cb.onFinish();
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    /**
     * Passed through; the Boolean comes from the service unchanged.
     */
    public void isRegisterPhone(String phone, final BaseProtocolCallback<Boolean> cb) {
        service.isRegisterPhone(phone, cb);
    }

    /**
     * All registration fields are forwarded as given; the portrait argument is sent as a string,
     * not uploaded from a file here.
     */
    public void register(String phone, String pwd, String nickName, int sex, int age, String city, String carModel, String portrait, final BaseProtocolCallback<String> cb) {
        service.register(phone, pwd, nickName, sex, age, city, carModel, portrait, cb);
    }

    public void getUserInfo(String uId, final BaseProtocolCallback<User> cb) {
        // Same portrait handling as login, so users fetched by ID and logged-in users carry the
        // same URL form.
        service.getUserInfo(uId, new BaseProtocolCallback<User>() {
            @Override
            public void onFinish() {
                if (cb != null) {
                    cb.onFinish();
                }
            }

            @Override
            public void onSuccess(ProtocolResult result, User data) {
                if (data != null) {
                    data.portrait = TextUtils.isEmpty(data.portrait) ? "" : Protocol.BASE_URL + data.portrait;
                }
                if (cb != null) {
                    cb.onSuccess(result, data);
                }
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                if (cb != null) {
                    cb.onProtocolError(result);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    public void updateUserInfo(String uId, String nickName, int sex, int age, String city, String carModel,
            String portrait, final BaseProtocolCallback<String> cb) {
        // Forwarded unchanged; the caller must supply a portrait value in whatever form the
        // service expects.
        service.updateUserInfo(uId, nickName, sex, age, city, carModel, portrait, cb);
    }

    public void modifyPassword(String phone, String pwd, final BaseProtocolCallback<String> cb) {
        service.modifyPassword(phone, pwd, cb);
    }

    public void uploadPortrait(String contentType, String pic, final BaseProtocolCallback<String> cb) {
        // Expects the picture already Base64-encoded; the File overload below produces that
        // encoding.
        service.uploadPortrait(contentType, pic, cb);
    }

    public void uploadPortrait(String contentType, File pic, final BaseProtocolCallback<String> cb) {
        // Encodes the file on the calling thread and delegates, so both overloads send identical
        // requests.
        uploadPortrait(contentType, FileUtil.fileToBase64(pic), cb);
    }

    public void getUsers(String type, String part, final BaseProtocolCallback<List<User>> cb) {
        // Every user in the list gets the BASE_URL prefix on a non-empty portrait; a null list is
        // forwarded as null.
        service.getUsers(type, part, new BaseProtocolCallback<List<User>>() {
            @Override
            public void onSuccess(ProtocolResult result, List<User> data) {
                if (data != null) {
                    for (User u : data) {
                        u.portrait = TextUtils.isEmpty(u.portrait) ? "" : Protocol.BASE_URL + u.portrait;
                    }
                }
                if (cb != null) {
                    cb.onSuccess(result, data);
                }
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                if (cb != null) {
                    cb.onProtocolError(result);
                }
            }

            @Override
            public void onFinish() {
                if (cb != null) {
                    cb.onFinish();
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    public void getUsers(String[] part, final BaseProtocolCallback<List<User>> cb) {
        // Joins the IDs with commas and no trailing separator. For example, {"a","b","c"} gives
        // "a,b,c", a single element gives just that element, and null or empty gives "".
        String tmp = "";
        if (part != null && part.length > 0) {
            for (int i = 0; i < part.length; i++) {
                if (i > 0) {
                    tmp += ",";
                }
                tmp += part[i];
            }
        }
        // Always queries with TYPE_HX_FRIENDS, so the array overload cannot choose another type.
        getUsers(TYPE_HX_FRIENDS, tmp, cb);
    }

    public void getUsers(List<String> part, final BaseProtocolCallback<List<User>> cb) {
        String tmp = "";
        // Builds the same comma-joined string as the array overload, for List input.
        if (part != null && part.size() > 0) {
            for (int i = 0; i < part.size(); i++) {
                if (i > 0) {
                    tmp += ",";
                }
                tmp += part.get(i);
            }
        }
        getUsers(TYPE_HX_FRIENDS, tmp, cb);
    }

    public void uploadUserLocation(String userId, String latitude, String longitude, final BaseProtocolCallback<String> cb) {
        service.uploadUserLocation(userId, latitude, longitude, cb);
    }

    public void getNerbyUser(final String userId, Double latitude, Double longitude, int page,final BaseProtocolCallback<List<NerbyUser>> cb) {
        // The radius and page size are fixed here and not exposed to callers; the radius is sent
        // as the string "10000", with units set by the service.
        String radius = "10000";
        int pageSize = 15;
        service.getNerbyUser(userId, latitude, longitude, radius, page, pageSize, new BaseProtocolCallback<List<NerbyUser>>() {
            @Override
            public void onSuccess(ProtocolResult result, List<NerbyUser> data) {
                if (data != null) {
                    for (NerbyUser nerbyUser : data) {
                        // Uses the same empty-or-prefix rule as the portraits, applied through the
                        // NerbyUser accessor.
                        nerbyUser.setHeadUrl(TextUtils.isEmpty(nerbyUser.getHeadUrl()) ? "" : Protocol.BASE_URL + nerbyUser.getHeadUrl());
                    }
                }
                if (cb != null) {
                    cb.onSuccess(result, data);
                }
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                if (cb != null) {
                    cb.onProtocolError(result);
                }
            }

            @Override
            public void onFinish() {
                if (cb != null) {
                    cb.onFinish();
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });

    }

    public void feedback(String uId, String content, final BaseProtocolCallback<String> cb) {
        service.feedback(uId, content, cb);
    }

    public void getPictures(String userId, final BaseProtocolPageCallback<Picture> cb) {
        // Album pictures use Protocol.getFullUrl rather than the BASE_URL prefix used for
        // portraits.
        service.getPictures(userId, new BaseProtocolPageCallback<Picture>() {
            @Override
            public void onSuccess(ProtocolResult result, List<Picture> data) {
                if (cb != null) {
                    // The URLs are completed only when a callback exists, and null items are
                    // skipped rather than dereferenced.
                    if (ListUtil.getSize(data) > 0) {
                        for (Picture item : data) {
                            if (item != null)
                                item.image = Protocol.getFullUrl(item.image);
                        }
                    }
                    cb.onSuccess(result, data);
                }
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                if (cb != null) {
                    cb.onProtocolError(result);
                }
            }

            @Override
            public void onFinish() {
                if (cb != null) {
                    cb.onFinish();
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    public void addPictures(final String userId, final String type, String pic, final BaseProtocolCallback<String> cb) {
        // Sends the fixed "grxc" tag along with the caller's type, and returns the stored picture
        // path converted to a full URL instead of the raw server string.
        service.addPictures(userId, "grxc", type, pic, new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult result, String data) {
                if (cb != null) {
                    cb.onSuccess(result, Protocol.getFullUrl(data));
                }
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                if (cb != null) {
                    cb.onProtocolError(result);
                }
            }

            @Override
            public void onFinish() {
                if (cb != null) {
                    cb.onFinish();
                }
            }

            @Override
            public void onError(RetrofitError error) {
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    public void deletePicture(String id, final BaseProtocolCallback<String> cb) {
        // Passed through; the caller must remove the picture from any local list itself.
        service.deletePicture(id, cb);
    }


}
