/*
 * Base for dialog fragments. Subclasses build their view in createView, and onCreateView keeps
 * that view so onDestroyView can detach it from its parent. A subclass that returns a non-empty
 * tag from getTrackPageTag gets MobclickAgent page start and end calls from onResume and onPause.
 * onActivityResult passes each result to every non-null child fragment before its own handling.
 */
package com.android.carfriend.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.lib.util.collection.ListUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment
{
	private View contentView = null;

	protected abstract View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		contentView = createView(inflater, container, savedInstanceState);
		// If createView returns null, DialogFragment's own onCreateView supplies the view.
		return contentView != null ? contentView : super.onCreateView(inflater,
				container, savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The tag is read again in onPause, so it must not change in between or the start and end
		// calls will not pair up.
		String pageTag = getTrackPageTag();
		if (!TextUtils.isEmpty(pageTag)) {
			MobclickAgent.onPageStart(pageTag);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		String pageTag = getTrackPageTag();
		if (!TextUtils.isEmpty(pageTag)) {
			MobclickAgent.onPageEnd(pageTag);
		}
	}

	/**
	 * Returning null or an empty string turns tracking off.
	 */
	protected String getTrackPageTag()
	{
		return null;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Takes the kept view out of its former parent; the field still refers to it until the
		// next onCreateView replaces it.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		FragmentManager fm = getChildFragmentManager();
		List<Fragment> fs = fm.getFragments();
		if (ListUtil.getSize(fs)> 0) {
			for (Fragment f : fs) {
				// A removed child leaves a null slot in the list.
				if (f != null) {
					f.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		// Children receive the result first, and the fragment's own handling runs after them.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
