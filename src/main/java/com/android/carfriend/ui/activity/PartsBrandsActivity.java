/*
 * Lists the brands of one parts category together with news articles for that category in a single
 * adapter. The brands come from the local database on SingleThreadExecutor and the news comes from
 * the server through CarPartsModel. Each result is posted as a PartsEvent and put into the adapter
 * on the main thread, in whatever order the two results arrive. The category index from the intent
 * picks the title image and forms the news channel name "peijian" plus the index. Tapping a brand
 * opens PartsBrandDetailActivity with that brand.
 */
package com.android.carfriend.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.CarPartsModel;
import com.android.carfriend.modle.data.Article;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.adapter.CarPartsBrandAdapter;
import com.android.carfriend.ui.event.PartsEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.SingleThreadExecutor;
import com.android.common.lib.ui.widget.GuideBar;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.RetrofitError;

public class PartsBrandsActivity extends MyBaseFragmentActivity {

  /**
   * Extra key for an int category index. The index is used as an array position and as the suffix
   * of the news channel name.
   */
  public static final String TAG_PARTS_CATEGORY_ID = "category_id";

  /**
   * One title image for each category index from 0 to 22; an index outside that range fails when
   * the title is set.
   */
  private static final int[] PARTS_CATEGORY_TITLES = {
          R.drawable.bar_title_parts0,
          R.drawable.bar_title_parts1,
          R.drawable.bar_title_parts2,
          R.drawable.bar_title_parts3,
          R.drawable.bar_title_parts4,
          R.drawable.bar_title_parts5,
          R.drawable.bar_title_parts6,
          R.drawable.bar_title_parts7,
          R.drawable.bar_title_parts8,
          R.drawable.bar_title_parts9,
          R.drawable.bar_title_parts10,
          R.drawable.bar_title_parts11,
          R.drawable.bar_title_parts12,
          R.drawable.bar_title_parts13,
          R.drawable.bar_title_parts14,
          R.drawable.bar_title_parts15,
          R.drawable.bar_title_parts16,
          R.drawable.bar_title_parts17,
          R.drawable.bar_title_parts18,
          R.drawable.bar_title_parts19,
          R.drawable.bar_title_parts20,
          R.drawable.bar_title_parts21,
          R.drawable.bar_title_parts22,
  };

  @InjectView(R.id.list)
  ListView list;

  @InjectView(R.id.guide)
  GuideBar guide;

  private CarPartsBrandAdapter adapter;

  private CarPartsModel model;

  /**
   * Category index from the intent; it is 0 when the extra is absent.
   */
  private int partsCategory = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getExtras() must not be null here; a missing key yields 0.
    partsCategory = getIntent().getExtras().getInt(TAG_PARTS_CATEGORY_ID);

    setContentView(R.layout.activity_parts_brands);
    ButterKnife.inject(this);

    guide.setCenterBackground(PARTS_CATEGORY_TITLES[partsCategory]);
    guide.setOnLeftViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Opens the article list for the same "peijian" channel that the news is loaded from.
    guide.setOnRightViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent it = new Intent(PartsBrandsActivity.this,
                PartsArticleListActivity.class);
        Bundle b = new Bundle();
        b.putString("partsNo", "peijian" + partsCategory);
        it.putExtras(b);
        startActivity(it);
      }
    });

    // The adapter starts with no brands and no news; each one is filled in when its event arrives.
    adapter = new CarPartsBrandAdapter(this, null, null);
    list.setAdapter(adapter);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
              long id) {
        Object item = parent.getItemAtPosition(position);
        // The list holds both brands and articles, so only brand rows open the detail screen;
        // other rows do nothing here.
        if (item instanceof PartsBrand) {
          PartsBrand brand = (PartsBrand) parent
                  .getItemAtPosition(position);
          Intent it = new Intent(PartsBrandsActivity.this,
                  PartsBrandDetailActivity.class);
          Bundle b = new Bundle();
          b.putSerializable(PartsBrandDetailActivity.KEY_PARTS_BARND,
                  brand);
          it.putExtras(b);
          startActivity(it);
        }
      }
    });

    // The two loads are independent, and each event updates only its own part of the adapter.
    getPartsBrands(partsCategory);
    getPartsNews("peijian" + partsCategory);
  }

  /**
   * Dispatches on the event id and casts getData to the list type that matches that id.
   */
  public void onEventMainThread(PartsEvent e) {
    // 1: local parts brands loaded, 2: parts news received
    if (PartsEvent.ID_GOT_PARTS_BRANDS == e.getId()) {
      List<PartsBrand> datas = (List<PartsBrand>) e.getData();

      adapter.setPartsBrands(datas);

      adapter.notifyDataSetChanged();
    } else if (PartsEvent.ID_GOT_PARTS_NEWS == e.getId()) {
      List<Article> datas = (List<Article>) e.getData();

      adapter.setNews(datas);

      adapter.notifyDataSetChanged();

    }
  }

  /**
   * Logging out closes this screen.
   */
  public void onEventMainThread(UserEvent e) {
    // 11: logged out
    if (UserEvent.ID_LOGOUT == e.getId()) {
      finish();
    }
  }

  private void getPartsBrands(final int partsCategory) {
    // The database query runs off the main thread, and the list returns through EventBus as
    // ID_GOT_PARTS_BRANDS.
    SingleThreadExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        List<PartsBrand> datas = AppDbHelper.getInstance()
                .getPartsBrandsOnly(partsCategory);
        EventBus.getDefault().post(
                new PartsEvent(PartsEvent.ID_GOT_PARTS_BRANDS, datas));
      }
    });
  }

  private void getPartsNews(String partsNo) {
    // The model is created on first use.
    if (model == null) {
      model = new CarPartsModel();
    }

    showLoading();

    // Only the first page is requested, at the standard page size from Api.
    model.getPartsNews(partsNo, Api.START_PAGE, Api.PAGE_SIZE,
            new BaseProtocolPageCallback<Article>() {
              @Override
              public void onSuccess(
                      ProtocolResult protocolResult,
                      List<Article> data) {
                EventBus.getDefault().post(
                        new PartsEvent(PartsEvent.ID_GOT_PARTS_NEWS,
                                data));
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
