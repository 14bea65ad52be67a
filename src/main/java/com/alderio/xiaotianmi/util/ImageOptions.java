/*
 * Builds two Glide RequestOptions on first request and keeps them in static fields, so every image
 * load reuses the same instances. One makes round avatars with a default head image as placeholder
 * and error; the other centre-crops ordinary pictures and shows an error image.
 */
package com.alderio.xiaotianmi.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.CircleCropTransformation;

/**
 * 加载网络图片时的配置
 */
public class ImageOptions {
    private static RequestOptions defaultPicOptions;

    private static RequestOptions avatarOptions;
    public static RequestOptions getAvatarOptions() {
        if(avatarOptions == null){
            avatarOptions = new RequestOptions().centerCrop().placeholder(R.drawable.headimage_default).error(R.drawable.headimage_default).skipMemoryCache(false);
            // transform() sets the chain: CenterCrop runs first, then the circular crop, so each
            // image is cropped to the target size before it is rounded.
            avatarOptions =  avatarOptions.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new CircleCropTransformation(MainApplication.getInstance())));
        }
        return avatarOptions;
    }

    public static RequestOptions getDefaultPicOptions() {
        if (defaultPicOptions == null) {
            defaultPicOptions = new RequestOptions()
                    .skipMemoryCache(false)
                .error(R.drawable.default_pic)
                .centerCrop();
        }
        return defaultPicOptions;
    }

}
