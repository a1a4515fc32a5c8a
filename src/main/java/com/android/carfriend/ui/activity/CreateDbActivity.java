/*
 * Builds the app's database from three plist files in the assets, then processes the parts images
 * and shows a finish dialog when that image work is done. The parts, city and car model plists are
 * each parsed by PListToDbModel, and their records are saved through AppDbCreater as each listener
 * fires. The image step runs on a separate thread that reads the parts brands back through
 * AppDbHelper. If opening an asset throws, the plists after it in the try block are skipped.
 */
package com.android.carfriend.ui.activity;

import android.os.Bundle;

import com.android.carfriend.db.AppDbCreater;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.db.data.Zone;
import com.android.carfriend.modle.PListToDbModel;
import com.android.carfriend.ui.TipsUtil;
import com.android.common.lib.ui.activity.BaseFragmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateDbActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final AppDbCreater creater = new AppDbCreater(getApplicationContext());
		AppDbHelper.init(this);

		// The three plists in the assets are read on their own threads and saved as they come.
		PListToDbModel plist = new PListToDbModel();
		try {
			plist.getParts(getAssets().open("parts.plist"), new PListToDbModel.OnReadPListListener<ArrayList<ArrayList<PartsBrand>>>() {
				@Override
				public void onReadPList(ArrayList<ArrayList<PartsBrand>> categories) {
					// parts.plist arrives as a list of categories, each one a list of brands, and
					// it is saved one category at a time.
					for (ArrayList<PartsBrand> brands : categories) {
						creater.savePartsBrands(brands);
					}
				}
			});
			plist.getCitys(getAssets().open("citys.plist"), new PListToDbModel.OnReadPListListener<List<Zone>>() {
				@Override
				public void onReadPList(List<Zone> zones) {
					creater.saveZones(zones);
				}
			});
			plist.getCarModels(getAssets().open("carmodels.plist"), new PListToDbModel.OnReadPListListener<List<CarModelBrand>>() {
				@Override
				public void onReadPList(List<CarModelBrand> brands) {
					creater.saveCarModelBrands(brands);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				AppDbHelper.init(CreateDbActivity.this);

				PListToDbModel model = new PListToDbModel();
				model.handlePartsImage();

				List<PartsBrand> brands = AppDbHelper.getInstance()
						.getPartsBrands();
				model.modifyPartsImageNames(brands);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						TipsUtil.showDialog(CreateDbActivity.this, "finish");
					}
				});
			}
		}).start();

	}

}
