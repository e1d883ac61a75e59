/*
 * Checks GeoWorker's Android-facing jobs under Robolectric: message handling, content provider
 * reads, service binding, the signed form post and search parameters. Before each test the app's
 * manifest gets the key "secret", which the signature and the search parameters draw on. Each test
 * sets up only the provider, service or server it needs, and stops or idles what it started.
 */
package geo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.ContentQuery;
import locationsdk.ApiKeyHelper;
import locationsdk.SignUtil;
import provider.ContentQueryHelper;
import provider.ContentRequest;
import service.BinderProxy;
import standin.FormEchoServer;
import standin.KeyValueProvider;
import standin.RemoteService;

@RunWith(RobolectricTestRunner.class)
public class AndroidJobsTest {
    private Application context;

    /**
     * Writing metaData through the shadow package info is what lets ApiKeyHelper find "secret".
     */
    @Before
    public void giveTheAppItsKey() {
        context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(ApiKeyHelper.META_DATA_NAME, "secret");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    private static ContentValues row(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    @Test
    public void handlerWrapperReachesHandleMessage() {
        List<String> handled = new ArrayList<>();
        GeoWorker worker = new GeoWorker(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                handled.add(message.what + ":" + message.obj);
            }
        });
        assertTrue(worker.sendEmpty(1));
        worker.obtainMessageWith(2, "two").sendToTarget();
        worker.obtainMessage(3).sendToTarget();
        worker.sendEmpty(4);
        // Message 4 is removed while still queued, so the expected list ends at 3. Messages sent
        // without obj record null.
        worker.removeMessages(4);
        // Nothing is handled until the main looper is idled, which then runs the queue in posting
        // order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1:null", "2:two", "3:null"), handled);
    }

    @Test
    public void queryMapReadsEveryRowLaterKeysWinning() {
        // Uses two authorities, one holding rows and one left empty, to check that a provider with
        // no rows yields an empty map rather than null.
        Robolectric.setupContentProvider(KeyValueProvider.class, "other.app.settings");
        Robolectric.setupContentProvider(KeyValueProvider.class, "other.app.empty");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://other.app.settings/entries");
        resolver.insert(uri, row("a", "1"));
        resolver.insert(uri, row("b", "2"));
        // A second row for a, inserted last, replaces the first in the map, giving a=3.
        resolver.insert(uri, row("a", "3"));
        assertEquals(Map.of("a", "3", "b", "2"), new GeoWorker(new ContentQuery(resolver, uri)).queryMap());
        Uri empty = Uri.parse("content://other.app.empty/entries");
        assertEquals(Map.of(), new GeoWorker(new ContentQuery(resolver, empty)).queryMap());
    }

    @Test
    public void queryContentLooksUpOneKey() {
        Robolectric.setupContentProvider(KeyValueProvider.class, ContentQueryHelper.CONTENT_URI.getAuthority());
        context.getContentResolver().insert(ContentQueryHelper.CONTENT_URI, row("city", "Lyon"));
        assertEquals("Lyon", new GeoWorker(new ContentRequest(context, "city")).queryContent());
        // A key the provider lacks gives null, not an empty string.
        assertNull(new GeoWorker(new ContentRequest(context, "country")).queryContent());
    }

    @Test
    public void binderProxyHandsOutTheBoundServiceUntilDisconnected() {
        RemoteService remote = new RemoteService();
        ComponentName name = new ComponentName("other.app", "other.app.RemoteService");
        shadowOf(context).setComponentNameAndServiceForBindService(name, remote);
        GeoWorker worker = new GeoWorker(new BinderProxy(context, new Intent().setComponent(name)));
        // The connection callback arrives through the main looper, so getService is read only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(remote, worker.getService());
        worker.disconnect();
        // disconnect must unbind exactly one connection, and after that getService returns null.
        assertEquals(1, shadowOf(context).getUnboundServiceConnections().size());
        assertNull(worker.getService());
    }

    @Test
    public void postRequestSendsSignedFormAndReturnsTheAnswer() throws Exception {
        FormEchoServer server = new FormEchoServer();
        try {
            GeoWorker worker = new GeoWorker(context);
            // The map must be mutable, since postRequest adds ts to it and the assertion reads ts
            // back.
            Map<String, String> params = new HashMap<>(Map.of("city", "Köln"));
            String answer = worker.postRequest(context, server.url() + "/form", params);
            String ts = params.get("ts");
            // The server echoes the body: keys in sorted order, ö sent as UTF-8 K%C3%B6ln, and
            // scode signed over the params as they were before scode and ts were added.
            assertEquals("city=K%C3%B6ln&scode=" + SignUtil.sign(context, ts, "city=K%C3%B6ln") + "&ts=" + ts, answer);
            // A path the server does not serve makes postRequest return null.
            assertNull(worker.postRequest(context, server.url() + "/missing", new HashMap<>()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchParamsHoldTheKeyAndEachGivenValue() {
        // Nulls and empty strings are dropped, and the sixth and seventh arguments join into
        // location with the seventh first, giving 116.4,39.9.
        assertEquals(Map.of("key", "secret", "keywords", "cafe", "offset", "10", "location", "116.4,39.9"),
                GeoWorker.buildSearchParams(context, "cafe", "", null, "10", "39.9", "116.4", null));
        // With the seventh argument empty, no location is added and only the manifest key remains.
        assertEquals(Map.of("key", "secret"),
                GeoWorker.buildSearchParams(context, null, null, null, null, "39.9", "", ""));
    }
}
