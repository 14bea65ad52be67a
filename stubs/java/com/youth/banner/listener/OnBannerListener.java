// Stand-in for Banner 1.x's click listener (com.youth.banner.listener.OnBannerListener), which no
// Maven registry serves in this form.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position is the index into the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
