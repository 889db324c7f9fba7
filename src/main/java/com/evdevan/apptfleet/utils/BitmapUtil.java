/*
 * Loads a photo from a content Uri or a file path as a Bitmap, scaled down toward a maximum side
 * and rotated upright. The public overloads all lead to the five-argument
 * getCorrectlyOrientedImage. Uri input takes its rotation from the MediaStore orientation column,
 * while path input uses rotation 0. The image stream is opened twice: once to read only the
 * dimensions, and once to decode with a sample size.
 */
package com.evdevan.apptfleet.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class BitmapUtil {

    /**
     * Queries only the orientation column for the Uri. A null cursor, or a row count other than
     * one, yields 90.
     */
    private static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor == null) {
            // Orientacao desconhecida: assume 90 graus
            return (90);
        } else if (cursor.getCount() != 1) {
            // Orientacao desconhecida: assume 90 graus
            cursor.close();
            return (90);
        }

        cursor.moveToFirst();
        int orientacao = cursor.getInt(0);
        cursor.close();
        return (orientacao);
    }

    /**
     * Default maximum side of 250 pixels.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri) throws IOException {
        return getCorrectlyOrientedImage(context, photoUri, 250);
    }

    public static Bitmap getCorrectlyOrientedImage(Context ctx, String photoPath) throws IOException {
        return getCorrectlyOrientedImage(ctx, photoPath, 250);
    }

    public static Bitmap getCorrectlyOrientedImage(Context ctx, String photoPath, int maxSize) throws IOException {
        // Path images skip the orientation lookup and are never rotated.
        return getCorrectlyOrientedImage(ctx, null, photoPath, 0, maxSize);
    }

    public static Bitmap getCorrectlyOrientedImage(Context ctx, Uri photoUri, int maxSize) throws IOException {
        // The orientation query runs before the image is opened.
        return getCorrectlyOrientedImage(ctx, photoUri, null, getOrientation(ctx, photoUri), maxSize);
    }

    private static InputStream getInputStream(Context ctx, Uri photoUri) throws IOException {
        return ctx.getContentResolver().openInputStream(photoUri);
    }

    private static InputStream getInputStream(Context ctx, String photoPath) throws IOException {
        return FileUtils.openInputStream(new File(photoPath));
    }

    /**
     * The Uri wins over the path. When both are null the result is null, and the caller then
     * throws NullPointerException when it closes the stream.
     */
    private static InputStream getInputStream(Context ctx, Uri photoUri, String PhotoPath) throws IOException {
        if (photoUri != null) {
            return getInputStream(ctx, photoUri);
        } else if (PhotoPath != null) {
            return getInputStream(ctx, PhotoPath);
        }
        return null;

    }

    /**
     * Orientation is in degrees: only 90 and 270 swap the dimensions, but any positive value
     * rotates the bitmap.
     */
    public static Bitmap getCorrectlyOrientedImage(Context ctx, Uri photoUri, String photoPath, int orientation, int maxSize) throws IOException {

        InputStream in = getInputStream(ctx, photoUri, photoPath);
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // A bounds-only decode fills outWidth and outHeight without allocating pixels. It consumes
        // the stream, so a second stream is opened for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        in = null;

        // save width and height
        int inWidth = options.outWidth;
        int inHeight = options.outHeight;

        // Swaps the sizes so they describe the upright image. The scale below takes the larger of
        // the two ratios, so the swap does not change the sample size.
        if (orientation == 90 || orientation == 270) {
            inWidth = options.outHeight;
            inHeight = options.outWidth;
        }

        // decode full image pre-resized
        in = getInputStream(ctx, photoUri, photoPath);

        // calc rought re-size (this is no exact resize)
        int widthTmp = inWidth, heightTmp = inHeight;

        Bitmap resizedBitmap;

        if (widthTmp > maxSize || heightTmp > maxSize) {
            // Example: 4000x3000 with maxSize 250 gives ratios 16 and 12, so tmp is 16.
            float tmp = Math.max(widthTmp / (float) maxSize, heightTmp / (float) maxSize);

            // re-calc divider
            BitmapFactory.Options option = new BitmapFactory.Options();
            // The ratio is truncated to an int, and the decoder rounds sample sizes down to a
            // power of two. For example, a 900-pixel side gives 3.6, then 3, which decodes as 2
            // and yields 450 pixels, still above maxSize.
            option.inSampleSize = (int) tmp;

            // decode bitmap with inSampleSize set
            resizedBitmap = BitmapFactory.decodeStream(in, null, option);
        } else {
            // The image already fits, so it is decoded at full size.
            resizedBitmap = BitmapFactory.decodeStream(in);
        }

        in.close();


        // if orientation is set rotate
        if (orientation > 0) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            return Bitmap.createBitmap(resizedBitmap,
                    0,
                    0,
                    resizedBitmap.getWidth(),
                    resizedBitmap.getHeight(),
                    matrix,
                    true);
        } else {
            return resizedBitmap;
        }
    }
}
