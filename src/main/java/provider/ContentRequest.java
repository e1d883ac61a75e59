package provider;

import android.content.Context;

import dispatch.Dispatcher;

/**
 * A request for one key of the key/value content provider. Building one records the application
 * context, whose resolver the look-up goes through.
 */
public class ContentRequest implements Dispatcher {
    public static Context appContext;

    public final String key;

    public ContentRequest(Context context, String key) {
        appContext = context.getApplicationContext();
        this.key = key;
    }
}
