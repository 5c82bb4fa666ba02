/*
 * Resolves a drawable resource id through the context's themed getDrawable.
 */
package com.talsavel.duplicatecontacts.Model;

import android.content.Context;
import android.graphics.drawable.Drawable;

class DrawableProvider {
    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
