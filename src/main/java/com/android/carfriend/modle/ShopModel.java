/*
 * Wraps the Retrofit shop service so screens can list and look up shops and deductible coupons,
 * like or complain about shops, upload pictures, submit or edit shop details, and read shop
 * notices and messages. Each public method forwards its arguments to one call on a service proxy
 * built once per instance. Some methods hand the caller's callback straight to the service; the
 * others wrap it. The wrappers rewrite image paths in the returned objects into full URLs through
 * Protocol.getFullUrl, then forward the result, while onFinish, protocol errors and network errors
 * pass through unchanged. Every wrapper tolerates a null caller callback.
 */
package com.android.carfriend.modle;

import com.android.carfriend.modle.data.Message;
import com.android.carfriend.modle.data.Notice;
import com.android.carfriend.modle.data.Picture;
import com.android.carfriend.modle.data.Preferential;
import com.android.carfriend.modle.data.PreferentialPicture;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.modle.service.ShopService;
import com.android.common.lib.util.EasyDateUtils;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.file.FileUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

/**
 * 商家Model类.
 */
public class ShopModel {

    /** 抵扣券张贴图片标签. */
    public static final String TAG_SHOP_PREFERENTIAL_PICTURE = "yh";
    /** 店铺张贴图片标签. */
    public static final String TAG_SHOP_PICTURE = "mdzp";
    /** 店铺营业执照图片标签. */
    public static final String TAG_LICENSE_PICTURE = "yyzz";

    /** 过滤类型：区域. */
    public static final int FILTER_TYPE_ZONE = 1;
    /** 过滤类型：距离. */
    public static final int FILTER_TYPE_DISTANCE = 2;
    /** 过滤类型：热门. */
    public static final int FILTER_TYPE_HOT = 3;

    /**
     * One proxy per ShopModel instance, created from the shared default RestAdapter when the model
     * is constructed; every request in this class goes through it.
     */
    private ShopService service = Protocol.getDefaultRestAdapter().create(ShopService.class);

    public ShopModel() {

    }

