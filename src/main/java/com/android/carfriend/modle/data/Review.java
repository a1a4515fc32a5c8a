/*
 * Empty class, so any JSON bound to it keeps no data.
 */
package com.android.carfriend.modle.data;

public class Review {

}
