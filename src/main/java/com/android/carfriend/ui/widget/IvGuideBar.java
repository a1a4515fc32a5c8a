/*
 * Builds a three-part title bar with left, center and right slots from the iv_guide_bar layout,
 * choosing what each slot shows from numeric mode attributes read once at inflation. The
 * two-argument constructor runs initView, which reads every attribute, looks up the child views,
 * then runs one switch per slot to set visibility, images, text, colors and click listeners. The
 * public setters afterwards change one child at a time. The listener and unread setters also keep
 * their value in a field. Every setter does nothing while its child field is null, which holds
 * after the one-argument constructor or when no attribute set was given.
 */
package com.android.carfriend.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carfriend.R;

public class IvGuideBar extends RelativeLayout {

    /**
     * Slot containers and their children, assigned by initView only when an attribute set is
     * present; otherwise they stay null.
     */
    private LinearLayout left_layout, center_layout, right_layout;
    private ImageView center_iv, left_iv;
    private TextView left_tv, center_tv;
    private ImageView right_iv;
    private RelativeLayout right_text_layout;
    private RelativeLayout layout_third;
    private ImageView right_third_iv;
    private TextView right_tv;

    /**
     * Listeners are kept in fields so a setter records them even when the target view is null;
     * initView attaches any that are already set.
     */
    private OnClickListener onLeftClickListener;
    private OnClickListener onCenterClickListener;
    private OnClickListener onRightThirdClickListener;
    private OnClickListener onRightClickListener;
    /**
     * Whether the unread dot for the third right image starts visible; initView reads it in right
     * mode 3 only.
     */
    private boolean isUnread = false;
    private ImageView iv_unread;
    /**
     * Same as isUnread, for the dot by the right text; initView reads it in right mode 2 only.
     */
    private boolean isUnreadRightTv = false;
    private ImageView right_tv_unread;

    /**
     * Inflates nothing and finds no children, so every view field stays null and every setter is a
     * no-op on a bar built this way.
     */
    public IvGuideBar(Context context) {
        super(context);
    }

