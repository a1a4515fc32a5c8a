// Stand-in for the app's HTTP back end: the data it holds in memory and the answer of each /car/*.action path.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Rows are Gson objects kept by id in tables. Keys starting with "_" (links such as "_user") and
 * "password" stay inside; every other key goes out as it is, so rows are stored under the JSON
 * names that the app's data classes read. Ids are strings from one counter shared by all tables.
 */
final class Backend {
    /** An answer with a non-zero code; the message goes out as msg and err. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The request's parameters, from the query string and the form body together. */
    static final class Req {
        final Map<String, String> p;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String k) {
            String v = s(k);
            if (v == null) throw new Fail(1, "缺少参数: " + k);
            return v;
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (RuntimeException e) {
                return def;
            }
        }

        Double d(String k) {
            try {
                return Double.valueOf(s(k));
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    final class Table extends LinkedHashMap<String, JsonObject> {
        private static final long serialVersionUID = 1L;
        final String key;

        Table(String name, String key) {
            this.key = key;
            tables.put(name, this);
        }

        JsonObject add(JsonObject o) {
            if (!o.has(key)) o.addProperty(key, String.valueOf(++lastId));
            o.addProperty(key, str(o, key));
            put(str(o, key), o);
            return o;
        }

        String addId(JsonObject o) {
            return str(add(o), key);
        }
    }

    static final Object UNKNOWN = new Object();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A shop may publish a new offer this many days after its last one. */
    static final int OFFER_INTERVAL_DAYS = 7;
    static final List<String> POST_TYPES = Arrays.asList("xcal", "gztl", "pjjl");

    private final Map<String, Table> tables = new LinkedHashMap<>();
    private long lastId = 1000;
    private final Table users = new Table("users", "CId"), posts = new Table("posts", "cmId"),
            reviews = new Table("reviews", "cmrId"), postLikes = new Table("postLikes", "cmpId"),
            notices = new Table("notices", "NId"), ads = new Table("ads", "caId"),
            articles = new Table("articles", "amId"), brands = new Table("brands", "BId"),
            brandLikes = new Table("brandLikes", "bpId"), brandComments = new Table("brandComments", "bcId"),
            shops = new Table("shops", "buscId"), shopLikes = new Table("shopLikes", "buspId"),
            offers = new Table("offers", "busdId"), messages = new Table("messages", "maId"),
            products = new Table("products", "bpdId"), images = new Table("images", "imgId"),
            feedback = new Table("feedback", "fbId");
    private JsonObject pages = new JsonObject();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();

    Backend(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            Table t = tables.get(e.getKey());
            if (t != null) for (JsonElement row : e.getValue().getAsJsonArray()) t.add(row.getAsJsonObject());
        }
        if (seed.has("pages")) pages = seed.getAsJsonObject("pages");
        if (seed.has("files")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
                storeFile(e.getKey(), Base64.getMimeDecoder().decode(e.getValue().getAsString()));
            }
        }
        for (String shopId : new ArrayList<>(shops.keySet())) sendPlatformMessages(shopId);
    }

