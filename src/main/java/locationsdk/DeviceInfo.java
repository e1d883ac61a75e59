package locationsdk;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {
    /** The device's model and Android release, such as "Pixel 8 Android 15". */
    public static String get(Context context) {
        return Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
