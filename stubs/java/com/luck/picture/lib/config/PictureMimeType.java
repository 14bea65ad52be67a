// Stand-in for PictureSelector 2.x's media types (com.luck.picture.lib.config.PictureMimeType), which
// no Maven registry serves in this form.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    private PictureMimeType() {
    }
}