    synchronized Object call(String name, Req r) {
        return switch (name) {
            // accounts
            case "login_clientPro" -> login(r);
            case "isExist_clientPro" -> userByPhone(r.need("telPhone")) != null;
            case "add_clientPro" -> register(r);
            case "updatePassWord_clientPro" -> changePassword(r);
            case "detail_clientPro" -> userJson(row(users, r.need("CId"), "用户不存在"), true);
            case "update_clientPro" -> updateUser(r);
            case "list_clientPro" -> findUsers(r);
            case "add_lbsPro" -> addLocation(r);
            case "list_lbsPro" -> nearbyUsers(r);
            case "add_feedbackPro" -> feedback.addId(obj("_user", r.s("CId"), "_shop", r.s("buscId"),
                    "content", r.need("content"), "createTime", now()));
            // pictures
            case "uploadPro" -> upload(r);
            case "list_imagePro" -> listImages(r);
            case "delete_imagePro" -> remove(images, r.need("imgId"), "图片不存在");
            case "list_carmomentimagePro" -> postImages(r);
            // circle
            case "list_carmomentPro" -> listPosts(r);
            case "detail_carmomentPro" -> postDetail(r);
            case "add_carmomentPro" -> addPost(r);
            case "delete_carmomentPro" -> deletePost(r);
            case "add_carmomentpraisePro" -> like(postLikes, "_post", row(posts, r.need("cmId"), "车友圈不存在"), r);
            case "delete_carmomentpraisePro" -> unlikePost(r);
            case "isExist_carmomentpraisePro" -> isLiked(postLikes, "_post", r.need("cmId"), r, "cmpId");
            case "list_carmomentpraisePro" -> page(all(postLikes, "_post", r.need("cmId")), r, this::likeJson);
            case "list_carmomentreviewPro" -> listReviews(r);
            case "add_carmomentreviewPro" -> addReview(r);
            case "list_caradPro" -> page(filter(ads, "type", r.s("type")), r, Backend::pub);
            case "list_noticePro" -> listNotices(r);
            case "update_noticePro" -> readNotices(r);
            case "list_massadPro" -> listMessages(r);
            // parts
            case "list_articlematerialPro" -> listArticles(r);
            case "detail_brandPro" -> brandJson(brandByNo(r.need("BNo"), true));
            case "list_brandpraisePro" -> page(brandRows(brandLikes, r), r, this::likeJson);
            case "add_brandpraisePro" -> like(brandLikes, "_brand", row(brands, r.need("BId"), "品牌不存在"), r);
            case "delete_brandpraisePro" -> remove(brandLikes, r.need("bpId"), "点赞不存在");
            case "isExist_brandpraisePro" -> isLiked(brandLikes, "_brand", r.need("BId"), r, "bpId");
            case "list_brandcommentPro" -> page(reversed(brandRows(brandComments, r)), r, this::likeJson);
            case "add_brandcommentPro" -> addBrandComment(r);
            // shops and offers
            case "list_busclientPro", "list2_busclientPro" -> listShops(r);
            case "detail_busclientPro" -> shopJson(row(shops, r.need("buscId"), "商户不存在"), r.d("lat"), r.d("lng"));
            case "add_busclientPro" -> applyShop(r);
            case "update_busclientPro" -> str(setShop(row(shops, r.need("buscId"), "商户不存在"), r), "buscId");
            case "add_buspraisePro" -> like(shopLikes, "_shop", row(shops, r.need("buscId"), "商户不存在"), r);
            case "delete_buspraisePro" -> remove(shopLikes, r.need("buspId"), "点赞不存在");
            case "isExist_buspraisePro" -> shopLiked(r);
            case "list_busdiscountPro" -> listOffers(r);
            case "detail_busdiscountPro" -> offerJson(row(offers, r.need("busdId"), "优惠不存在"), r.d("lat"), r.d("lng"));
            case "add_busdiscountPro" -> addOffer(r);
            case "delete_busdiscountPro" -> remove(offers, r.need("busdId"), "优惠不存在");
            case "isAddEnabled_busdiscountPro" -> canAddOffer(r);
            default -> UNKNOWN;
        };
    }

    // ---- accounts

    private Object login(Req r) {
        String phone = r.need("telPhone"), pwd = r.need("password");
        JsonObject u = userByPhone(phone);
        if (u == null) throw new Fail(2, "该手机号未注册");
        if (!pwd.equals(str(u, "password"))) throw new Fail(3, "密码错误");
        return userJson(u, true);
    }

    private Object register(Req r) {
        String phone = r.need("telPhone"), pwd = r.need("password");
        if (userByPhone(phone) != null) throw new Fail(4, "该手机号已注册");
        return users.addId(obj("telphone", phone, "password", pwd, "nickName", r.s("nickName"),
                "sex", r.i("sex", 0), "age", r.i("age", 0), "area", r.s("area"), "carModel", r.s("carModel"),
                "headUrl", rel(r.s("headUrl")), "status", 1, "createTime", now(), "updateTime", now()));
    }

    private Object changePassword(Req r) {
        String phone = r.need("telPhone"), pwd = r.need("password");
        JsonObject u = userByPhone(phone);
        if (u == null) throw new Fail(2, "该手机号未注册");
        u.addProperty("password", pwd);
        return "修改密码成功";
    }

    private Object updateUser(Req r) {
        JsonObject u = row(users, r.need("CId"), "用户不存在");
        for (String k : new String[] {"nickName", "area", "carModel"}) set(u, k, r.s(k));
        set(u, "headUrl", rel(r.s("headUrl")));
        if (r.s("sex") != null) u.addProperty("sex", r.i("sex", 0));
        if (r.s("age") != null) u.addProperty("age", r.i("age", 0));
        u.addProperty("updateTime", now());
        return str(u, "CId");
    }

