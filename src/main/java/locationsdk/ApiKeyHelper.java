package locationsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's key from its manifest: <meta-data android:name="geo.net.API_KEY" android:value="..."/>.
 */
public class ApiKeyHelper {
    public static final String META_DATA_NAME = "geo.net.API_KEY";

    /** The key, or "" when the manifest gives none. */
    public static String getKey(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString(META_DATA_NAME, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
