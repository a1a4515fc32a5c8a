/*
 * Hosts CarModelSelectorFragment to pick a car brand and model, then reports the choice in one of
 * three ways set by the mode extra of the starting Intent. The mode is handed to the fragment as
 * an argument, and the activity registers itself as the fragment's selection listener.
 * onSelectModel therefore receives the pick and finishes the activity in every mode. Leaving
 * through the guide bar returns RESULT_CANCELED.
 */
package com.android.carfriend.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.db.data.CarModel;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.ui.fragment.CarModelSelectorFragment;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.carfriend.utils.EventUtils;
import com.android.common.lib.ui.activity.BaseFragmentActivity;

import de.greenrobot.event.EventBus;

public class CarModelSelectorActivity extends BaseFragmentActivity
		implements CarModelSelectorFragment.OnSelectModelListener {
	public static final int DefaultMode = 0;
	public static final int BrandMode = 1;
	public static final int BrandModeEven = 2;
	public static final String TAG_CAR_MODEL = "model";
	public static final String TAG_CAR_MODEL_BRAND = "brand";
	
	
	@InjectView(R.id.guide_bar)
	protected IvGuideBar guide;
	private CarModelSelectorFragment selector;
	
	private int mode = DefaultMode;
	public static final String Mode = "mode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_model_selector);
		ButterKnife.inject(this);
		Intent it=getIntent();
		mode = it.getIntExtra(Mode, DefaultMode);

		guide.setOnLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		if (selector == null) {
			selector = new CarModelSelectorFragment();
			Bundle arg=new Bundle();
			arg.putInt(Mode, mode);
			
			selector.setArguments(arg);
			selector.setOnSelectModelListener(this);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.rl_fragment_container, selector)
				.commitAllowingStateLoss();
	}

	@Override
	public void onSelectModel(CarModelBrand brand, CarModel model) {
		// DefaultMode returns both brand and model as result extras. BrandModeEven posts a refresh
		// event that carries only the brand name and sets no result, so a caller gets the default
		// canceled result. BrandMode returns only the brand. Any other mode value finishes without
		// a result.
		if (mode == DefaultMode) {
			Intent data = new Intent();
			data.putExtra(TAG_CAR_MODEL_BRAND, brand);
			data.putExtra(TAG_CAR_MODEL, model);
			setResult(RESULT_OK, data);
		}else
		if (BrandModeEven == mode) {
			EventBus.getDefault().post(
					new MyEvent(EventUtils.RefleshCase, brand.name));
		}else
		if (BrandMode == mode) {
			Intent data = new Intent();
			data.putExtra(TAG_CAR_MODEL_BRAND, brand);
			setResult(RESULT_OK, data);
		}

		finish();
	}

}
