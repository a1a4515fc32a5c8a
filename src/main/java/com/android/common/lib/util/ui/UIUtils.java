package com.android.common.lib.util.ui;

/**
 * Layout size helpers.
 */
public class UIUtils {

    /**
     * Scales a reference size to a new length while keeping its aspect ratio: a refLength by
     * refOther box drawn at length is length * refOther / refLength on the other side, rounded.
     * For example (640, 1080, 254) gives 429.
     */
    public static int getFitSizeLength(int refLength, int length, int refOther) {
        return Math.round((float) length * refOther / refLength);
    }
}
