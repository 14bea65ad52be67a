/*
 * Decodes an image file at the given path into a Bitmap through BitmapFactory, which returns null
 * when the file cannot be decoded.
 */
package com.alderio.xiaotianmi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap decodeFile(String imageName) {
        return BitmapFactory.decodeFile(imageName);
    }

}
