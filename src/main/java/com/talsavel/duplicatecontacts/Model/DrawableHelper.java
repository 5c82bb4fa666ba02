/*
 * Loads a drawable resource for a context by delegating to DrawableProvider.
 */
package com.talsavel.duplicatecontacts.Model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class DrawableHelper {
    private static final Object lock = new Object();
    private static TypedValue typedValue;

    public static final Drawable getDrawable(Context context, int resId) {
        return DrawableProvider.getDrawable(context, resId);
    }
}
