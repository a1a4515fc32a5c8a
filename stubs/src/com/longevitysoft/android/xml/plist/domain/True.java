// Stand-in for the plist library's True: a plist <true/>.
package com.longevitysoft.android.xml.plist.domain;

public class True implements PListObject {
}
