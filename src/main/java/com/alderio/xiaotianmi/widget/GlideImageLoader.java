/*
 * A banner image loader that takes each banner item as a ChatProto.BannerData and loads its image
 * URL, centre-cropped, into the view with Glide. A path of any other type, or a view that is not
 * an ImageView, throws ClassCastException.
 */
package com.alderio.xiaotianmi.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chat.proto.model.ChatProto;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context, path, (ImageView) imageView);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        ChatProto.BannerData bannerData = (ChatProto.BannerData) path;
        RequestOptions options = new RequestOptions().centerCrop();
        Glide.with(context).load(bannerData.getImageUrl()).apply(options).into(imageView);
    }
}
