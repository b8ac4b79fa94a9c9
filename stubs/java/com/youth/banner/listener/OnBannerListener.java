/*
 * Stand-in for youth banner's OnBannerListener (a tap on a banner page); the library can't be had
 * here. position is the 0-based index of the image in the list given to setImages.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
