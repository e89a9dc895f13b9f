/*
 * Plain holder of one native ad's text, image URLs and logo (URL, bitmap or resource id); the
 * string fields start empty rather than null.
 */
package com.talvavia.adbase.entity;

import android.graphics.Bitmap;

/**
 * Content of a native ad shown by NativeContainerView.
 */
public class NativeAdInfo {
    public String imageUrl = "";
    public String iconUrl = "";
    public String adSource = "";
    public String descStr = "";
    public String clickBtnText = "";
    public String logoText = "";
    public String logoUrl = "";
    public Bitmap adLogoBitmap;
    public int logoRsId = 0;
}
