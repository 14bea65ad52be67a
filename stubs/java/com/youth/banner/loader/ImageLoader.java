// Stand-in for Banner 1.x's image loader (com.youth.banner.loader.ImageLoader), which no Maven
// registry serves in this form. The app's loader overrides displayImage with a View parameter.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows one banner item (whatever the caller passed to Banner.setImages) in the view. */
    public abstract void displayImage(Context context, Object path, View imageView);

    /** The page view the Banner hands to displayImage. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