    /** type=hxFriends: telphone is a comma list of phone numbers (the IM names); else a nickname part. */
    private Object findUsers(Req r) {
        String type = r.s("type"), tel = r.s("telphone");
        if (type == null && tel == null) throw new Fail(1, "请输入查询条件");
        List<String> phones = tel == null ? Collections.<String>emptyList() : Arrays.asList(tel.split("\\s*,\\s*"));
        JsonArray out = new JsonArray();
        for (JsonObject u : users.values()) {
            boolean hit = "hxFriends".equals(type) || tel != null ? phones.contains(str(u, "telphone"))
                    : String.valueOf(str(u, "nickName")).contains(type);
            if (hit) out.add(userJson(u, false));
        }
        return out;
    }

    private Object addLocation(Req r) {
        JsonObject u = row(users, r.need("CId"), "用户不存在");
        Double lat = r.d("lat"), lng = r.d("lng");
        if (lat == null || lng == null) throw new Fail(1, "缺少参数: lat/lng");
        u.addProperty("_lat", lat);
        u.addProperty("_lng", lng);
        return str(u, "CId");
    }

    /** Other users whose last location lies within radius metres, nearest first; distance in whole metres. */
    private Object nearbyUsers(Req r) {
        Double lat = r.d("lat"), lng = r.d("lng"), radius = r.d("radius");
        if (lat == null || lng == null) throw new Fail(1, "缺少参数: lat/lng");
        String me = r.s("CId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if (!u.has("_lat") || str(u, "CId").equals(me)) continue;
            if (radius == null || radius <= 0 || far(u, "_lat", "_lng", lat, lng) <= radius) rows.add(u);
        }
        rows.sort(Comparator.comparingDouble(u -> far(u, "_lat", "_lng", lat, lng)));
        return page(rows, r, u -> {
            JsonObject o = userJson(u, false);
            o.addProperty("distance", Math.round(far(u, "_lat", "_lng", lat, lng)));
            return o;
        });
    }

    private JsonObject userByPhone(String phone) {
        return find(users, "telphone", phone);
    }

    /** rz: 0 no shop (or refused), 1 shop waiting for verification, 2 verified; buscId and isBus=1 only when verified. */
    private JsonObject userJson(JsonObject u, boolean withShop) {
        JsonObject o = pub(u);
        JsonObject s = find(shops, "_user", str(u, "CId"));
        int status = s == null ? -1 : (int) num(s, "status");
        o.addProperty("rz", status == 1 ? 2 : status == 0 ? 1 : 0);
        o.addProperty("isBus", status == 1 ? 1 : 0);
        if (status == 1) o.addProperty("buscId", str(s, "buscId"));
        if (status == 1 && withShop) o.add("shop", shopJson(s, null, null));
        return o;
    }

    private JsonElement userById(String id) {
        JsonObject u = id == null ? null : users.get(id);
        return u == null ? JsonNull.INSTANCE : userJson(u, false);
    }

    // ---- pictures

