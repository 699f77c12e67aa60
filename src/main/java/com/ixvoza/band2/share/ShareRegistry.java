/*
 * Has no members; ShareDialog only tests its static reference of this type for null.
 */
package com.ixvoza.band2.share;

public class ShareRegistry {
}
