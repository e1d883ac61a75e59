package common;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * A key/value content provider to read whole: the resolver to ask and the provider's uri. Each
 * row has the columns of PROJECTION, key first.
 */
public class ContentQuery {
    public static final String[] PROJECTION = {"key", "value"};

    public final ContentResolver resolver;
    public final Uri uri;

    public ContentQuery(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }
}
