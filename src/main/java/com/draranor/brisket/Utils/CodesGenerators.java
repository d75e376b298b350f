/*
 * Turns Base64 text back into a Bitmap; the constructor's context is not kept.
 */
package com.draranor.brisket.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class CodesGenerators {

    public CodesGenerators(Context context) {
    }

    /**
     * Returns the image that the Base64 text holds.
     */
    public Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        // decodeByteArray gives null when the bytes are not a supported image format.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
}
