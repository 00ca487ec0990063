package selneren.likecloudmusic.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

public class Utils {

    /**
     * Writes the low length bytes of value into dst from offset, most significant byte first, or
     * least significant first when reverse.
     */
    public static void putField(int value, byte[] dst, int offset, int length, boolean reverse) {
        for (int i = 0; i < length; i++) {
            int shift = reverse ? i * 8 : (length - 1 - i) * 8;
            dst[offset + i] = (byte) (value >> shift);
        }
    }

    public static int dpToPx(Resources res, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    public static void setAlphaForView(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * ms as "mm:ss".
     */
    public static String showTime(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
