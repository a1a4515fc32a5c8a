package com.android.common.lib.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the activities that host support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
