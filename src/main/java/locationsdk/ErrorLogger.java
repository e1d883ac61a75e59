package locationsdk;

import android.util.Log;

/**
 * Logs the SDK's failures, each with the SDK description that SdkInitializer records.
 */
public class ErrorLogger {
    public static String sdkInfo;

    public static void log(Throwable error, String className, String method) {
        Log.e("ErrorLogger", className + "." + method + " failed (" + sdkInfo + ")", error);
    }
}
