// Stand-in for PictureSelector 2.x's constants (com.luck.picture.lib.config.PictureConfig), which no
// Maven registry serves in this form.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** The request code the app passes to forResult and checks in onActivityResult. */
    public static final int CHOOSE_REQUEST = 188;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final int TYPE_IMAGE = 1;

    /**
     * Result extra: a local file path (String) or several (ArrayList of String), read by
     * PictureSelector.obtainMultipleResult before the returned Uri.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
