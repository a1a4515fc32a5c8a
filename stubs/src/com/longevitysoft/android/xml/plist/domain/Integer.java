// Stand-in for the plist library's Integer: a plist <integer>.
package com.longevitysoft.android.xml.plist.domain;

public class Integer implements PListObject {
    private final long value;

    public Integer(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
