/*
 * Maps the app's catalog objects to and from SQLite tables: parts brands with their series and
 * parts, zones with child zones, and car-model brands with their models. Savers flatten each
 * object tree into rows with insert-or-replace. The list savers wrap all items in one transaction
 * and pass false, so the per-item savers join that transaction instead of opening their own.
 * Readers query with fixed column arrays whose order sets the cursor indices. The whole-tree
 * readers load parent and child tables in matching sort orders, then join them in one forward
 * pass, and every reader returns null rather than an empty result when its first query finds no
 * rows.
 */
package com.android.carfriend.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.carfriend.db.data.CarModel;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.db.data.Parts;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.db.data.PartsSeries;
import com.android.carfriend.db.data.Zone;
import com.android.common.lib.util.collection.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * app db 操作实现
 */
public class AppDbUtil {

    /**
     * Column order for parts_brand reads. Readers fetch by position, so 0 is id, 1 is group_id
     * (PartsBrand.categoryId), 4 is url and 5 is content. Reordering this array without changing
     * the getInt/getString indices would load values into the wrong fields.
     */
    public static String[] brandsCols = new String[]{"id",
            "group_id", "name",
            "image", "url", "content"};

    /**
     * Column order for parts_series reads: 0 id, 1 brand_id, 2 brand_group_id, 3 name.
     * getPartsSeries and getPartsBrands use exactly these indices.
     */
    public static String[] seriesCols = new String[]{
            "id",
            "brand_id",
            "brand_group_id",
            "name"
    };

    /**
     * parts columns, read by position as id, series_id, name and image in getParts and
     * getPartsBrands.
     */
    public static String[] partsCols = new String[]{
            "id",
            "series_id",
            "name",
            "image"
    };

    /**
     * zone columns read by position in getZones; p_id holds the parent zone id, and level
     * separates the top zones getZones reads (0) from the children it attaches (1).
     */
    public static String[] zoneCols = new String[]{
            "id",
            "p_id",
            "level",
            "name",
    };

    /**
     * car_model_brand columns; idx is read back as a string into CarModelBrand.index.
     */
    public static String[] carModelBrandCols = new String[]{
            "id",
            "idx",
            "name",
            "image",
    };

    /**
     * car_model columns, read by position in getCarModels and getCarModelBrands.
     */
    public static String[] carModelCols = new String[]{
            "id",
            "brand_id",
            "name",
            "image",
    };

