/*
 * Straightens photos whose EXIF orientation tag records a rotation. readPictureDegree maps the tag
 * to 0, 90, 180 or 270 degrees. rotateBitmap decodes the full image, rotates it by that many
 * degrees and saves it as a JPEG next to the source.
 */
package com.norvarel.framework.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * The rotation in degrees that the photo's EXIF orientation asks for; 0 when none or unreadable.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Mirrored and transposed orientations also land here, so they are left as
                    // they are.
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes an upright copy of the photo beside it and returns its path; the original path when it
     * cannot be decoded or written.
     */
    public static String rotateBitmap(String path) {
        int degree = readPictureDegree(path);
        // The file is decoded at full size with no sampling, so a large photo needs its whole
        // pixel buffer in memory.
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With degree 0 the matrix is the identity, and the copy is still written.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        File file = new File(path);
        // Example: /sdcard/DCIM/a.jpg becomes /sdcard/DCIM/rotate_a.jpg; an existing file of that
        // name is overwritten.
        File out = new File(file.getParentFile(), "rotate_" + file.getName());
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            // The output is always JPEG at quality 100, even when the source was PNG and the
            // copy's name keeps the .png extension.
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
