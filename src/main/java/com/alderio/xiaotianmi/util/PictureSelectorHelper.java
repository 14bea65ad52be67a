/*
 * Static launchers for the PictureSelector camera and gallery screens, all using the same theme
 * and all delivering results to the calling activity under PictureConfig.CHOOSE_REQUEST. That
 * activity's onActivityResult must therefore handle this request code, and it cannot tell from the
 * code which launcher was used. The square launchers crop at 1:1 to screen width by screen width
 * under a circular dim. The wide launchers always crop at 3:2. The rest set no crop options and
 * differ only in camera or gallery and in single or multiple selection.
 */
package com.alderio.xiaotianmi.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.alderio.xiaotianmi.R;

public class PictureSelectorHelper {

    /**
     * Captures one photo. When enableCrop is true, the crop screen opens at 1:1 with output width
     * and height both equal to the screen width, allows free-style resizing, and shows a circular
     * dimmed layer with no frame or grid lines.
     */
    public static void openCameraCrop(Activity activity, boolean enableCrop) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(enableCrop)
                .cropWH(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenWidth(activity))
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Same settings as openCameraCrop, but the single image comes from the gallery.
     */
    public static void openGalleryCrop(Activity activity, boolean enableCrop) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(enableCrop)
                .cropWH(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenWidth(activity))
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Crop is always on. Output is screen width by two thirds of it, matching the 3:2 ratio; for
     * example, 1080 wide gives 1080 by 720, and integer division rounds down, so 1081 also gives
     * 720.
     */
    public static void openCameraCropWide(Activity activity) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .cropWH(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenWidth(activity) * 2 / 3)
                .withAspectRatio(3, 2)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Gallery counterpart of openCameraCropWide, with the same 3:2 output and a rectangular dimmed
     * layer.
     */
    public static void openGalleryCropWide(Activity activity) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .cropWH(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenWidth(activity) * 2 / 3)
                .withAspectRatio(3, 2)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Lets the user pick between 1 and maxNum images from a four-column grid; no selection mode or
     * crop options are set here.
     */
    public static void openGalleryMultiSelect(Activity activity, int maxNum) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Takes one camera shot with no crop options.
     */
    public static void openCameraSingle(Activity activity) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Picks one gallery image with no crop options.
     */
    public static void openGallerySingle(Activity activity) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
