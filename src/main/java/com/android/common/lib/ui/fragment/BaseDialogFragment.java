/*
 * Lets subclasses supply the dialog fragment's view and removes that view from its parent when the
 * fragment's view is destroyed. A subclass that returns the same view object again can then attach
 * it once more.
 */
package com.android.common.lib.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment whose view comes from createView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private View contentView = null;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = createView(inflater, container, savedInstanceState);
        // A null from createView falls back to DialogFragment's default view.
        return contentView != null ? contentView : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            // Dropping the reference lets the next onCreateView start fresh.
            contentView = null;
        }
    }
}
