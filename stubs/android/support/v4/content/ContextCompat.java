// Stand-in for android.support.v4.content.ContextCompat (support-v4 r7, the only version served,
// lacks it): the colour look-up the code calls, answered by the platform.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        // Needs API 23; the real one falls back to Resources.getColor below it.
        return context.getColor(id);
    }
}
