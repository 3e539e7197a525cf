/*
 * Shares one ARGB_8888 bitmap per name across the process, and reuses it while the requested width
 * and height match.
 */
package com.solvilia.sampletile.widget;

import android.graphics.Bitmap;

import java.util.HashMap;

public class BitmapCache {

    public static HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    public static Bitmap getBitmap(String name, int width, int height) {
        Bitmap bitmap;
        if (bitmaps.containsKey(name)) {
            bitmap = bitmaps.get(name);
            if (bitmap.getWidth() == width &&
                    bitmap.getHeight() == height) {
                return bitmap;
            }
        }

        // On a miss or a size change, a new blank bitmap replaces the entry, so a later request
        // for the old size creates yet another one.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmaps.put(name, bitmap);
        return bitmap;
    }

    public static void clear() {
        bitmaps.clear();
    }
}
