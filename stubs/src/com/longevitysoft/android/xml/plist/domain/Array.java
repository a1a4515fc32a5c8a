// Stand-in for the plist library's Array: a plist <array>, its values in document order.
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

public class Array extends ArrayList<PListObject> implements PListObject {
}
