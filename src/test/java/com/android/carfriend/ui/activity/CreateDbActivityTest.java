/*
 * Tests for building the catalogue database. The first test starts CreateDbActivity and waits
 * until its tables reach their final row counts. It reads back parts brands, zones and car brands
 * through AppDbUtil, optionally copies the file out, and then waits for the "finish" dialog. The
 * second test saves two hand-made brands into an in-memory database that has AppDbCreater's
 * schema, and checks that each series still finds its own part.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.android.carfriend.AppTest;
import com.android.carfriend.db.AppDbCreater;
import com.android.carfriend.db.AppDbUtil;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.db.data.Parts;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.db.data.PartsSeries;
import com.android.carfriend.db.data.Zone;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 14. With -Dcarfriend.makedb=FILE the database it builds is copied to FILE (the README says how
 * assets/app.db is remade).
 */
public class CreateDbActivityTest extends AppTest {

    @Test
    public void buildsTheCatalogueDatabaseFromTheThreePlists() throws Exception {
        CreateDbActivity tool = start(CreateDbActivity.class, null);
        // A second helper on the tool's context, used to read the same database file the tool is
        // filling.
        AppDbCreater creater = new AppDbCreater(tool);
        SQLiteDatabase db = creater.getReadableDatabase();
        // Polls all three counts together because the tables are filled while the test waits.
        waitFor(() -> DatabaseUtils.queryNumEntries(db, "parts") == 15 && DatabaseUtils.queryNumEntries(db, "zone") == 13
                && DatabaseUtils.queryNumEntries(db, "car_model") == 10);

        List<PartsBrand> brands = AppDbUtil.getPartsBrands(db);
        assertEquals(9, brands.size());
        // Index 5 follows the order in which getPartsBrands returns brands.
        PartsBrand oil = brands.get(5);
        // Fields are joined with spaces so one assert covers category id, id, name and image.
        assertEquals("2 0 恒润机油 恒润机油(1).png", oil.categoryId + " " + oil.id + " " + oil.name + " " + oil.image);
        assertEquals("全合成 7 2", oil.series.get(0).name + " " + oil.series.get(0).id + " " + oil.series.get(0).parts.size());
        assertEquals("恒润10W40半合成机油-1.jpg", oil.series.get(1).parts.get(0).image);
        List<Zone> provinces = AppDbUtil.getZones(db);
        assertEquals("北京市 3 上海市 浦东新区", provinces.get(0).name + " " + provinces.get(0).zones.size() + " "
                + provinces.get(1).name + " " + provinces.get(1).zones.get(1).name);
        List<CarModelBrand> cars = AppDbUtil.getCarModelBrands(db);
        assertEquals("B 本田 思域", cars.get(2).index + " " + cars.get(2).name + " " + cars.get(2).models.get(1).name);

        // Closed before the copy so this helper no longer holds the file open.
        creater.close();
        if (System.getProperty("carfriend.makedb") != null) {
            // REPLACE_EXISTING lets a rerun overwrite the file the property names.
            Files.copy(tool.getDatabasePath(AppDbCreater.DB_NAME).toPath(), Paths.get(System.getProperty("carfriend.makedb")),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("finish", shadowOf(done).getMessage().toString());
    }

    @Test
    public void eachSeriesKeepsItsPartsWhenALaterSeriesIsAddedToAnEarlierBrand() {
        // A null path gives an in-memory database, so this test writes no file.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // onCreate is called directly, only to lay down the tables.
        new AppDbCreater(RuntimeEnvironment.getApplication()).onCreate(db);
        // Brand 0 gets series 9 and brand 1 gets series 2, so the series saved later has the
        // smaller id. Each part must still come back under its own series.
        AppDbUtil.savePartsBrands(db, Arrays.asList(brand(0, 9, "前刹车片"), brand(1, 2, "机油滤清器")));
        List<PartsBrand> brands = AppDbUtil.getPartsBrands(db);
        assertEquals("前刹车片", brands.get(0).series.get(0).parts.get(0).name);
        assertEquals("机油滤清器", brands.get(1).series.get(0).parts.get(0).name);
    }

    private static PartsBrand brand(int id, int seriesId, String part) {
        PartsBrand b = new PartsBrand();
        b.id = id;
        b.name = "品牌" + id;
        PartsSeries s = new PartsSeries();
        s.id = seriesId;
        s.brandId = id;
        s.name = "系列" + seriesId;
        Parts p = new Parts();
        // The part id equals its series id, which keeps ids distinct across the two brands.
        p.id = seriesId;
        p.seriesId = seriesId;
        p.name = part;
        s.parts = Collections.singletonList(p);
        b.series = Collections.singletonList(s);
        return b;
    }
}
