/*
 * Returns IMG_ plus the current local time formatted down to milliseconds, with no extension; the
 * US locale keeps the digits ASCII.
 */
package android.support.v4.car;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 照片文件名
 */
public class PhotoFileName {

    public static String create() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
