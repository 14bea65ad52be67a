package com.alderio.xiaotianmi.util;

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
            avatarOptions = new RequestOptions().g().a(R.drawable.headimage_default).b(R.drawable.headimage_default).b(false);
            avatarOptions =  RequestOptions.bitmapTransform(new CircleCropTransformation(MainApplication.getInstance()));
        }
        return avatarOptions;
    }

    public static RequestOptions getDefaultPicOptions() {
        if (defaultPicOptions == null) {
            defaultPicOptions = new RequestOptions()
                    .b(false)
                .b(R.drawable.default_pic)
                .g();
        }
        return defaultPicOptions;
    }

}
