/*
 * Opens a brand's detail screen from its category's list and checks the header, the series with
 * their parts, and a part's web page. The Config qualifier makes the screen 800dp tall so more
 * rows are laid out. open taps the brand's row and returns the started detail screen without
 * waiting for it to load, so the test waits for the first series' part and the logo itself.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.Protocol;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 5 and 7: a brand's header and series with their parts from the database; a part opens its page. */
@Config(qualifiers = "h800dp")
public class PartsBrandDetailSeriesTest extends AppTest {

    /** Taps the row that shows the text, as the user does. */
    private static void tap(ListView list, String text) {
        int position = list.getPositionForView(findText(list, text));
        // Passes the adapter's item id for the row, as a real tap would.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    private static PartsBrandDetailActivity open(int category, String name) throws Exception {
        PartsBrandsActivity brands = start(PartsBrandsActivity.class, new Intent().putExtra(PartsBrandsActivity.TAG_PARTS_CATEGORY_ID, category));
        ListView list = (ListView) brands.findViewById(R.id.list);
        waitFor(() -> findText(list, name) != null);
        tap(list, name);
        return (PartsBrandDetailActivity) next(brands);
    }

    @Test
    public void seriesShowTheirPartsAndAPartOpensItsPage() throws Exception {
        PartsBrandDetailActivity detail = open(2, "恒润机油");
        ListView list = (ListView) detail.findViewById(R.id.list);
        ImageView logo = (ImageView) detail.findViewById(R.id.iv_logo);
        // The first series opens by itself; the second stays shut.
        waitFor(() -> findText(list, "恒润5W40全合成机油") != null && logo.getDrawable() != null);
        assertEquals("恒润机油，全合成与半合成润滑油。", ((TextView) detail.findViewById(R.id.tv_info)).getText().toString());
        // The link text is shown without a scheme.
        assertEquals("example.com/", ((TextView) detail.findViewById(R.id.tv_link)).getText().toString());
        assertNotNull(findText(list, "恒润5W30全合成机油"));
        // The second series' header is listed, but its parts stay hidden while it is shut.
        assertNotNull(findText(list, "半合成"));
        assertNull(findText(list, "恒润10W40半合成机油"));

        tap(list, "恒润5W40全合成机油");
        Activity web = next(detail);
        assertNotNull(findText(web.getWindow().getDecorView(), "恒润5W40全合成机油"));
        WebView page = (WebView) ((WebActivity) web).getSupportFragmentManager().findFragmentById(R.id.web).getView();
        // The expected address is built by Protocol.getPartsDetailUrl from the category, brand and
        // part name.
        assertEquals(Protocol.getPartsDetailUrl(2, "恒润机油", "恒润5W40全合成机油"), shadowOf(page).getLastLoadedUrl());
    }
}
