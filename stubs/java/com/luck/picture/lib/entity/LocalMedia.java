// Stand-in for PictureSelector 2.x's picked item (com.luck.picture.lib.entity.LocalMedia), which no
// Maven registry serves in this form.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String cutPath;

    public LocalMedia(String path, String cutPath) {
        this.path = path;
        this.cutPath = cutPath;
    }

    /** A readable local file path. */
    public String getPath() {
        return path;
    }

    /**
     * The system picker has no crop step, so the "cropped" file is the picked one, still a
     * readable local path.
     */
    public String getCutPath() {
        return cutPath;
    }
}
