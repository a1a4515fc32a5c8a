// Stand-in for the plist library's PListObject: any value of a parsed XML plist.
package com.longevitysoft.android.xml.plist.domain;

public interface PListObject {
}