    /**
     * 获取抵扣券列表.
     * @param categoryNo    类型号.
     * @param longitude     经度.
     * @param latitude      纬度.
     * @param filterType    过滤类型.
     * @param filter        过滤条件.
     * @param page          页码.
     * @param pageSize      每页记录数.
     * @param cb            回调接口.
     */
    public void getShopPreferentials(String categoryNo, double longitude, double latitude, int filterType,
            String filter, int page, int pageSize, final BaseProtocolPageCallback<Preferential> cb) {
        // Location-based coupon list: the caller's callback is wrapped so that each coupon's shop
        // and picture URLs are completed before the caller sees the page.
        service.getShopPreferentials(categoryNo, longitude, latitude, filterType, filter, true, page, pageSize,
                new BaseProtocolPageCallback<Preferential>() {

                    @Override
                    public void onFinish() {
                        if (cb != null) {
                            cb.onFinish();
                        }
                    }

                    @Override
                    public void onSuccess(ProtocolResult result, List<Preferential> data) {
                        // The loop runs only when the list reports a positive size. It mutates the
                        // same objects that are then forwarded, so the caller receives the
                        // completed URLs in place.
                        if (ListUtil.getSize(data) > 0) {
                            for (Preferential item : data) {
                                // Resolves to the Preferential overload, which completes the
                                // embedded shop and every coupon picture.
                                completeUrl(item);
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
                    public void onError(RetrofitError error) {
                        if (cb != null) {
                            cb.onError(error);
                        }
                    }
                });
    }

    
    /**
     * 获取店铺抵扣券列表.
     * @param shopId        店铺ID.
     * @param page          页码.
     * @param pageSize      每页记录数.
     * @param cb            回调接口.
     */
    public void getShopPreferentials(String shopId, int page, int pageSize,
            final BaseProtocolPageCallback<Preferential> cb) {
        // Same wrapping as the location-based overload, but the service call is scoped to one shop
        // ID and takes no coordinates or filter.
        service.getShopPreferentials(shopId, true, page, pageSize, new BaseProtocolPageCallback<Preferential>() {

            @Override
            public void onFinish() {
                if (cb != null) {
                    cb.onFinish();
                }
            }

            @Override
            public void onSuccess(ProtocolResult result, List<Preferential> data) {
                if (ListUtil.getSize(data) > 0) {
                    for (Preferential item : data) {
                        completeUrl(item);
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
            public void onError(RetrofitError error) {
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    /**
     * 获取店铺优惠（抵扣券）详细信息（含店铺信息）.
     * @param preferentialId    抵扣券ID.
     * @param cb                回调接口.
     */
    public void getShopPreferentialDetail(String preferentialId, final BaseProtocolCallback<Preferential> cb) {
        service.getShopPreferentialDetail(preferentialId, new BaseProtocolCallback<Preferential>() {

            @Override
            public void onFinish() {
                if (cb != null) {
                    cb.onFinish();
                }
            }

            @Override
            public void onSuccess(ProtocolResult result, Preferential data) {
                // Called without a null check because the Preferential overload returns early on
                // null. A null result is therefore forwarded to the caller as null.
                ShopModel.completeUrl(data);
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
    
    /**
     * 获取店铺列表.
     * @param categoryNo    分类编号.
     * @param longitude     经度.
     * @param latitude      纬度.
     * @param filterType    过滤类型.
     * @param filter        过滤条件.
     * @param page          页号.
     * @param pageSize      页大小.
     * @param cb            回调接口.
     */
    public void getShops(String categoryNo, double longitude, double latitude, int filterType,
            String filter, int page, int pageSize, final BaseProtocolPageCallback<Shop> cb) {
        // Each shop in the page gets its shop image, license URL and owner portrait completed
        // before the list is forwarded.
        service.getShops(categoryNo, longitude, latitude, filterType, filter, true, page, pageSize,
                new BaseProtocolPageCallback<Shop>() {

                    @Override
                    public void onFinish() {
                        if (cb != null) {
                            cb.onFinish();
                        }
                    }

                    @Override
                    public void onSuccess(ProtocolResult result, List<Shop> data) {
                        if (ListUtil.getSize(data) > 0) {
                            for (Shop item : data) {
                                completeUrl(item);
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
                    public void onError(RetrofitError error) {
                        if (cb != null) {
                            cb.onError(error);
                        }
                    }
                });
    }

    /**
     * 获取店铺信息.
     * @param shopId    店铺ID.
     * @param cb        回调接口.
     */
    public void getShopInfo(String shopId, final BaseProtocolCallback<Shop> cb) {

        service.getShopInfo(shopId, new BaseProtocolCallback<Shop>() {

            @Override
            public void onSuccess(ProtocolResult result, Shop data) {
                if (cb != null) {
                    // Completion happens only inside the cb != null branch, so without a callback
                    // the response is neither completed nor delivered anywhere.
                    if (data != null) {
                        completeUrl(data);
                    }
                    cb.onSuccess(result, data);
                }
            }

            @Override
            public void onFinish() {
                if (cb != null) {
                    cb.onFinish();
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


    /**
     * 根据品牌名称获取店铺列表.
     * @param brandName     品牌名称.
     * @param longitude     经度.
     * @param latitude      纬度.
     * @param filterType    过滤类型.
     * @param filter        过滤条件.
     * @param page          页号.
     * @param pageSize      页大小.
     * @param cb            回调接口.
     */
    public void getShopsForPartsBrand(String brandName, double longitude, double latitude, int filterType,
            String filter, int page, int pageSize, final BaseProtocolPageCallback<Shop> cb) {
        // Same flow as getShops, except the service filters by brand name instead of category
        // number.
        service.getShopsForPartsBrand(brandName, longitude, latitude, filterType, filter, true, page, pageSize,
                new BaseProtocolPageCallback<Shop>() {

                    @Override
                    public void onFinish() {
                        if (cb != null) {
                            cb.onFinish();
                        }
                    }

                    @Override
                    public void onSuccess(ProtocolResult result, List<Shop> data) {
                        if (ListUtil.getSize(data) > 0) {
                            for (Shop item : data) {
                                completeUrl(item);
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
                    public void onError(RetrofitError error) {
                        if (cb != null) {
                            cb.onError(error);
                        }
                    }
                });
    }

    /**
     * 收藏店铺.
     * @param userId        用户ID（登录用户）.
     * @param shopId        店铺ID.
     * @param cb            回调接口.
     */
    public void like(String userId, String shopId, final BaseProtocolCallback<String> cb) {
        // Passed straight through: the result is a plain String, so there are no image paths to
        // complete.
        service.like(userId, shopId, cb);
    }

    /**
     * 删除对店铺的收藏.
     * @param likeId    记录ID.
     * @param cb        回调接口.
     */
    public void unlike(String likeId, final BaseProtocolCallback<String> cb) {
        // The ID here is the like record's ID, which is different from the shop ID used by like.
        service.unlike(likeId, cb);
    }

    /**
     * 当前用户是否对当前店铺收藏了.
     * @param userId    用户ID.
     * @param shopId    店铺ID.
     * @param cb        回调接口.
     */
    public void isLiked(String userId, String shopId, final BaseProtocolCallback<HashMap<String, Object>> cb) {
        // The map's keys and values come from the service response as is; this model does not
        // inspect them.
        service.isliked(userId, shopId, cb);
    }

    /**
     * 投诉.
     * @param userId        用户ID.
     * @param shopId        店铺ID.
     * @param content       投诉内容.
     * @param cb            回调接口.
     */
    public void complain(String userId, String shopId, String content, final BaseProtocolCallback<String> cb) {
        service.complain(userId, shopId, content, cb);
    }

    /**
     * 上传营业执照.
     * @param shopId        店铺ID.
     * @param contentType   图片类型.
     * @param pic           图片文件.
     * @param cb            回调接口.
     */
    public void uploadLicensePicture(String shopId, String contentType, File pic, final BaseProtocolCallback<String> cb) {
        // The file is read and Base64-encoded on the calling thread before the request is queued.
        // The license tag marks the picture's kind, and null is passed as the order.
        service.uploadShopPicture(shopId, TAG_LICENSE_PICTURE, contentType, FileUtil.fileToBase64(pic), null, cb);
    }

    /**
     * 上传商家展示照片.
     * @param shopId        店铺ID.
     * @param contentType   图片类型.
     * @param pic           图片文件.
     * @param cb            回调接口.
     */
    public void uploadShopPicture(String shopId, String contentType, File pic, final BaseProtocolCallback<String> cb) {
        // Without an order argument, null is sent in the order slot; the int overload below boxes
        // a real value instead.
        service.uploadShopPicture(shopId, TAG_SHOP_PICTURE, contentType, FileUtil.fileToBase64(pic), null, cb);
    }

    /**
     * 上传商家展示照片.
     * @param shopId        店铺ID.
     * @param contentType   图片类型.
     * @param pic           图片文件.
     * @param order         图片排序编号.
     * @param cb            回调接口.
     */
    public void uploadShopPicture(String shopId, String contentType, File pic, int order, 
            BaseProtocolCallback<String> cb) {
        // The order is autoboxed to Integer, so this overload always sends a value, including 0.
        service.uploadShopPicture(shopId, TAG_SHOP_PICTURE, contentType, FileUtil.fileToBase64(pic), order, cb);
    }

    /**
     * 商家认证.
     * @param userId            商家ID.
     * @param classifyDesc      分类描述.
     * @param title             店铺名称.
     * @param address           店铺地址.
     * @param longitude         经度.
     * @param latitude          纬度.
     * @param phone             商家手机.
     * @param discount          折扣.
     * @param carSeries         服务车系.
     * @param licenseImage      营业执照.
     * @param shopImage         商家照片.
     * @param introduction      商家介绍.
     * @param advantage         商家优势.
     * @param cb                回调接口.
     */
    public void verifyShop(String userId, String classifyDesc, String title, String address,
            double longitude, double latitude, String phone, double discount,
            String carSeries, String licenseImage, String shopImage, String introduction,
            String advantage, final BaseProtocolCallback<String> cb) {
        // All fields are forwarded unchanged. The license and shop images arrive as strings and
        // are not encoded or uploaded here, unlike the upload methods above.
        service.verifyShop(userId, classifyDesc, title, address, longitude, latitude, 
                phone, discount, carSeries, licenseImage, shopImage, introduction, advantage, cb);        
    }

    /**
     * 商家修改.
     * @param userId            商家ID.
     * @param classifyDesc      分类描述.
     * @param title             店铺名称.
     * @param address           店铺地址.
     * @param longitude         经度.
     * @param latitude          纬度.
     * @param phone             商家手机.
     * @param discount          折扣.
     * @param carSeries         服务车系.
     * @param licenseImage      营业执照.
     * @param shopImage         商家照片.
     * @param introduction      商家介绍.
     * @param advantage         商家优势.
     * @param cb                回调接口.
     */
    public void updateShopInfo(String userId, String classifyDesc, String title, String address,
            double longitude, double latitude, String phone, double discount,
            String carSeries, String licenseImage, String shopImage, String introduction,
            String advantage, final BaseProtocolCallback<String> cb) {
        
        // Takes the same parameters in the same order as verifyShop but targets the update
        // endpoint.
        service.updateShopInfo(userId, classifyDesc, title, address, longitude, latitude, 
                phone, discount, carSeries, licenseImage, shopImage, introduction, advantage, cb);
    }

    /**
     * 上传抵扣券张贴图片.
     * @param preferentialId    抵扣券ID.
     * @param contentType       图片类型.
     * @param pic               图片文件.
     * @param order             图片排序编号.
     * @param cb                回调接口.
     */
    public void uploadShopPreferentialPicture(String preferentialId, String contentType, File pic, int order, 
            BaseProtocolCallback<String> cb) {
        // The argument order differs from uploadShopPicture: the order comes before the content
        // type, and it is always sent as an int.
        service.uploadShopPreferentialPicture(preferentialId, TAG_SHOP_PREFERENTIAL_PICTURE,
              order, contentType, FileUtil.fileToBase64(pic), cb);
    }


    /**
     * 创建抵扣券.
     * @param shopId    店铺ID.
     * @param types     抵扣券分类描述.
     * @param title     标题.
     * @param startDT   有效期起始时间.
     * @param endDT     有效期截止时间.
     * @param content   使用规则.
     * @param comment   使用说明.
     * @param priceOld  原价（负数~不传）.
     * @param priceNow  现价（负数~不传）.
     * @param cb        回调接口.
     */
    public void createShopPreferential(String shopId, String types, String title, String startDT, String endDT, 
            String content, String comment, double priceOld, double priceNow, final BaseProtocolCallback<String> cb) {
        // A negative price becomes null, while zero and positive values are kept. For example,
        // priceOld -1 maps to null, and priceNow 0 maps to 0.0.
        Double dPriceOld = priceOld >= 0 ? priceOld : null;
        Double dPriceNow = priceNow >= 0 ? priceNow : null;

        service.createShopPreferential(shopId, types, title, startDT, endDT, content, comment, 
                dPriceOld, dPriceNow, cb);
    }

    /**
     * 判断是否可以创建抵扣券.
     * @param shopId    商户ID. 
     * @param cb        回调接口. 
     */
    public void canCreateShopPreferential(String shopId, 
            final BaseProtocolCallback<HashMap<String, Object>> cb) {
        // The service answers with a plain String. The wrapper turns it into a map so the caller
        // gets a boolean "status" and, when creation is refused, a parsed "date".
        service.canCreateShopPreferential(shopId, new BaseProtocolCallback<String>() {

            @Override
            public void onSuccess(ProtocolResult result, String data) {
                // With no callback the parsed result would have nowhere to go, so parsing is
                // skipped entirely.
                if (cb == null) {
                    return;
                }

                HashMap<String, Object> ret = new HashMap<String, Object>(2);
                // Any answer beginning with "true" yields only the "status" key; the "date" key is
                // absent in that case.
                if (data.startsWith("true")) {
                    ret.put("status", true);
                } else {
                    ret.put("status", false);
                    // 返回格式为 "false;yyyy-MM-dd HH:mm:ss"，截取分号后的日期部分
                    int i = data.indexOf(";");
                    // The cut is 19 characters long, matching the pattern's length. For a "false;"
                    // prefix, i is 5, so substring(6, 25) is parsed. With no semicolon, i is -1
                    // and the first 19 characters are parsed.
                    Date d = EasyDateUtils.parseDateString(data.substring(i + 1, i + 20),
                            "yyyy-MM-dd HH:mm:ss");
                    // The value stored is whatever EasyDateUtils returns for that substring;
                    // callers should read "date" only when "status" is false.
                    ret.put("date", d);
                }
                cb.onSuccess(result, ret);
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
     * 删除抵扣券.
     * @param preferentialId    抵扣券ID.
     * @param cb                回调接口.
     */
    public void deleteShopPreferential(String preferentialId, final BaseProtocolCallback<String> cb) {
        // Passed through; the callback receives the service's String result unchanged.
        service.deleteShopPreferential(preferentialId, cb);
    }

    /**
     * 获取商家消息.
     * @param shopUserId    商户ID.
     * @param timeStamp     时间戳.
     * @param cb            回调接口.
     */
    public void getShopNotices(String shopUserId, long timeStamp, final BaseProtocolCallback<List<Notice>> cb) {
        // The timestamp is forwarded as is, and the notices are not post-processed.
        service.getShopNotices(shopUserId, timeStamp, cb);
    }
    
    /**
     * 标记读取后商家消息已读.
     * @param id    商家消息ID.
     * @param cb    回调接口.
     */
    public void readShopNotice(String id, final BaseProtocolCallback<String> cb) {
        // Passed through; nothing is changed locally after the notice is marked read.
        service.readShopNotice(id, cb);
    }

    /**
     * 获取用户消息.
     * @param ids   用户消息ID列表.
     * @param cb    回调接口.
     */
    public void getShopMessages(String ids, final BaseProtocolCallback<List<Message>> cb) {
        // Messages carry one image path each. It is completed with getFullUrl before delivery,
        // even when no callback is present.
        service.getShopMessages(ids, new BaseProtocolCallback<List<Message>>() {

            @Override
            public void onSuccess(ProtocolResult result, List<Message> data) {
                if (ListUtil.getSize(data) > 0) {
                    for (Message item : data) {
                        // Each item is dereferenced without a null check, so the list is expected
                        // to hold no null entries.
                        item.image = Protocol.getFullUrl(item.image);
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
    
    /**
     * 获取店铺相关图片列表.
     * @param shopId    店铺ID.
     * @param cb        回调接口.
     */
    public void getShopPictures(String shopId,
            final BaseProtocolPageCallback<Picture> cb) {
        // Uses the paged callback type, although the service call takes only the shop ID and no
        // page arguments.
        service.getShopPictures(shopId, new BaseProtocolPageCallback<Picture>() {

            @Override
            public void onSuccess(ProtocolResult result, List<Picture> data) {
                // The picture URLs are completed only when a caller is listening, the same order
                // as getShopInfo.
                if (cb != null) {
                    if (ListUtil.getSize(data) > 0) {
                        for (Picture item : data) {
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

    /**
     * 完善抵扣券图片的完整路径.
     * @param data    抵扣券图片对象.
     */
    private static void completeUrl(PreferentialPicture data) {
        // Null-safe so that completeUrl(Preferential) can pass any element of its image list.
        if (data != null) {
            data.image = Protocol.getFullUrl(data.image);
        }
    }

    /**
     * 完善店铺对象中的图片完整路径.
     * @param data    店铺对象.
     */
    private static void completeUrl(Shop data) {
        // Completes the shop picture, the license picture and, when an owner user is attached,
        // that user's portrait. A shop with no user skips only the portrait.
        if (data != null) {
            data.shopImage = Protocol.getFullUrl(data.shopImage);
            data.licenseUrl = Protocol.getFullUrl(data.licenseUrl);
            // Guards against shops returned without an embedded user object.
            if (data.user != null) {
                data.user.portrait = Protocol.getFullUrl(data.user.portrait);
            }
        }
    }

    /**
     * 完善抵扣券中的图片完整路径.
     * @param data    抵扣券对象.
     */
    private static void completeUrl(Preferential data) {
        // Delegates to the other overloads: the embedded shop goes through completeUrl(Shop),
        // which is null-safe, and each picture goes through completeUrl(PreferentialPicture).
        if (data != null) {
            completeUrl(data.shop);
            // An empty images list leaves the coupon untouched apart from its shop.
            if (ListUtil.getSize(data.images) > 0) {
                for (PreferentialPicture item : data.images) {
                    completeUrl(item);
                }
            }
        }
    }
}
