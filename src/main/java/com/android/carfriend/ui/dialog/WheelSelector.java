/*
 * Builds bottom dialogs that hold one, two or three scrolling wheels of text items, with cancel
 * and confirm buttons. Each method inflates the shared dialog layout and puts the matching one-,
 * two- or three-wheel layout into its container. It gives each wheel a TextSelectorAdapter over
 * its list, then shows the dialog and returns it. All callbacks go through
 * OnWheelViewsChangedListener, which receives the wheel views themselves rather than positions, so
 * the listener reads the current items from them. Per-wheel listeners fire when a wheel changes.
 * The final listener fires only on confirm, just before the dialog closes.
 */
package com.android.carfriend.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.carfriend.R;
import com.android.carfriend.ui.adapter.TextSelectorAdapter;
import com.android.common.lib.ui.dialog.BottomDialogBuilder;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class WheelSelector {

    /**
     * Cancel, back or a tap outside closes the dialog without calling l. Confirm calls l with the
     * single wheel and then closes the dialog. A null l is allowed.
     */
    public static Dialog showOneWheel(Context context, List<String> items,
            final OnWheelViewsChangedListener l) {
        View contentView = View.inflate(context, R.layout.dialog_wheel_selector, null);
        TextView btnCancel = (TextView)contentView.findViewById(R.id.tv_cancel);
        TextView btnConfirm = (TextView)contentView.findViewById(R.id.tv_confirm);
        RelativeLayout rlSelectorContainer = (RelativeLayout)contentView
                .findViewById(R.id.selector_container);

        BottomDialogBuilder builder = new BottomDialogBuilder(context);
        final Dialog dlg = builder
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContentView(contentView)
                .build();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // The wheel layout is inflated without a parent and added to the container afterwards.
        View selector = View.inflate(context, R.layout.one_wheel, null);
        rlSelectorContainer.addView(selector);
        // The selector only has layout params after addView, which gives it RelativeLayout params
        // because it had none. That is why the cast holds. The params are then set to fill the
        // container.
        LayoutParams lp = (LayoutParams)selector.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        selector.setLayoutParams(lp);

        final WheelView wheel = (WheelView)selector.findViewById(R.id.wheel);
        wheel.setViewAdapter(new TextSelectorAdapter(context, items));

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onWheelViewsChanged(wheel);
                }
                dlg.dismiss();
            }
        });

        dlg.show();
        return dlg;
    }

    /**
     * l1 fires when the first wheel changes and l2 when the second does. Both pass the two wheels,
     * so each can read the other wheel's position. Any of l1, l2 and l may be null.
     */
    public static Dialog showTwoWheel(Context context, List<String> items1, List<String> items2,
            final OnWheelViewsChangedListener l1, final OnWheelViewsChangedListener l2,
            final OnWheelViewsChangedListener l) {
        View contentView = View.inflate(context, R.layout.dialog_wheel_selector, null);
        TextView btnCancel = (TextView)contentView.findViewById(R.id.tv_cancel);
        TextView btnConfirm = (TextView)contentView.findViewById(R.id.tv_confirm);
        RelativeLayout rlSelectorContainer = (RelativeLayout)contentView
                .findViewById(R.id.selector_container);

        BottomDialogBuilder builder = new BottomDialogBuilder(context);
        final Dialog dlg = builder
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContentView(contentView)
                .build();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        View selector = View.inflate(context, R.layout.two_wheel, null);
        rlSelectorContainer.addView(selector);
        LayoutParams lp = (LayoutParams)selector.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        selector.setLayoutParams(lp);

        final WheelView wheel1 = (WheelView)selector.findViewById(R.id.wheel1);
        final WheelView wheel2 = (WheelView)selector.findViewById(R.id.wheel2);
        wheel1.setViewAdapter(new TextSelectorAdapter(context, items1));
        wheel2.setViewAdapter(new TextSelectorAdapter(context, items2));
        // The wheel argument of onChanged is ignored. Both wheels are always passed in the order
        // wheel1, wheel2, whichever one moved.
        wheel1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (l1 != null) {
                    l1.onWheelViewsChanged(wheel1, wheel2);
                }
            }
        });
        wheel2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (l2 != null) {
                    l2.onWheelViewsChanged(wheel1, wheel2);
                }
            }
        });
        // l reads both wheels before dismiss, so it sees their final positions while the dialog is
        // still open.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onWheelViewsChanged(wheel1, wheel2);
                }

                dlg.dismiss();
            }
        });

        dlg.show();
        return dlg;
    }

    /**
     * The parameter order differs from showTwoWheel. The three change listeners come before
     * items3, and the confirm listener l comes last.
     */
    public static Dialog showThreeWheel(Context context, List<String> items1, List<String> items2,
            final OnWheelViewsChangedListener l1, final OnWheelViewsChangedListener l2,
            final OnWheelViewsChangedListener l3,
            List<String> items3, final OnWheelViewsChangedListener l) {
        View contentView = View.inflate(context, R.layout.dialog_wheel_selector, null);
        TextView btnCancel = (TextView)contentView.findViewById(R.id.tv_cancel);
        TextView btnConfirm = (TextView)contentView.findViewById(R.id.tv_confirm);
        RelativeLayout rlSelectorContainer = (RelativeLayout)contentView
                .findViewById(R.id.selector_container);

        BottomDialogBuilder builder = new BottomDialogBuilder(context);
        final Dialog dlg = builder
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContentView(contentView)
                .build();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // The same fill-the-container step as in the other two methods, applied here to the
        // three-wheel layout.
        View selector = View.inflate(context, R.layout.three_wheel, null);
        rlSelectorContainer.addView(selector);
        LayoutParams lp = (LayoutParams)selector.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        selector.setLayoutParams(lp);

        final WheelView wheel1 = (WheelView)selector.findViewById(R.id.wheel1);
        final WheelView wheel2 = (WheelView)selector.findViewById(R.id.wheel2);
        final WheelView wheel3 = (WheelView)selector.findViewById(R.id.wheel3);
        wheel1.setViewAdapter(new TextSelectorAdapter(context, items1));
        wheel2.setViewAdapter(new TextSelectorAdapter(context, items2));
        wheel3.setViewAdapter(new TextSelectorAdapter(context, items3));
        // Every change listener in this dialog receives all three wheels in the fixed order
        // wheel1, wheel2, wheel3, no matter which wheel moved.
        wheel1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (l1 != null) {
                    l1.onWheelViewsChanged(wheel1, wheel2, wheel3);
                }
            }
        });
        wheel2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (l2 != null) {
                    l2.onWheelViewsChanged(wheel1, wheel2, wheel3);
                }
            }
        });
        wheel3.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (l3 != null) {
                    l3.onWheelViewsChanged(wheel1, wheel2, wheel3);
                }
            }
        });
        // Confirm passes all three wheels to l and then dismisses. Without l it only closes the
        // dialog.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onWheelViewsChanged(wheel1, wheel2, wheel3);
                }

                dlg.dismiss();
            }
        });

        dlg.show();
        return dlg;
    }

    /**
     * One listener type serves all three dialogs. The wheels arrive as varargs in the order
     * wheel1, wheel2, wheel3, and wheels.length is 1, 2 or 3 depending on which method showed the
     * dialog. A listener shared between dialogs must check that length before reading a wheel.
     */
    public static interface OnWheelViewsChangedListener {

        public void onWheelViewsChanged(WheelView... wheels);

    }
}
