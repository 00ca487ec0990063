/*
 * Shows a short toast through the static context, which must be set before the first call.
 */
package selneren.likecloudmusic.utils;

import android.content.Context;
import android.widget.Toast;

public class RemindUtils {
    /**
     * The application context, set by BaseActivity.onCreate.
     */
    public static Context context;

    public static void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
