/*
 * Replacement written for this project, standing in for the Android support library v4 (23+)
 * android.support.v4.content.ContextCompat, which support-v4 r7 lacks. Only getColor, the member the
 * project calls.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    protected ContextCompat() {
    }

    /** The color of the resource id, resolved against the context's theme. */
    public static int getColor(Context context, int id) {
        // This always calls Context.getColor, which needs API 23, while the library falls back to
        // the resources' getColor on older versions.
        return context.getColor(id);
    }
}