    /**
     * Used for inflation from XML; all setup happens in initView.
     */
    public IvGuideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Inflates the layout into this view, reads the attributes, then configures left, center and
     * right in that order. Children are looked up only inside the attrs != null block, so with
     * null attrs the layout is inflated but no field is assigned.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.iv_guide_bar, this);

        if (attrs != null) {
            // Every value is copied out before recycle() below, because a TypedArray must not be
            // read after it is recycled.
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ivGuideBar);

            // Each mode defaults to 0, which hides its slot. Text is read twice, as a string and
            // as a resource id; colors are read as a value with default -1 and as a resource id.
            int leftMode = arr.getInt(R.styleable.ivGuideBar_leftMode, 0);
            int lIvRes = arr.getResourceId(R.styleable.ivGuideBar_leftImage, 0);
            String lTvString = arr.getString(R.styleable.ivGuideBar_leftText);
            int lTvRes = arr.getResourceId(R.styleable.ivGuideBar_leftText, 0);
            // -1 is the "no color given" marker and also the value of opaque white (0xFFFFFFFF),
            // so a literal white given directly is not applied by the branches below, while a
            // white color resource is.
            int lTvColor = arr.getColor(R.styleable.ivGuideBar_leftTextColor, -1);
            int lTvColorRes = arr.getResourceId(R.styleable.ivGuideBar_leftTextColor, 0);

            int centerMode = arr.getInt(R.styleable.ivGuideBar_centerMode, 0);
            int cIvRes = arr.getResourceId(R.styleable.ivGuideBar_centerImage, 0);
            String cTvString = arr.getString(R.styleable.ivGuideBar_centerText);
            int cTvRes = arr.getResourceId(R.styleable.ivGuideBar_centerText, 0);
            int cTvColor = arr.getColor(R.styleable.ivGuideBar_centerTextColor, -1);
            int cTvColorRes = arr.getResourceId(R.styleable.ivGuideBar_centerTextColor, 0);

            int rightMode = arr.getInt(R.styleable.ivGuideBar_rightMode, 0);
            int rThirdIvRes = arr.getResourceId(R.styleable.ivGuideBar_rightThirdImage, 0);
            int rIvRes = arr.getResourceId(R.styleable.ivGuideBar_rightImage, 0);
            String rTvString = arr.getString(R.styleable.ivGuideBar_rightText);
            int rTvRes = arr.getResourceId(R.styleable.ivGuideBar_rightText, 0);
            int rTvColor = arr.getColor(R.styleable.ivGuideBar_rightTextColor, -1);
            int rTvColorRes = arr.getResourceId(R.styleable.ivGuideBar_rightTextColor, 0);
            arr.recycle();

            left_layout = (LinearLayout) findViewById(R.id.left_layout);
            left_iv = (ImageView) findViewById(R.id.left_iv);
            left_tv = (TextView) findViewById(R.id.left_tv);
            // left_map is only needed for the visibility switch below, so it stays a local.
            TextView left_map = (TextView) findViewById(R.id.left_map);
            center_layout = (LinearLayout) findViewById(R.id.center_layout);
            center_iv = (ImageView) findViewById(R.id.center_iv);
            center_tv = (TextView) findViewById(R.id.center_tv);
            right_layout = (LinearLayout) findViewById(R.id.right_layout);
            layout_third = (RelativeLayout) findViewById(R.id.layout_third);
            right_third_iv = (ImageView) findViewById(R.id.right_third_iv);
            iv_unread = (ImageView) findViewById(R.id.iv_unread);
            right_iv = (ImageView) findViewById(R.id.right_iv);
            right_text_layout = (RelativeLayout) findViewById(R.id.right_text_layout);
            right_tv = (TextView) findViewById(R.id.right_tv);
            right_tv_unread = (ImageView) findViewById(R.id.right_tv_unread);

            if (onLeftClickListener != null) {
                left_layout.setOnClickListener(onLeftClickListener);
            }
            if (onCenterClickListener != null) {
                center_layout.setOnClickListener(onCenterClickListener);
            }

            // Left modes: 0 hidden, 1 image only, 2 text only, 3 the left_map view only; any other
            // value leaves the inflated defaults untouched.
            switch (leftMode) {
                case 0:
                    // In the layout editor preview, mode 0 returns from initView here instead of
                    // hiding the slot, so the center and right modes are not applied in the
                    // preview.
                    if (!isInEditMode()) {
                        left_layout.setVisibility(GONE);
                    } else {
                        return;
                    }
                    break;
                case 1:
                    left_layout.setVisibility(VISIBLE);
                    left_iv.setVisibility(VISIBLE);
                    left_tv.setVisibility(GONE);
                    left_map.setVisibility(GONE);
                    if (lIvRes != 0) {
                        left_iv.setImageResource(lIvRes);
                    }
                    break;
                case 2:
                    left_layout.setVisibility(VISIBLE);
                    left_iv.setVisibility(GONE);
                    left_map.setVisibility(GONE);
                    left_tv.setVisibility(VISIBLE);
                    // A literal string wins over a string resource id; the id is only used when
                    // getString gave null.
                    if (lTvString != null) {
                        left_tv.setText(lTvString);
                    } else if (lTvRes != 0) {
                        left_tv.setText(lTvRes);
                    }
                    // A color resource wins over a direct color; the direct color is applied only
                    // when it differs from the -1 marker.
                    if (lTvColorRes != 0){
                        left_tv.setTextColor(context.getResources().getColor(lTvColorRes));
                    } else if (-1 != lTvColor) {
                        left_tv.setTextColor(lTvColor);
                    }
                    break;
                case 3:
                    left_layout.setVisibility(VISIBLE);
                    left_iv.setVisibility(GONE);
                    left_map.setVisibility(VISIBLE);
                    left_tv.setVisibility(GONE);
                    break;
            }
            // Center modes: 0 hidden, 1 image only, 2 text only, with the same text and color
            // precedence as the left slot.
            switch (centerMode) {
                case 0:
                    center_layout.setVisibility(GONE);
                    break;
                case 1:
                    center_layout.setVisibility(VISIBLE);
                    center_iv.setVisibility(VISIBLE);
                    center_tv.setVisibility(GONE);
                    if (cIvRes != 0) {
                        center_iv.setImageResource(cIvRes);
                    }
                    break;
                case 2:
                    center_layout.setVisibility(VISIBLE);
                    center_iv.setVisibility(GONE);
                    center_tv.setVisibility(VISIBLE);
                    if (cTvString != null) {
                        center_tv.setText(cTvString);
                    } else if (cTvRes != 0) {
                        center_tv.setText(cTvRes);
                    }
                    if (cTvColorRes != 0){
                        center_tv.setTextColor(context.getResources().getColor(cTvColorRes));
                    } else if (-1 != cTvColor) {
                        center_tv.setTextColor(cTvColor);
                    }
                    break;
            }
            // Right modes: 0 hidden, 1 right image only, 2 text with its unread dot, 3 right image
            // plus the third image with its unread dot.
            switch (rightMode) {
                case 0:
                    right_layout.setVisibility(GONE);
                    break;
                case 1:
                    right_layout.setVisibility(VISIBLE);
                    right_iv.setVisibility(VISIBLE);
                    // The right listener goes to the image in mode 1 and to the text in mode 2; in
                    // mode 3 the third image and the right image each get their own listener.
                    if (onRightClickListener != null) {
                        right_iv.setOnClickListener(onRightClickListener);
                    }
                    right_third_iv.setVisibility(GONE);
                    layout_third.setVisibility(GONE);
                    right_text_layout.setVisibility(GONE);
                    if (rIvRes != 0) {
                        right_iv.setImageResource(rIvRes);
                    }
                    break;
                case 2:
                    right_layout.setVisibility(VISIBLE);
                    right_iv.setVisibility(GONE);
                    right_third_iv.setVisibility(GONE);
                    layout_third.setVisibility(GONE);
                    right_text_layout.setVisibility(VISIBLE);
                    right_tv.setVisibility(VISIBLE);
                    // The dot follows isUnreadRightTv, shown when true and GONE when false.
                    right_tv_unread.setVisibility(isUnreadRightTv ? VISIBLE : GONE);
                    if (onRightClickListener != null) {
                        right_tv.setOnClickListener(onRightClickListener);
                    }
                    if (rTvString != null) {
                        right_tv.setText(rTvString);
                    } else if (rTvRes != 0) {
                        right_tv.setText(rTvRes);
                    }
                    if (rTvColorRes != 0){
                        right_tv.setTextColor(context.getResources().getColor(rTvColorRes));
                    } else if (-1 != rTvColor) {
                        right_tv.setTextColor(rTvColor);
                    }
                    break;
                case 3:
                    right_layout.setVisibility(VISIBLE);
                    right_iv.setVisibility(VISIBLE);
                    layout_third.setVisibility(VISIBLE);
                    right_third_iv.setVisibility(VISIBLE);
                    iv_unread.setVisibility(isUnread ? VISIBLE : GONE);
                    if (onRightThirdClickListener != null) {
                        right_third_iv.setOnClickListener(onRightThirdClickListener);
                    }
                    if (onRightClickListener != null) {
                        right_iv.setOnClickListener(onRightClickListener);
                    }
                    right_text_layout.setVisibility(GONE);
                    if (rIvRes != 0) {
                        right_iv.setImageResource(rIvRes);
                    }
                    if (rThirdIvRes != 0) {
                        right_third_iv.setImageResource(rThirdIvRes);
                    }
                    break;
            }
        }
    }

    /**
     * Stores the listener and, when the left container exists, attaches it at once; passing null
     * clears the container's click handler.
     */
    public void setOnLeftClickListener(OnClickListener l) {
        this.onLeftClickListener = l;
        if (left_layout != null) {
            left_layout.setOnClickListener(l);
        }
    }

    /**
     * The text, color and image setters change the child directly and are ignored while it is
     * null; none of them changes the slot's mode, so text set on a hidden slot stays hidden.
     */
    public void setOnLeftText(String s) {
        if (left_tv != null) {
            left_tv.setText(s);
        }
    }

    public void setOnLeftTextColor(int s) {
        if (left_tv != null) {
            left_tv.setTextColor(s);
        }
    }

    /**
     * Takes a drawable resource id, not a color or bitmap.
     */
    public void setOnLeftImage(int s) {
        if (left_iv != null) {
            left_iv.setImageResource(s);
        }
    }

    /**
     * Stores the listener and attaches it to the whole center container, not just its image or
     * text.
     */
    public void setOnCenterClickListener(OnClickListener l) {
        this.onCenterClickListener = l;
        if (center_layout != null) {
            center_layout.setOnClickListener(onCenterClickListener);
        }
    }

    public void setOnCenterText(String s) {
        if (center_tv != null) {
            center_tv.setText(s);
        }
    }

    public void setOnCenterTextColor(int s) {
        if (center_tv != null) {
            center_tv.setTextColor(s);
        }
    }

    public void setOnCenterImage(int s) {
        if (center_iv != null) {
            center_iv.setImageResource(s);
        }
    }

    /**
     * Attaches the listener to both the right image and the right text whatever the right mode is;
     * a view that is GONE just never receives taps.
     */
    public void setOnRightClickListener(OnClickListener l) {
        this.onRightClickListener = l;
        if (right_iv != null) {
            right_iv.setOnClickListener(onRightClickListener);
        }
        if (right_tv != null) {
            right_tv.setOnClickListener(onRightClickListener);
        }
    }

    /**
     * Only the third image gets this listener; it is kept apart from the right listener.
     */
    public void setOnRightThirdClickListener(OnClickListener l) {
        this.onRightThirdClickListener = l;
        if (right_third_iv != null) {
            right_third_iv.setOnClickListener(onRightThirdClickListener);
        }
    }

    public void setOnRightText(String s) {
        if (right_tv != null) {
            right_tv.setText(s);
        }
    }

    public void setOnRightImage(int s) {
        if (right_iv != null) {
            right_iv.setImageResource(s);
        }
    }

    public void setOnRightThirdImage(int s) {
        if (right_third_iv != null) {
            right_third_iv.setImageResource(s);
        }
    }

    public void setOnRightTextColor(int s) {
        if (right_tv != null) {
            right_tv.setTextColor(s);
        }
    }

    /**
     * Stores the flag and shows the dot beside the third image when true, GONE when false.
     */
    public void setOnRightThirdUnread(boolean isunread) {
        this.isUnread = isunread;
        if (iv_unread != null) {
            iv_unread.setVisibility(isunread ? VISIBLE : GONE);
        }
    }

    /**
     * Stores the flag and shows the dot beside the right text when true, GONE when false.
     */
    public void setOnRightTextUnread(boolean isunread) {
        this.isUnreadRightTv = isunread;
        if (right_tv_unread != null) {
            right_tv_unread.setVisibility(isunread ? VISIBLE : GONE);
        }
    }
}
