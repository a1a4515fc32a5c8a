// Stand-in for the plist library's PList: a parsed XML plist and its root value.
package com.longevitysoft.android.xml.plist.domain;

public class PList {
    private final PListObject rootElement;

    public PList(PListObject rootElement) {
        this.rootElement = rootElement;
    }

    public PListObject getRootElement() {
        return rootElement;
    }
}
