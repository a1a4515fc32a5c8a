package com.android.common.lib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carfriend.R;

/**
 * The title bar: a back view on the left, the title in the center and an action view on the
 * right. The layout may give app:centerText, app:centerImage (the title's background),
 * app:rightText and app:rightImage (the right view's background). The left view shows only while
 * it has a click listener; the right view only while it has a text or an image, unless
 * setRightViewVisible says otherwise.
 */
public class GuideBar extends RelativeLayout {

    private final TextView leftView;
    private final TextView centerView;
    private final TextView rightView;
    private final boolean hasRightImage;

    public GuideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        leftView = addTextView(context, 16, ALIGN_PARENT_LEFT);
        leftView.setText("返回");
        leftView.setVisibility(GONE);
        centerView = addTextView(context, 18, CENTER_IN_PARENT);
        rightView = addTextView(context, 16, ALIGN_PARENT_RIGHT);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GuideBar);
        centerView.setText(a.getText(R.styleable.GuideBar_centerText));
        int centerImage = a.getResourceId(R.styleable.GuideBar_centerImage, 0);
        if (centerImage != 0) {
            centerView.setBackgroundResource(centerImage);
        }
        int rightImage = a.getResourceId(R.styleable.GuideBar_rightImage, 0);
        if (rightImage != 0) {
            rightView.setBackgroundResource(rightImage);
        }
        hasRightImage = rightImage != 0;
        CharSequence rightText = a.getText(R.styleable.GuideBar_rightText);
        a.recycle();
        setRightText(rightText);
    }

    private TextView addTextView(Context context, int textSizeSp, int rule) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setPadding(dp(12), dp(8), dp(12), dp(8));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        addView(tv, lp);
        return tv;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the left view with l as its click listener; null hides it.
     */
    public void setOnLeftViewClickListener(OnClickListener l) {
        leftView.setOnClickListener(l);
        leftView.setVisibility(l != null ? VISIBLE : GONE);
    }

    public void setOnRightViewClickListener(OnClickListener l) {
        rightView.setOnClickListener(l);
    }

    public void setCenterText(int resId) {
        centerView.setText(resId);
    }

    public void setCenterText(CharSequence text) {
        centerView.setText(text);
    }

    /**
     * The title's background: a drawable or a colour resource.
     */
    public void setCenterBackground(int resId) {
        centerView.setBackgroundResource(resId);
    }

    public void setRightText(int resId) {
        setRightText(getContext().getText(resId));
    }

    /**
     * An empty text hides the right view unless it has an image.
     */
    public void setRightText(CharSequence text) {
        rightView.setText(text);
        setRightViewVisible(!TextUtils.isEmpty(text) || hasRightImage);
    }

    /**
     * color is a colour value, not a resource id.
     */
    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    public void setRightViewVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }
}