    /**
     * 保存配件品牌信息
     *
     * @param db
     * @param data
     * @param transactionMode
     */
    public static void savePartsBrand(SQLiteDatabase db, PartsBrand data, boolean transactionMode) {

        // A null brand or database returns before any transaction is opened, so nothing is
        // written.
        if (data == null || db == null) {
            return;
        }

        try {

            // With transactionMode true this call owns a transaction. With false it writes into
            // whatever transaction the caller holds, as savePartsBrands does.
            if (transactionMode) {
                db.beginTransaction();
            }

            //保存品牌信息
            final ContentValues cv = new ContentValues();
            cv.put("id", data.id);
            cv.put("group_id", data.categoryId);
            cv.put("url", data.url);
            cv.put("name", data.name);
            cv.put("image", data.image);
            cv.put("content", data.content);

            // With CONFLICT_REPLACE, a row that collides with an existing one on a unique or
            // primary key replaces it, so saving the same brand again overwrites it instead of
            // failing.
            db.insertWithOnConflict("parts_brand", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

            // Series and their parts are written after the brand inside the same transaction; a
            // brand without series stores only its own row.
            if (ListUtil.getSize(data.series) > 0) {

                //保存系列信息
                for (PartsSeries sItem : data.series) {

                    final ContentValues cv1 = new ContentValues();
                    cv1.put("id", sItem.id);
                    // The series row keeps both brand keys, category id and brand id, and the
                    // readers match a series to a brand only when both values agree.
                    cv1.put("brand_group_id", sItem.brandCategoryId);
                    cv1.put("brand_id", sItem.brandId);
                    cv1.put("name", sItem.name);

                    db.insertWithOnConflict("parts_series", null, cv1, SQLiteDatabase.CONFLICT_REPLACE);

                    if (ListUtil.getSize(sItem.parts) > 0) {

                        //保存配件信息
                        for (Parts pItem : sItem.parts) {

                            final ContentValues cv2 = new ContentValues();
                            cv2.put("id", pItem.id);
                            cv2.put("series_id", pItem.seriesId);
                            cv2.put("name", pItem.name);
                            cv2.put("image", pItem.image);

                            // The part's link comes from pItem.seriesId as the part carries it,
                            // not from sItem.id, and it is the only column the readers use to
                            // attach parts to a series.
                            db.insertWithOnConflict("parts", null, cv2, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }

                }
            }

            // The transaction is marked successful only after every row above was written without
            // an exception; otherwise endTransaction in finally rolls back the whole brand tree.
            if (transactionMode) {
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            // The exception is printed and swallowed, so the caller gets no sign that the save
            // failed.
            e.printStackTrace();
        } finally {
            if (transactionMode) {
                db.endTransaction();
            }
        }
    }

    /**
     * 保存品牌信息
     *
     * @param db
     * @param data
     */
    public static void savePartsBrands(SQLiteDatabase db, List<PartsBrand> data) {
        // Empty input opens no transaction. All brands commit together in one transaction, and
        // each is saved with transactionMode false. savePartsBrand catches its own exceptions, so
        // a failing brand does not stop the loop, and the outer transaction is still marked
        // successful.
        if (ListUtil.getSize(data) > 0) {
            try {
                db.beginTransaction();
                for (PartsBrand item : data) {
                    savePartsBrand(db, item, false);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 获取配件品牌信息, 不包括系列信息
     *
     * @param db
     * @param categoryId
     * @return
     */
    public static List<PartsBrand> getPartsBrandsOnly(SQLiteDatabase db, int categoryId) {

        // Stays null when no brand has this group id, so callers must test for null, not for an
        // empty list.
        List<PartsBrand> ret = null;

        // Filters on group_id, the column saved from PartsBrand.categoryId. The series and parts
        // tables are not read, so each returned brand keeps series unset.
        final Cursor c = db.query("parts_brand", brandsCols, "group_id=?",
                new String[]{String.valueOf(categoryId)}, null, null, "group_id ASC,id ASC");

        if (c != null) {

            if (c.getCount() > 0) {

                //品牌信息
                ret = new ArrayList<PartsBrand>();

                while (c.moveToNext()) {

                    final PartsBrand item = new PartsBrand();
                    item.id = c.getInt(0);
                    item.categoryId = c.getInt(1);
                    item.name = c.getString(2);
                    item.image = c.getString(3);
                    item.url = c.getString(4);
                    item.content = c.getString(5);

                    ret.add(item);
                }
            }

            c.close();
        }


        return ret;
    }

    /**
     * 获取配件品牌信息, 不包括系列信息
     *
     * @param db
     * @return
     */
    public static List<PartsBrand> getPartsBrandsOnly(SQLiteDatabase db) {

        // Same row mapping as the overload above, but over all brands, ordered by group and then
        // id.
        List<PartsBrand> ret = null;

        final Cursor c = db.query("parts_brand", brandsCols, null,
                null, null, null, "group_id ASC,id ASC");

        if (c != null) {

            if (c.getCount() > 0) {

                //品牌信息
                ret = new ArrayList<PartsBrand>();

                while (c.moveToNext()) {

                    final PartsBrand item = new PartsBrand();
                    item.id = c.getInt(0);
                    item.categoryId = c.getInt(1);
                    item.name = c.getString(2);
                    item.image = c.getString(3);
                    item.url = c.getString(4);
                    item.content = c.getString(5);

                    ret.add(item);
                }
            }

            c.close();
        }


        return ret;
    }

    /**
     * Returns one brand's series with their parts filled in. It runs one query for the series,
     * then one getParts query per series row, so a brand with n series costs n+1 queries.
     */
    public static List<PartsSeries> getPartsSeries(SQLiteDatabase db, int brandGroudId, int brandId) {

        List<PartsSeries> series = null;

        // Both brand keys must match, because saved series carry brand_group_id and brand_id
        // together.
        final Cursor c = db.query("parts_series", seriesCols, "brand_group_id=? and brand_id=?",
                new String[]{String.valueOf(brandGroudId), String.valueOf(brandId)}, null, null, "brand_group_id ASC,brand_id ASC");

        final int size = c.getCount();

        if (c != null) {

            if (size > 0) {

                //系列信息
                series = new ArrayList<PartsSeries>(size);

                while (c.moveToNext()) {

                    final PartsSeries sItem = new PartsSeries();

                    sItem.id = c.getInt(0);
                    sItem.brandId = c.getInt(1);
                    sItem.brandCategoryId = c.getInt(2);
                    sItem.name = c.getString(3);

                    //系列下的配件
                    sItem.parts = getParts(db, sItem.id);

                    // A series with no parts keeps parts null, because getParts returns null in
                    // that case.
                    series.add(sItem);

                }
            }

            c.close();
        }

        return series;
    }

    /**
     * Loads the parts of one series in insertion-independent series_id order, or null when the
     * series has none.
     */
    public static List<Parts> getParts(SQLiteDatabase db, int seriesId) {
        List<Parts> parts = null;

        final Cursor c = db.query("parts", partsCols, "series_id=?",
                new String[]{String.valueOf(seriesId)}, null, null, "series_id ASC");

        final int size = c.getCount();

        if (c != null) {

            if (size > 0) {

                //配件信息
                parts = new ArrayList<Parts>(size);

                while (c.moveToNext()) {

                    final Parts pItem = new Parts();
                    pItem.id = c.getInt(0);
                    pItem.seriesId = c.getInt(1);
                    pItem.name = c.getString(2);
                    pItem.image = c.getString(3);

                    parts.add(pItem);
                }
            }

            c.close();
        }

        return parts;
    }

    /**
     * 获取配件品牌信息
     *
     * @param db
     * @return
     */
    public static List<PartsBrand> getPartsBrands(SQLiteDatabase db) {

        // Builds the full brand tree with three whole-table queries instead of one per brand or
        // series, then links rows by walking the three sorted lists in step.
        List<PartsBrand> ret = null;

        final Cursor c1 = db.query("parts_brand", brandsCols, null,
                null, null, null, "group_id ASC,id ASC");

        if (c1 != null) {

            if (c1.getCount() > 0) {

                //品牌信息
                ret = new ArrayList<>();

                while (c1.moveToNext()) {

                    final PartsBrand item = new PartsBrand();
                    item.id = c1.getInt(0);
                    item.categoryId = c1.getInt(1);
                    item.name = c1.getString(2);
                    item.image = c1.getString(3);
                    item.url = c1.getString(4);
                    item.content = c1.getString(5);

                    ret.add(item);
                }

                // Series and parts are read only when at least one brand exists. Their sort
                // brand_group_id, brand_id, id follows the brand order group_id, id, so series of
                // one brand are adjacent and appear in the same order as their brands.
                List<PartsSeries> series = new ArrayList<>();

                //品牌下对应的系列
                final Cursor c2 = db.query("parts_series",
                        seriesCols, null, null, null, null,
                        "brand_group_id ASC,brand_id ASC,id ASC");

                if (c2 != null) {
                    if (c2.getCount() > 0) {

                        while (c2.moveToNext()) {
                            final PartsSeries sItem = new PartsSeries();

                            sItem.id = c2.getInt(0);
                            sItem.brandId = c2.getInt(1);
                            sItem.brandCategoryId = c2.getInt(2);
                            sItem.name = c2.getString(3);

                            series.add(sItem);
                        }
                    }

                    c2.close();
                }

                //系列下的配件
                List<Parts> parts = new ArrayList<>();

                // Parts follow their series' order: brand group, brand, then series id.
                final Cursor c3 = db.query("parts", partsCols, null, null, null, null,
                        "(SELECT brand_group_id FROM parts_series WHERE parts_series.id=series_id) ASC,"
                                + "(SELECT brand_id FROM parts_series WHERE parts_series.id=series_id) ASC,series_id ASC");

                if (c3 != null) {

                    if (c3.getCount() > 0) {
                        while (c3.moveToNext()) {

                            final Parts pItem = new Parts();
                            pItem.id = c3.getInt(0);
                            pItem.seriesId = c3.getInt(1);
                            pItem.name = c3.getString(2);
                            pItem.image = c3.getString(3);

                            parts.add(pItem);
                        }
                    }

                    c3.close();
                }

                // i and j are never reset. They move through series and parts once across all
                // brands. Series and parts both come in the brands' group-then-id order and then by
                // series id, so each brand's series and each series' parts sit together.
                int i = 0, j = 0;

                // Number of parts; the inner part scan stops here.
                final int pCount = ListUtil.getSize(parts);

                //组合映射
                for (PartsBrand tmp : ret) {

                    // The pass is a merge. For each brand, series are taken from position i while
                    // they carry that brand's keys. After each matching series, parts are taken
                    // from position j while their series_id equals its id. The first mismatch
                    // leaves the position for the next brand or series.
                    final int count = series.size();

                    INNER:
                    for (; i < count; i++) {

                        final PartsSeries sTmp = series.get(i);

                        // Example: brands (group 1, id 1) and (1, 2); series 10 and 11 of brand 1
                        // and 12 of brand 2; parts with series ids 10, 10, 11, 12. Brand 1 takes
                        // series 10 and parts 0 and 1, stopping at 11. It then takes series 11 and
                        // part 2, stopping at 12, and stops its series scan at series 12. Brand 2
                        // resumes at i=2 and j=3, taking series 12 and part 3.
                        if (sTmp.brandCategoryId == tmp.categoryId && sTmp.brandId == tmp.id) {

                            // Lists are created only on the first match, so a brand with no series
                            // keeps series null, just as a series with no parts keeps parts null.
                            if (tmp.series == null) {
                                tmp.series = new ArrayList<>();
                            }

                            tmp.series.add(sTmp);

                            //配件分组
                            PART_INNER:
                            for (; j < pCount; j++) {
                                final Parts pTmp = parts.get(j);

                                if (pTmp.seriesId == sTmp.id) {

                                    if (sTmp.parts == null) {
                                        sTmp.parts = new ArrayList<>();
                                    }

                                    sTmp.parts.add(pTmp);

                                } else {
                                    // j stays on this part, so the next series starts its parts
                                    // scan here.
                                    break PART_INNER;
                                }
                            }

                        } else {
                            // i stays on this series, which belongs to a later brand, so the next
                            // brand's scan starts here.
                            break INNER;
                        }
                    }
                }
            }

            c1.close();
        }

        return ret;
    }

    /**
     * Finds a brand by exact name. When several rows share the name, the first by group_id and
     * then id wins; series are not loaded.
     */
    public static PartsBrand getPartsBrand(SQLiteDatabase db, String name) {
        PartsBrand ret = null;

        Cursor c1 = db.query("parts_brand", brandsCols, "name=?",
                new String[]{name}, null, null, "group_id ASC,id ASC");

        if (c1 != null) {

            if (c1.getCount() > 0) {

                //品牌信息
                ret = new PartsBrand();

                // A cursor starts before its first row, so it must be moved before any getInt or
                // getString call.
                c1.moveToFirst();

                ret.id = c1.getInt(0);
                ret.categoryId = c1.getInt(1);
                ret.name = c1.getString(2);
                ret.image = c1.getString(3);
                ret.url = c1.getString(4);
                ret.content = c1.getString(5);

            }

            c1.close();
        }

        return ret;
    }

    /**
     * 保存片区信息
     *
     * @param db
     * @param data
     * @param transactionMode
     */
    public static void saveZone(SQLiteDatabase db, Zone data, boolean transactionMode) {

        // A null zone or database returns before any transaction is opened.
        if (data == null || db == null) {
            return;
        }

        try {

            if (transactionMode) {
                db.beginTransaction();
            }

            ContentValues cv = new ContentValues();

            cv.put("id", data.id);
            cv.put("p_id", data.parentId);
            cv.put("level", data.level);
            cv.put("name", data.name);

            // Insert-or-replace, as for brands, so saving a zone with an existing key overwrites
            // that row.
            db.insertWithOnConflict("zone", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

            if (ListUtil.getSize(data.zones) > 0) {
                for (Zone item : data.zones) {
                    // Children are saved recursively with transactionMode false, so a whole
                    // subtree of any depth is written inside the top-level call's transaction.
                    saveZone(db, item, false);
                }
            }

            if (transactionMode) {
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (transactionMode) {
                db.endTransaction();
            }
        }
    }

    /**
     * Saves all zones, including their nested children, in one transaction; empty input opens
     * none. Each saveZone call catches its own exceptions.
     */
    public static void saveZones(SQLiteDatabase db, List<Zone> data) {

        if (ListUtil.getSize(data) > 0) {
            try {
                db.beginTransaction();

                for (Zone item : data) {
                    saveZone(db, item, false);
                }

                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

    }

    /**
     * Reads only two levels: top zones (level 0) sorted by id and their children (level 1) sorted
     * by parent id. It then attaches the children in one merge pass, so deeper levels that
     * saveZone stores are not returned.
     */
    public static List<Zone> getZones(SQLiteDatabase db) {

        List<Zone> zones = null;
        List<Zone> childZones = null;

        Cursor c1 = db.query("zone", zoneCols, "level=0", null, null, null, "id ASC");

        final int size = c1.getCount();

        if (c1 != null) {

            if (size > 0) {

                zones = new ArrayList<>(size);

                while (c1.moveToNext()) {

                    final Zone item = new Zone();

                    item.id = c1.getLong(0);
                    item.parentId = c1.getLong(1);
                    item.level = c1.getInt(2);
                    item.name = c1.getString(3);

                    zones.add(item);
                }
            }

            c1.close();
        }

        // The cursor variable is reused for the second query after the first cursor is closed.
        c1 = db.query("zone", zoneCols, "level=1", null, null, null, "p_id ASC");

        final int childSize = c1.getCount();

        if (c1 != null) {

            if (childSize > 0) {

                childZones = new ArrayList<>(childSize);

                while (c1.moveToNext()) {

                    final Zone item = new Zone();

                    item.id = c1.getLong(0);
                    item.parentId = c1.getLong(1);
                    item.level = c1.getInt(2);
                    item.name = c1.getString(3);

                    childZones.add(item);
                }
            }

            c1.close();
        }

        if (ListUtil.getSize(zones) > 0 && ListUtil.getSize(childZones) > 0) {

            // Example: top zones 1 and 2, children with p_id 1, 1, 2. Zone 1 takes children 0 and
            // 1 and stops at p_id 2 with i=2; zone 2 resumes there and takes child 2. The id ASC
            // and p_id ASC orders keep each parent's children adjacent and in parent order.
            int i = 0;

            for (Zone item : zones) {
                LOOP:
                for (; i < childSize; i++) {

                    final Zone child = childZones.get(i);

                    if (item.id == child.parentId) {

                        if (item.zones == null) {
                            item.zones = new ArrayList<>();
                        }

                        item.zones.add(child);

                    } else {
                        // i is not reset, so the next top zone resumes at this child.
                        break LOOP;
                    }
                }
            }
        }

        return zones;
    }

    //车型信息
    public static void saveCarModel(SQLiteDatabase db, CarModel data, boolean transactionMode) {

        // A null model or database writes nothing. A model has no child rows, so only the
        // car_model row is stored.
        if(data == null || db == null){
            return;
        }

        try{
            if(transactionMode){
                db.beginTransaction();
            }

            ContentValues cv = new ContentValues();

            cv.put("id", data.id);
            cv.put("brand_id", data.brandId);
            cv.put("name", data.name);
            cv.put("image", data.image);

            db.insertWithOnConflict("car_model", null, cv, SQLiteDatabase.CONFLICT_REPLACE);


            if(transactionMode){
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(transactionMode){
               db.endTransaction();
            }
        }
    }

    public static void saveCarModelBrand(SQLiteDatabase db, CarModelBrand data, boolean transactionMode) {

        if (data == null || db == null) {
            return;
        }

        try {
            if (transactionMode) {
                db.beginTransaction();
            }

            ContentValues cv = new ContentValues();

            cv.put("id", data.id);
            // CarModelBrand.index is stored in the idx column.
            cv.put("idx", data.index);
            cv.put("name", data.name);
            cv.put("image", data.image);

            db.insertWithOnConflict("car_model_brand", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

            // Models are saved with transactionMode false, so they commit or roll back together
            // with their brand.
            if(ListUtil.getSize(data.models) > 0){
                for(CarModel cmItem : data.models){
                    saveCarModel(db, cmItem, false);
                }
            }

            if (transactionMode) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (transactionMode) {
                db.endTransaction();
            }
        }
    }

    /**
     * Saves all car-model brands and their models in one transaction; empty input opens none.
     */
    public static void saveCarModelBrands(SQLiteDatabase db, List<CarModelBrand> data) {

        if (ListUtil.getSize(data) > 0) {

            try {
                db.beginTransaction();

                for (CarModelBrand cmbItem : data) {

                    saveCarModelBrand(db, cmbItem, false);
                }

                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Models of one brand in id order, or null when the brand has none.
     */
    public static List<CarModel> getCarModels(SQLiteDatabase db, long brandId) {

        List<CarModel> list = null;

        Cursor c = db.query("car_model", carModelCols, "brand_id=?"
                , new String[]{String.valueOf(brandId)}, null, null, "id ASC");

        if (c != null) {

            if (c.getCount() > 0) {

                list = new ArrayList<>();

                while (c.moveToNext()) {

                    final CarModel item = new CarModel();
                    item.id = c.getLong(0);
                    item.brandId = c.getLong(1);
                    item.name = c.getString(2);
                    item.image = c.getString(3);

                    list.add(item);
                }
            }

            c.close();
        }

        return list;
    }

    /**
     * Uses the same load-then-merge pattern as getZones. Brands are read by id, and models by
     * brand_id and then id, so each brand's models sit together in brand order. Brands without
     * models keep models null.
     */
    public static List<CarModelBrand> getCarModelBrands(SQLiteDatabase db) {

        List<CarModelBrand> brands = null;
        List<CarModel> models = null;

        Cursor c1 = db.query("car_model_brand", carModelBrandCols, null, null, null, null, "id ASC");

        if (c1 != null) {

            final int size = c1.getCount();

            if (size > 0) {

                brands = new ArrayList<>(size);

                while (c1.moveToNext()) {

                    final CarModelBrand item = new CarModelBrand();

                    item.id = c1.getLong(0);
                    item.index = c1.getString(1);
                    item.name = c1.getString(2);
                    item.image = c1.getString(3);

                    brands.add(item);
                }
            }

            c1.close();
        }


        c1 = db.query("car_model", carModelCols, null, null, null, null, "brand_id ASC,id ASC");

        if (c1 != null) {

            final int size = c1.getCount();

            if (size > 0) {

                models = new ArrayList<>();

                while (c1.moveToNext()) {

                    final CarModel item = new CarModel();
                    item.id = c1.getLong(0);
                    item.brandId = c1.getLong(1);
                    item.name = c1.getString(2);
                    item.image = c1.getString(3);

                    models.add(item);
                }
            }

            c1.close();
        }

        if (ListUtil.getSize(brands) > 0 && ListUtil.getSize(models) > 0) {


            // i is shared across brands, so each brand resumes at the first model its predecessor
            // did not take.
            int i = 0;
            final int size = ListUtil.getSize(models);

            for (CarModelBrand bItem : brands) {

                LOOP:
                for (; i < size; i++) {

                    final CarModel mItem = models.get(i);

                    if (mItem.brandId == bItem.id) {

                        if (bItem.models == null) {
                            bItem.models = new ArrayList<>();
                        }

                        bItem.models.add(mItem);
                    } else {
                        // A model of another brand ends this brand's scan and is left for the next
                        // brand.
                        break LOOP;
                    }
                }

            }
        }

        return brands;
    }

    public static CarModelBrand getCarModelBrand(SQLiteDatabase db, String brandName) {

        CarModelBrand brand = null;

        // No sort order is given, so with duplicate names the row returned depends on SQLite.
        Cursor c1 = db.query("car_model_brand", carModelBrandCols, "name=?", new String[]{brandName}, null, null, null);

        if (c1 != null) {

            if (c1.getCount() > 0) {

                brand = new CarModelBrand();
                // A cursor starts before its first row, so it must be moved before reading.
                c1.moveToFirst();

                brand.id = c1.getLong(0);
                brand.index = c1.getString(1);
                brand.name = c1.getString(2);
                brand.image = c1.getString(3);
            }

            c1.close();
        }

        return brand;
    }

}
