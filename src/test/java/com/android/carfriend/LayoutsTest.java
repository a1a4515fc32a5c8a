/*
 * Inflates each layout id that R.layout declares into a new FrameLayout of a bare activity. It
 * attaches to that parent so that merge layouts, which need a root, inflate too. Any exception
 * becomes an assertion naming the layout.
 */
package com.android.carfriend;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout of the app inflates (a merge layout into a parent). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Field f : R.layout.class.getFields()) {
            try {
                assertNotNull(inflater.inflate(f.getInt(null), new FrameLayout(activity), true));
            } catch (RuntimeException e) {
                // Wrapping the exception names the layout field, so the report points at the
                // resource itself rather than only at the inflater's stack.
                throw new AssertionError("R.layout." + f.getName(), e);
            }
        }
    }
}
