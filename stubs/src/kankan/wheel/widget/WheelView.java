// Stand-in for the wheel picker library's WheelView: a vertical list of five rows showing the
// current item (full strength) between its neighbours (faded). A vertical drag moves the current item
// one step per row height dragged, a tap on a neighbour makes it current; setCurrentItem does the
// same from code. Each change of the current item is told to the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private float lastY;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /** A new adapter starts at its first item. */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            showItems();
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                l.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void showItems() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            removeAllViews();
            return;
        }
        for (int slot = 0; slot < VISIBLE_ITEMS; slot++) {
            int index = currentItem - VISIBLE_ITEMS / 2 + slot;
            boolean shown = index >= 0 && index < count;
            View old = getChildAt(slot);
            // A slot past either end keeps a row's height but shows nothing.
            View row = adapter.getItem(shown ? index : 0, old, this);
            if (row != old) {
                if (old != null) {
                    removeViewAt(slot);
                }
                addView(row, slot);
            }
            row.setVisibility(shown ? VISIBLE : INVISIBLE);
            row.setAlpha(index == currentItem ? 1f : 0.4f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                }
                if (rowHeight > 0) {
                    // Dragging up brings later items to the middle.
                    int steps = (int) ((lastY - event.getY()) / rowHeight);
                    if (steps != 0) {
                        lastY -= steps * rowHeight;
                        setCurrentItem(currentItem + steps);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    for (int slot = 0; slot < getChildCount(); slot++) {
                        View row = getChildAt(slot);
                        if (event.getY() >= row.getTop() && event.getY() < row.getBottom()) {
                            setCurrentItem(currentItem + slot - VISIBLE_ITEMS / 2);
                            break;
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
