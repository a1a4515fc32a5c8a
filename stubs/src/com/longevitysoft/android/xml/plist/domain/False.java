// Stand-in for the plist library's False: a plist <false/>.
package com.longevitysoft.android.xml.plist.domain;

public class False implements PListObject {
}
