/*
 * Shows a list in a styled dialog that is kept as one static instance per owning context and
 * configured through chained setters. getInstance builds the dialog and its content through init;
 * callers then attach an adapter and an item listener. dismiss clears the shared reference, so the
 * next getInstance builds a new dialog. Tapping an item runs the caller's listener and then
 * dismisses.
 */
package com.android.carfriend.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.carfriend.R;

/**
 * 自定义对话框样式
 */
public class ListWithoutHeadDialog extends Dialog {
    private ListView list;
    /**
     * volatile so that the double-checked lock in getInstance sees a fully built dialog from any
     * thread.
     */
    private static volatile ListWithoutHeadDialog instance = null;
    /**
     * Decides whether a tap on the root layout dismisses; both isCancelable setters write it, so
     * the last call wins.
     */
    private boolean isCancelable = true;

    private ListWithoutHeadDialog(Context context) {
        super(context);
        init(context);
    }

    private ListWithoutHeadDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Returns the existing dialog only if it was built for this context. One left behind by
     * another Activity, such as one that finished while it showed, is replaced by a new one.
     */
    public static ListWithoutHeadDialog getInstance(Context context) {
        if (instance == null || instance.getOwnerActivity() != context) {
            synchronized (ListWithoutHeadDialog.class) {
                // Checked again under the lock so two threads that pass the first check together
                // build only one dialog.
                if (instance == null || instance.getOwnerActivity() != context) {
                    instance = new ListWithoutHeadDialog(context, R.style.MyDialogStyle);
                }
            }
        }
        return instance;
    }

    @Override
    public void dismiss() {
        // Clearing the reference first means a dismissed dialog is never handed out again,
        // including one closed by an item tap.
        instance = null;
        super.dismiss();
    }

    private void init(Context context) {
        View mDialogView = View.inflate(context, R.layout.mydialog_layout, null);
        list = (ListView) mDialogView.findViewById(R.id.listview);
        RelativeLayout layout = (RelativeLayout) mDialogView.findViewById(R.id.layout);
        setContentView(mDialogView);
        // Taps on the root layout dismiss only while isCancelable is true.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCancelable) {
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shrinks the window to its content size once the base class has created it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

    }

    /**
     * Replaces any earlier item listener; the wrapper calls the given one, which may be null, and
     * then dismisses.
     */
    public ListWithoutHeadDialog setMyDialogListViewListener(final AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        return this;
    }

    public ListWithoutHeadDialog setMyDialogListAdapter(BaseAdapter adapter) {
        list.setAdapter(adapter);
        return this;
    }

    public ListWithoutHeadDialog isCancelableOnTouchOutside(boolean cancelable) {
        isCancelable = cancelable;
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ListWithoutHeadDialog isCancelable(boolean cancelable) {
        isCancelable = cancelable;
        this.setCancelable(cancelable);
        return this;
    }
}
