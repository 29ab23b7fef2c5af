/*
 * Decodes the raw resource R.drawable.icon into a Bitmap, catching an OutOfMemoryError and
 * requesting garbage collection, and closes the stream whether decoding succeeded or not.
 */
package com.bratania.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bratania.R;

import java.io.IOException;
import java.io.InputStream;

public class IconLoader {

    private final static String TAG = IconLoader.class.getSimpleName();

    public static Bitmap loadIcon(Resources res) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            is = res.openRawResource(R.drawable.icon);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            System.gc();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null when memory ran out or BitmapFactory could not decode the stream.
        return bitmap;
    }
}
