// Stand-in for the plist library's Real: a plist <real>.
package com.longevitysoft.android.xml.plist.domain;

public class Real implements PListObject {
    private final double value;

    public Real(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