    /** Stores the picture under /car/upload/ and attaches it by tag; rs is the picture's path. */
    private Object upload(Req r) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(r.need("base64Code").replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            throw new Fail(1, "图片数据无效");
        }
        if (data.length == 0) throw new Fail(1, "图片数据无效");
        String tag = r.s("tag") == null ? "none" : r.s("tag"), id = String.valueOf(++lastId);
        String path = "/car/upload/" + id + "." + ext(r.s("fileContentType"));
        int order = r.i("imgOrder", 0);
        JsonObject target;
        switch (tag) {
            case "cyq" -> {
                target = row(posts, r.need("cmId"), "车友圈不存在");
                target.getAsJsonArray("carmomentimages").add(obj("cmiId", id, "imgUrl", path, "imgorder", order,
                        "status", 1, "createTime", now()));
            }
            case "yyzz" -> row(shops, r.need("owner"), "商户不存在").addProperty("licenseUrl", path);
            case "mdzp" -> {
                target = row(shops, r.need("owner"), "商户不存在");
                if (order == 0) target.addProperty("headUrl", path);
                images.add(obj("imgId", id, "imgUrl", path, "owner", r.s("owner"), "imgOrder", order, "type", 2,
                        "status", 1, "createTime", now()));
            }
            case "yh" -> row(offers, r.need("busdId"), "优惠不存在").getAsJsonArray("busrollimages").add(obj(
                    "busiId", id, "imgUrl", path, "imgorder", order, "status", 1, "createTime", now()));
            case "grxc" -> {
                row(users, r.need("owner"), "用户不存在");
                images.add(obj("imgId", id, "imgUrl", path, "owner", r.s("owner"), "imgOrder", order, "type", 1,
                        "status", 1, "createTime", now()));
            }
            default -> { } // "none": a portrait; the app sends its path with add_clientPro / update_clientPro
        }
        storeFile(path, data);
        return path;
    }

    /** type 1: a user's gallery (grxc), type 2: a shop's pictures (mdzp). */
    private Object listImages(Req r) {
        List<JsonObject> rows = all(images, "owner", r.need("owner"));
        if (r.s("type") != null) rows.removeIf(o -> !r.s("type").equals(str(o, "type")));
        rows.sort(Comparator.comparingDouble(o -> num(o, "imgOrder")));
        return page(rows, r, Backend::pub);
    }

    /** The pictures of one user's posts, newest post first. */
    private Object postImages(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : reversed(all(posts, "_user", r.need("CId")))) {
            for (JsonElement e : p.getAsJsonArray("carmomentimages")) {
                JsonObject i = e.getAsJsonObject();
                rows.add(obj("cmiId", str(i, "cmiId"), "imgUrl", str(i, "imgUrl"), "owner", str(p, "cmId"),
                        "imgOrder", str(i, "imgorder"), "type", 1, "status", 1, "createTime", str(i, "createTime")));
            }
        }
        return page(rows, r, o -> o);
    }

    private void storeFile(String path, byte[] data) {
        files.put(path, data);
        String ext = path.substring(path.lastIndexOf('.') + 1);
        fileTypes.put(path, "image/" + (ext.equals("jpg") ? "jpeg" : ext));
    }

    private static String ext(String contentType) {
        String t = contentType == null ? "" : contentType.toLowerCase();
        return t.contains("png") || t.equals("2") ? "png" : t.contains("gif") || t.equals("3") ? "gif"
                : t.contains("bmp") ? "bmp" : "jpg";
    }

    // ---- circle

    /** CId: that user's posts; otherwise type (xcal/gztl/pjjl; other values: all, "2" most liked first), carBrand, area. */
    private Object listPosts(Req r) {
        String cid = r.s("CId"), type = r.s("type"), brand = r.s("carBrand"), area = r.s("area");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : posts.values()) {
            boolean hit;
            if (cid != null) {
                hit = cid.equals(str(p, "_user"));
            } else {
                hit = (!POST_TYPES.contains(type) || type.equals(str(p, "type")))
                        && (brand == null || brand.equals(str(p, "carBrand")))
                        && (area == null || area.equals("中国") || area.equals("全国")
                                || area.equals(str(users.get(str(p, "_user")), "area")));
            }
            if (hit) rows.add(p);
        }
        Collections.reverse(rows);
        if ("2".equals(type)) rows.sort(Comparator.comparingInt(p -> -all(postLikes, "_post", str(p, "cmId")).size()));
        return page(rows, r, this::postJson);
    }

    private Object postDetail(Req r) {
        JsonObject o = postJson(row(posts, r.need("cmId"), "车友圈不存在"));
        o.add("sender", o.get("client"));
        return o;
    }

    private Object addPost(Req r) {
        String cid = r.need("CId");
        row(users, cid, "用户不存在");
        if (r.s("title") == null && r.s("content") == null) throw new Fail(1, "缺少参数: content");
        return posts.addId(obj("_user", cid, "type", r.s("type"), "title", r.s("title"), "content", r.s("content"),
                "carBrand", r.s("carBrand"), "forwardCarMoment", r.s("forwardId"), "status", 1,
                "createTime", now(), "updateTime", now(), "carmomentimages", new JsonArray()));
    }

    private Object deletePost(Req r) {
        String id = remove(posts, r.need("cmId"), "车友圈不存在");
        reviews.values().removeIf(o -> id.equals(str(o, "_post")));
        postLikes.values().removeIf(o -> id.equals(str(o, "_post")));
        notices.values().removeIf(o -> id.equals(str(o, "content")));
        return id;
    }

    /** cmpId is the praise id; a user id with cmId is taken too. */
    private Object unlikePost(Req r) {
        String id = r.need("cmpId");
        JsonObject l = postLikes.containsKey(id) ? postLikes.get(id) : find(postLikes, "_user", id, "_post", r.s("cmId"));
        if (l == null) throw new Fail(2, "点赞不存在");
        return remove(postLikes, str(l, "cmpId"), "");
    }

    private JsonObject postJson(JsonObject p) {
        JsonObject o = pub(p);
        String id = str(p, "cmId");
        o.add("client", userById(str(p, "_user")));
        o.addProperty("reviewCount", all(reviews, "_post", id).size());
        o.addProperty("likeCount", all(postLikes, "_post", id).size());
        return o;
    }

    /** cmId: a post's comments, oldest first (tag sj: by verified shop owners, pt: by the others); CId: that user's, newest first, with the post. */
    private Object listReviews(Req r) {
        String cmId = r.s("cmId"), tag = r.s("tag");
        if (cmId == null) {
            return page(reversed(all(reviews, "_user", r.need("CId"))), r, c -> {
                JsonObject o = likeJson(c);
                JsonObject p = posts.get(str(c, "_post"));
                if (p != null) o.add("carmoment", postJson(p));
                return o;
            });
        }
        List<JsonObject> rows = all(reviews, "_post", cmId);
        rows.removeIf(c -> {
            JsonObject s = find(shops, "_user", str(c, "_user"));
            boolean bus = s != null && num(s, "status") == 1;
            return "sj".equals(tag) && !bus || "pt".equals(tag) && bus;
        });
        return page(rows, r, this::likeJson);
    }

    /** Also leaves a type 1 notice (content = cmId) for the post's author, unless the author comments. */
    private Object addReview(Req r) {
        String cid = r.need("CId"), cmId = r.need("cmId"), content = r.need("content");
        row(users, cid, "用户不存在");
        JsonObject p = row(posts, cmId, "车友圈不存在");
        String id = reviews.addId(obj("_user", cid, "_post", cmId, "content", content, "status", 1, "createTime", now()));
        if (!cid.equals(str(p, "_user"))) {
            notices.add(obj("sender", cid, "receiver", str(p, "_user"), "content", cmId, "type", 1, "status", 0,
                    "published", 1, "createTime", now(), "updateTime", now()));
        }
        return id;
    }

    /** The unread (status 0) notices of a receiver: type 1 comments on their posts, type 3 platform messages to their shop. */
    private Object listNotices(Req r) {
        List<JsonObject> rows = all(notices, "receiver", r.need("receiver"), "status", "0");
        if (r.s("type") != null) rows.removeIf(n -> !r.s("type").equals(str(n, "type")));
        return page(rows, r, Backend::pub);
    }

    /** NId: comma list of notice ids; content: comma list of contents (post or message ids). Marks them read. */
    private Object readNotices(Req r) {
        List<String> ids = split(r.s("NId")), contents = split(r.s("content"));
        if (ids.isEmpty() && contents.isEmpty()) throw new Fail(1, "缺少参数: NId");
        for (JsonObject n : notices.values()) {
            if (ids.contains(str(n, "NId")) || contents.contains(str(n, "content"))) {
                n.addProperty("status", 1);
                n.addProperty("updateTime", now());
            }
        }
        return "";
    }

    private Object listMessages(Req r) {
        List<String> ids = split(r.s("maIds"));
        List<JsonObject> rows = filter(messages, "type", r.s("type"));
        if (!ids.isEmpty()) rows.removeIf(m -> !ids.contains(str(m, "maId")));
        return page(rows, r, Backend::pub);
    }

    private void sendPlatformMessages(String shopId) {
        for (JsonObject m : messages.values()) {
            notices.add(obj("sender", "0", "receiver", shopId, "content", str(m, "maId"), "type", 3, "status", 0,
                    "published", 1, "createTime", now(), "updateTime", now()));
        }
    }

    // ---- parts

    /** type 1 news, 2 articles; ptNo "peijian<category>". Rows without parttype belong to every category. */
    private Object listArticles(Req r) {
        String pt = r.s("ptNo");
        List<JsonObject> rows = filter(articles, "type", r.s("type"));
        rows.removeIf(a -> pt != null && str(a, "parttype") != null && !pt.equals(str(a, "parttype")));
        return page(rows, r, Backend::pub);
    }

    /** A brand not in the seed is made on first sight, named after its BNo ("peijian<category><name>"). */
    private JsonObject brandByNo(String no, boolean create) {
        JsonObject b = find(brands, "BNo", no);
        if (b == null && create) {
            b = brands.add(obj("BNo", no, "name", no.replaceFirst("^peijian\\d*", ""), "status", 1, "createTime", now()));
        }
        return b;
    }

    private List<JsonObject> brandRows(Table t, Req r) {
        JsonObject b = brandByNo(r.need("BNo"), false);
        return b == null ? new ArrayList<>() : all(t, "_brand", str(b, "BId"));
    }

    private JsonObject brandJson(JsonObject b) {
        JsonObject o = pub(b);
        JsonArray likes = new JsonArray(), comments = new JsonArray();
        for (JsonObject l : all(brandLikes, "_brand", str(b, "BId"))) likes.add(likeJson(l));
        for (JsonObject c : reversed(all(brandComments, "_brand", str(b, "BId")))) comments.add(likeJson(c));
        o.add("brandpraises", likes);
        o.add("brandcomments", comments);
        return o;
    }

    private Object addBrandComment(Req r) {
        String cid = r.need("CId"), bid = r.need("BId"), text = r.need("comment");
        row(users, cid, "用户不存在");
        row(brands, bid, "品牌不存在");
        return brandComments.addId(obj("_user", cid, "_brand", bid, "comment", text, "status", 1, "createTime", now()));
    }

    // ---- praise, shared by posts, brands and shops

    /** rs is the praise id; praising twice gives the same id. */
    private Object like(Table t, String link, JsonObject target, Req r) {
        String cid = r.need("CId"), targetId = str(target, link.equals("_post") ? "cmId" : link.equals("_brand") ? "BId" : "buscId");
        row(users, cid, "用户不存在");
        JsonObject l = find(t, "_user", cid, link, targetId);
        return l != null ? str(l, t.key) : t.addId(obj("_user", cid, link, targetId, "status", 1, "createTime", now()));
    }

    private Object isLiked(Table t, String link, String targetId, Req r, String idKey) {
        JsonObject l = find(t, "_user", r.need("CId"), link, targetId);
        JsonObject o = new JsonObject();
        o.addProperty("isExist", l != null);
        o.add(idKey, l == null ? JsonNull.INSTANCE : new JsonPrimitive(str(l, idKey)));
        return o;
    }

    private Object shopLiked(Req r) {
        JsonObject l = find(shopLikes, "_user", r.need("CId"), "_shop", r.need("buscId"));
        return l == null ? new JsonObject() : obj("buspId", str(l, "buspId"));
    }

    /** A praise or comment row with its author as "client". */
    private JsonObject likeJson(JsonObject l) {
        JsonObject o = pub(l);
        o.add("client", userById(str(l, "_user")));
        return o;
    }

    // ---- shops and offers

    /** Verified shops; dtNo: a service type in dtNos, brandName: a brand in mainBrand; filterType 1 area, 2 nearest first, 3 most praised first. */
    private Object listShops(Req r) {
        Double lat = r.d("lat"), lng = r.d("lng");
        int ft = r.i("filterType", 2);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : shops.values()) {
            if (num(s, "status") == 1 && listed(s, "dtNos", r.s("dtNo")) && listed(s, "mainBrand", r.s("brandName"))
                    && (ft != 1 || inArea(s, r.s("area")))) rows.add(s);
        }
        sortByShop(rows, s -> s, ft, lat, lng);
        return page(rows, r, s -> shopJson(s, lat, lng));
    }

    private Object applyShop(Req r) {
        String cid = r.need("CId");
        row(users, cid, "用户不存在");
        r.need("name");
        r.need("address");
        r.need("telphone");
        JsonObject s = find(shops, "_user", cid);
        if (s != null && num(s, "status") == 1) throw new Fail(4, "您已是认证商家");
        boolean isNew = s == null;
        if (isNew) s = shops.add(obj("_user", cid, "createTime", now()));
        setShop(s, r).addProperty("status", 0);
        if (isNew) sendPlatformMessages(str(s, "buscId"));
        return str(s, "buscId");
    }

    private JsonObject setShop(JsonObject s, Req r) {
        for (String k : new String[] {"name", "address", "telphone", "mainBrand", "introduction", "advantage"}) set(s, k, r.s(k));
        set(s, "dtNos", r.s("dtNo"));
        set(s, "licenseUrl", rel(r.s("licenseUrl")));
        set(s, "headUrl", rel(r.s("headUrl")));
        for (String k : new String[] {"lat", "lng", "discount"}) if (r.d(k) != null) s.addProperty(k, r.d(k));
        s.addProperty("updateTime", now());
        return s;
    }

    /** Sets a shop's verification: 1 passed, 0 waiting, -1 refused. */
    synchronized boolean verifyShop(String shopId, int status) {
        JsonObject s = shops.get(shopId);
        if (s != null) s.addProperty("status", status);
        return s != null;
    }

    /** distance: km from lat/lng, one decimal (0 without lat/lng). */
    private JsonObject shopJson(JsonObject s, Double lat, Double lng) {
        JsonObject o = pub(s);
        String id = str(s, "buscId");
        JsonArray likes = new JsonArray();
        for (JsonObject l : all(shopLikes, "_shop", id)) likes.add(likeJson(l));
        o.add("buspraises", likes);
        o.addProperty("praiseCount", likes.size());
        o.addProperty("feedbackCount", all(feedback, "_shop", id).size());
        o.addProperty("distance", Math.round(far(s, "lat", "lng", lat, lng) / 100) / 10.0);
        o.add("client", userById(str(s, "_user")));
        return o;
    }

    /** buscId: that shop's offers, newest first; otherwise those of verified shops, filtered and sorted like the shops. */
    private Object listOffers(Req r) {
        Double lat = r.d("lat"), lng = r.d("lng");
        String shopId = r.s("buscId");
        int ft = r.i("filterType", 2);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : offers.values()) {
            JsonObject s = shops.get(str(o, "_shop"));
            if (s == null) continue;
            if (shopId != null ? shopId.equals(str(s, "buscId")) : num(s, "status") == 1
                    && listed(o, "discounttype", r.s("dtNo")) && (ft != 1 || inArea(s, r.s("area")))) rows.add(o);
        }
        Collections.reverse(rows);
        if (shopId == null) sortByShop(rows, o -> shops.get(str(o, "_shop")), ft, lat, lng);
        return page(rows, r, o -> offerJson(o, lat, lng));
    }

    private JsonObject offerJson(JsonObject o, Double lat, Double lng) {
        JsonObject out = pub(o);
        out.add("busclient", shopJson(shops.get(str(o, "_shop")), lat, lng));
        return out;
    }

    /** Prices left out are stored as -1 (the app's "no price"). */
    private Object addOffer(Req r) {
        String shopId = r.need("buscId");
        r.need("title");
        JsonObject s = row(shops, shopId, "商户不存在");
        if (num(s, "status") != 1) throw new Fail(4, "商户尚未通过认证");
        String next = nextOfferTime(shopId);
        if (next != null) throw new Fail(4, "请于" + next + "之后再发布新的优惠");
        return offers.addId(obj("_shop", shopId, "title", r.s("title"), "content", r.s("content"), "remark", r.s("remark"),
                "discounttype", r.s("dtNo"), "startTime", r.s("startTime"), "endTime", r.s("endTime"),
                "originalPrice", r.d("originalPrice") == null ? -1 : r.d("originalPrice"),
                "favorablePrice", r.d("favorablePrice") == null ? -1 : r.d("favorablePrice"),
                "createTime", now(), "updateTime", now(), "busrollimages", new JsonArray()));
    }

    /** "true", or "false;yyyy-MM-dd HH:mm:ss": the time from which the shop may publish again. */
    private Object canAddOffer(Req r) {
        String shopId = r.need("buscId");
        row(shops, shopId, "商户不存在");
        String next = nextOfferTime(shopId);
        return next == null ? "true" : "false;" + next;
    }

    private String nextOfferTime(String shopId) {
        LocalDateTime last = null;
        for (JsonObject o : all(offers, "_shop", shopId)) {
            LocalDateTime t = LocalDateTime.parse(str(o, "createTime"), TIME);
            if (last == null || t.isAfter(last)) last = t;
        }
        if (last == null || !last.plusDays(OFFER_INTERVAL_DAYS).isAfter(LocalDateTime.now())) return null;
        return last.plusDays(OFFER_INTERVAL_DAYS).format(TIME);
    }

    private void sortByShop(List<JsonObject> rows, Function<JsonObject, JsonObject> shop, int ft, Double lat, Double lng) {
        Comparator<JsonObject> near = Comparator.comparingDouble(o -> far(shop.apply(o), "lat", "lng", lat, lng));
        rows.sort(ft == 3 ? Comparator.<JsonObject>comparingInt(o -> -all(shopLikes, "_shop", str(shop.apply(o), "buscId")).size())
                .thenComparing(near) : near);
    }

    private static boolean listed(JsonObject o, String key, String value) {
        return value == null || split(str(o, key)).contains(value);
    }

    private static boolean inArea(JsonObject shop, String area) {
        return area == null || String.valueOf(str(shop, "address")).contains(area.replaceFirst("市$", ""));
    }

    // ---- pages that WebActivity opens

    /** The HTML of articlematerial_page, brandproduct_page, massad_page, carad_page, flsm, rzxy; null if there is nothing to show. */
    synchronized String html(String name, Req r) {
        JsonObject o = switch (name) {
            case "articlematerial_page" -> find(articles, "amNo", r.s("amNo"));
            case "massad_page" -> messages.get(String.valueOf(r.s("maId")));
            case "carad_page" -> ads.get(String.valueOf(r.s("caId")));
            case "brandproduct_page" -> product(r.s("bpdNo"));
            case "flsm", "rzxy" -> pages.has(name) ? pages.getAsJsonObject(name) : null;
            default -> null;
        };
        if (o == null) return null;
        String title = first(o, "title", "name"), text = first(o, "content", "introduction", "abstractText");
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title))
                .append("</title></head>\n<body><h1>").append(esc(title)).append("</h1>\n");
        if (str(o, "createTime") != null) b.append("<p class=\"time\">").append(esc(str(o, "createTime"))).append("</p>\n");
        if (str(o, "imgUrl") != null) b.append("<p><img src=\"").append(esc(str(o, "imgUrl"))).append("\" style=\"max-width:100%\"></p>\n");
        b.append("<div>").append(esc(text).replace("\n", "<br>\n")).append("</div>\n");
        if (str(o, "webUrl") != null) b.append("<p><a href=\"").append(esc(str(o, "webUrl"))).append("\">").append(esc(str(o, "webUrl"))).append("</a></p>\n");
        return b.append("</body></html>\n").toString();
    }

    /** A product not in the seed gets a page named after its bpdNo ("peijian<category><brand><part>"). */
    private JsonObject product(String no) {
        JsonObject o = find(products, "bpdNo", no);
        return o != null || no == null ? o : obj("name", no.replaceFirst("^peijian\\d*", ""), "introduction", "暂无详细介绍");
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (str(o, k) != null) return str(o, k);
        return "";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- helpers

    private JsonArray page(List<JsonObject> rows, Req r, Function<JsonObject, JsonElement> f) {
        int no = r.i("pageNo", 0), size = r.i("rowNo", 10), from = 0, to = rows.size();
        if (!"false".equals(r.s("isPaging")) && no > 0 && size > 0) {
            from = (int) Math.min(to, (long) (no - 1) * size);
            to = Math.min(to, from + size);
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : rows.subList(from, to)) a.add(f.apply(o));
        return a;
    }

    private static JsonObject row(Table t, String id, String missing) {
        JsonObject o = id == null ? null : t.get(id);
        if (o == null) throw new Fail(2, missing);
        return o;
    }

    private static String remove(Table t, String id, String missing) {
        row(t, id, missing);
        t.remove(id);
        return id;
    }

    /** The rows whose keys equal the given values (key, value, key, value...). */
    private static List<JsonObject> all(Table t, String... kv) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t.values()) {
            boolean hit = true;
            for (int i = 0; i < kv.length && hit; i += 2) hit = kv[i + 1] != null && kv[i + 1].equals(str(o, kv[i]));
            if (hit) out.add(o);
        }
        return out;
    }

    private static JsonObject find(Table t, String... kv) {
        List<JsonObject> rows = all(t, kv);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows whose key is empty or equals value (all rows when value is null). */
    private static List<JsonObject> filter(Table t, String key, String value) {
        List<JsonObject> out = new ArrayList<>(t.values());
        if (value != null) out.removeIf(o -> str(o, key) != null && !value.equals(str(o, key)));
        return out;
    }

    private static List<JsonObject> reversed(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static List<String> split(String list) {
        return list == null ? Collections.<String>emptyList() : Arrays.asList(list.trim().split("\\s*[,;，；]\\s*"));
    }

    /** Metres between the row's position and lat/lng; 0 when either is unknown. */
    private static double far(JsonObject o, String latKey, String lngKey, Double lat, Double lng) {
        if (o == null || lat == null || lng == null || !o.has(latKey) || !o.has(lngKey)) return 0;
        double p1 = Math.toRadians(num(o, latKey)), p2 = Math.toRadians(lat);
        double dp = p2 - p1, dl = Math.toRadians(lng - num(o, lngKey));
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** A copy without the inner keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("password")) out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    /** An object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static double num(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void set(JsonObject o, String k, String v) {
        if (v != null) o.addProperty(k, v);
    }

    /** A picture path as the app stores it: "/car/..." even when the app sends it back with its host. */
    private static String rel(String url) {
        return url == null ? null : url.replaceFirst("^https?://[^/]+", "");
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
