package com.android.carfriend.ui.activity;

import android.os.Bundle;

import com.android.carfriend.db.AppDbCreater;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.modle.PListToDbModel;
import com.android.carfriend.ui.TipsUtil;
import com.android.common.lib.ui.activity.BaseFragmentActivity;

import java.util.List;

public class CreateDbActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppDbCreater(getApplicationContext());
		AppDbHelper.init(this);

		// Image handling and renaming run off the UI thread. The dialog must go back through
		// runOnUiThread.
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
