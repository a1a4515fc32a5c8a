/*
 * Lets the user pick parts brands category by category and returns the picked set to the caller.
 * The selected list arrives in the intent extras and is shared with every brand adapter built. It
 * is sent back with RESULT_OK when the right guide button is pressed. Tapping a category loads its
 * brands on a single background thread, then an EventBus PartsEvent carries them to
 * onEventMainThread, which swaps in a new brand adapter.
 */
package com.android.carfriend.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.modle.Api;
import com.android.carfriend.ui.adapter.CarPartsBrandSelectorAdapter;
import com.android.carfriend.ui.adapter.CarPartsCategoryAdapter;
import com.android.carfriend.ui.event.PartsEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.SingleThreadExecutor;
import com.android.common.lib.ui.widget.GuideBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PartsBrandsSelectorActivity extends MyBaseFragmentActivity {

    /**
     * Category labels in list order; an entry's position is the category id used for loading and
     * as the allBrands key.
     */
    private static final String[] PARTS_CATEGORIES;

    static {
        PARTS_CATEGORIES = new String[]{"轮毂", "轮胎", "油品", "空气套件", "进气系统", "排气系统",
                "制动系统", "悬挂系统", "火花塞", "点火系统", "户外设备", "车身强化", "音响导航",
                "汽车电池", "灯光系统", "行车电脑", "汽车外观", "玻璃膜", "涡轮套件", "泄压阀",
                "冷却系统", "塞车用品", "护理用品"};
    }

    @InjectView(R.id.lv_categories)
    protected ListView lvCategories;

    @InjectView(R.id.guide_bar)
    protected GuideBar guide;

    @InjectView(R.id.lv_brands)
    protected ListView lvBrands;

    /**
     * Brand lists keyed by category position; a hit on click reposts the stored list instead of
     * loading it again.
     */
    private SparseArray<List<PartsBrand>> allBrands;

    public static final String KEY_SELECTED_BRANDS = "selected_brands";

    /**
     * Brands the user has chosen, handed to each brand adapter and returned as the result; it is
     * never null after onCreate.
     */
    private ArrayList<PartsBrand> brands;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        if (null != bundle) {
            brands = (ArrayList<PartsBrand>) (bundle
                    .getSerializable(KEY_SELECTED_BRANDS));
        }

        // An absent bundle or a missing extra leaves brands null, so an empty list is used
        // instead.
        brands = null == brands ? new ArrayList<PartsBrand>() : brands;
        allBrands = null == allBrands ? new SparseArray<List<PartsBrand>>() : allBrands;

        // Default result, so leaving by back or by the left button reports a cancel, and only the
        // right button reports RESULT_OK.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_parts_brand_selector);

        // Must follow setContentView, because the views are looked up in the inflated layout and
        // guide is used right after.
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
                Intent intent = new Intent();
                intent.putExtra(KEY_SELECTED_BRANDS, brands);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                List<PartsBrand> data = allBrands.get(position);

                if (null != data) {
                    // Takes the same event path as a fresh load, so the brand list is only ever
                    // replaced in one place.
                    EventBus.getDefault().post(new PartsEvent(PartsEvent.ID_GOT_PARTS_BRANDS, data));
                    return;
                }

                getPartsBrands(position);
            }
        });

        renderData(PARTS_CATEGORIES);
    }

    /**
     * Every adapter built here is given the same brands list, the one returned as the result,
     * while data changes with the category.
     */
    public void onEventMainThread(PartsEvent event) {

        if (PartsEvent.ID_GOT_PARTS_BRANDS == event.getId()) {
            List<PartsBrand> data = (List<PartsBrand>) event.getData();
            CarPartsBrandSelectorAdapter adapter = new CarPartsBrandSelectorAdapter(this,
                    data, brands);
            lvBrands.setAdapter(adapter);
            return;
        }

    }

    public void onEventMainThread(UserEvent event) {
        if (UserEvent.ID_LOGOUT == event.getId()) {
            finish();
            return;
        }

    }

    /**
     * Fills the category list and loads the first category's brands so the brand list is populated
     * on start.
     */
    private void renderData(String[] categories) {
        CarPartsCategoryAdapter adapter = new CarPartsCategoryAdapter(this, categories);
        lvCategories.setAdapter(adapter);
        getPartsBrands(0);
    }

    /**
     * Runs the lookup on the shared single-thread executor instead of the main thread; the result
     * comes back only as a posted PartsEvent.
     */
    private void getPartsBrands(final int categoryId) {
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<PartsBrand> data;

                // The air kit category has a single built-in brand instead of database entries
                if (Api.PARTS_BRAND_AIR_SET_CATEGORY == categoryId) {
                    data = new ArrayList<PartsBrand>(1);
                    PartsBrand b = new PartsBrand();
                    b.categoryId = categoryId;
                    b.id = Integer.MAX_VALUE;
                    b.name = "空气套件";
                    b.image = "空气套件(1).jpg";

                    data.add(b);
                } else {
                    data = AppDbHelper.getInstance().getPartsBrandsOnly(categoryId);
                }

                EventBus.getDefault().post(new PartsEvent(
                        PartsEvent.ID_GOT_PARTS_BRANDS, data));

            }
        });
    }

}
