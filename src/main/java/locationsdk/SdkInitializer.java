package locationsdk;

import android.content.Context;

public class SdkInitializer {
    /** The SDK's one instance; init records the host app in ErrorLogger.sdkInfo. */
    public enum SdkInstance {
        INSTANCE;

        public void init(Context context) {
            ErrorLogger.sdkInfo = context.getPackageName() + " on " + DeviceInfo.get(context);
        }
    }
}
