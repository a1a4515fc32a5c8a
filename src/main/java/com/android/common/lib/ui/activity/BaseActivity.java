package com.android.common.lib.ui.activity;

import android.app.Activity;

/**
 * Base of the plain (non-fragment) activities.
 */
public class BaseActivity extends Activity {
}
