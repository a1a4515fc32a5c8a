/*
 * Fixes the rs payload as a List of T for list responses.
 */
package com.android.carfriend.modle.data;

import java.util.List;

public class ProtocolPageData<T> extends ProtocolData<List<T>> {

}
