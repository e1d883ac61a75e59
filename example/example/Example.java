/*
 * Sets up a simulated host app, then wraps GeoWorker around one kind of object after another and
 * prints what each call returns. The setup comes first because later steps read it: the manifest
 * key feeds the signed post and the search params, the provider rows feed the two provider
 * queries, and the registered service answers the bind. The local helpers supply a Component for
 * the item list and a Clock for the clock group. The main looper is idled after posting messages
 * and after binding, because both only take effect when queued work runs.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import clock.Clock;
import common.ContentQuery;
import common.GaloisPoly;
import component.Component;
import geo.net.GeoWorker;
import locationsdk.ApiKeyHelper;
import modulus.GaloisFieldLarge;
import provider.ContentQueryHelper;
import provider.ContentRequest;
import ratio.Fraction;
import ratio.RatioKey;
import reedsolomon.GaloisField;
import service.BinderProxy;
import source.Source;
import standin.FormEchoServer;
import standin.KeyValueProvider;
import standin.RemoteService;
import tasks.Task;

/**
 * Runs each of GeoWorker's jobs once, as a host app would, and prints what it returns:
 * mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * A Component whose only behaviour is a readable name, so the findByClass result prints as
     * Marker.
     */
    static class Marker implements Component {
        @Override
        public String toString() {
            return "Marker";
        }
    }

    /** A clock whose single timestamp is consumed once the group advances past it. */
    static class OneShotClock implements Clock {
        /**
         * Long.MIN_VALUE marks the timestamp as used up, and it is also the "none" value that
         * Clock's next-methods report.
         */
        long timestamp;

        OneShotClock(long timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * A timestamp is due only while it is unused and not later than time, and a due one is
         * consumed, so a second call returns false. For example, a clock at 10 advanced to 20
         * returns true and then has nothing pending, while a clock at 30 returns false and keeps
         * 30.
         */
        public boolean advanceTo(long time) {
            boolean due = timestamp != Long.MIN_VALUE && timestamp <= time;
            timestamp = due ? Long.MIN_VALUE : timestamp;
            return due;
        }

        public boolean hasPending() {
            return timestamp != Long.MIN_VALUE;
        }

        public long nextTimestamp() {
            return timestamp;
        }

        /**
         * The deadline trails the timestamp by 5, so the clock at 10 gives 15. A consumed clock
         * keeps MIN_VALUE rather than MIN_VALUE + 5, which would no longer read as none.
         */
        public long nextDeadline() {
            return timestamp == Long.MIN_VALUE ? Long.MIN_VALUE : timestamp + 5;
        }

        public void seekAll(long time) {
            timestamp = time;
        }
    }

    @Test
    public void run() throws Exception {
        // The host app's part: its key in the manifest's meta-data, and the other apps it talks to.
        Application context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(ApiKeyHelper.META_DATA_NAME, "example-key");
        // The key goes into the package info's metaData, where ApiKeyHelper finds it through
        // getApplicationInfo with GET_META_DATA.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        // Registers KeyValueProvider under CONTENT_URI's authority, so the whole-map read and the
        // single-key look-up reach the same two rows.
        Robolectric.setupContentProvider(KeyValueProvider.class, ContentQueryHelper.CONTENT_URI.getAuthority());
        for (String[] row : new String[][]{{"city", "Lyon"}, {"units", "metric"}}) {
            ContentValues values = new ContentValues();
            values.put("key", row[0]);
            values.put("value", row[1]);
            context.getContentResolver().insert(ContentQueryHelper.CONTENT_URI, values);
        }
        ComponentName serviceName = new ComponentName("other.app", "other.app.RemoteService");
        // Binding an intent for serviceName now hands back this RemoteService.
        shadowOf(context).setComponentNameAndServiceForBindService(serviceName, new RemoteService());
        FormEchoServer server = new FormEchoServer();

        GeoWorker list = new GeoWorker(new ArrayList<>());
        list.addItem(new Marker());
        list.addAllFrom(new Object[]{"a", "b"});
        list.addAllFrom(List.of(1, 2).iterator());
        System.out.println("list: size " + list.size() + ", Marker found: " + list.findByClass(Marker.class));

        GaloisField qr = new GaloisField(0x011D, 256, 0);
        // Builds (x − α^0)(x − α^1) from expTable[0] and expTable[1]: the middle coefficient is
        // their XOR sum and the constant is their product, so the word's roots are the two powers
        // of α that start at generatorBase 0.
        int[] word = {1, qr.expTable[0] ^ qr.expTable[1], qr.multiply(qr.expTable[0], qr.expTable[1])};
        int[] received = word.clone();
        received[1] ^= 0x2A;
        // The corrupted text is captured before correctErrors runs, because the corrected word is
        // read back from the same received array.
        String corruptedText = Arrays.toString(received);
        new GeoWorker(qr).correctErrors(received, 2);
        System.out.println("GF(256): sent " + Arrays.toString(word) + ", received " + corruptedText
                + ", corrected " + Arrays.toString(received));

        GaloisFieldLarge large = GaloisFieldLarge.DEFAULT;
        GeoWorker large19 = new GeoWorker(19, null);
        // The codeword is (x − 3)(x − 9) = x² − 12x + 27 over the large field, so it evaluates to
        // zero at both 3 and 9.
        int[] codeword = new GaloisPoly(large, new int[]{1, large.subtract(0, 3)})
                .multiplyMod(new GaloisPoly(large, new int[]{1, large.subtract(0, 9)})).coefficients;
        // Adds 100 to the last coefficient, the constant term.
        GaloisPoly corrupted = new GaloisPoly(large, new int[]{codeword[0], codeword[1], large.add(codeword[2], 100)});
        // The codeword vanishes at 9 and at 3, and the error sits at x^0, so both syndromes equal
        // the error value 100.
        int[] syndromes = {corrupted.evaluateAt(9), corrupted.evaluateAt(3)};
        GaloisPoly[] sigmaOmega = large19.solveKeyEquationGF(large.buildMonomial(2, 1),
                new GaloisPoly(large, syndromes), 2);
        int[] locations = large19.findRoots(sigmaOmega[0]);
        System.out.println("GF(929): codeword " + Arrays.toString(codeword) + ", +100 at 2: error location "
                + Arrays.toString(locations) + " (3^0 is the last symbol), value "
                + Arrays.toString(large19.computeErrorValues(sigmaOmega[1], sigmaOmega[0], locations)));

        GeoWorker task = new GeoWorker(5, null);
        task.setResult("done");
        // If ensureCancellable throws IllegalStateException, the catch prints the result held in
        // the worker's Task state and the exception's message; otherwise nothing is printed.
        try {
            task.ensureCancellable();
        } catch (IllegalStateException e) {
            System.out.println("task: result " + ((Task) task.state).result + ", then " + e.getMessage());
        }

        OneShotClock early = new OneShotClock(10);
        OneShotClock late = new OneShotClock(30);
        GeoWorker clocks = new GeoWorker(new Clock[]{early, late});
        // String concatenation evaluates left to right, so the first next and deadline are read
        // before advanceTo(20) and the last two after it. By then only early's 10 has been
        // consumed, and late still holds 30.
        System.out.println("clocks: next " + clocks.nextTimestamp() + ", deadline " + clocks.nextDeadline()
                + ", advanced to 20: " + clocks.advanceTo(20) + ", next " + clocks.nextTimestamp()
                + ", pending " + clocks.hasPending());

        GeoWorker fractions = new GeoWorker(6, null);
        // 3/6 and 1/2 are different Fractions, but both reduce to RatioKey 1/2; 2/3 gets a key of
        // its own.
        for (Fraction fraction : new Fraction[]{new Fraction(3, 6), new Fraction(1, 2), new Fraction(2, 3)}) {
            fractions.insertFraction(fraction);
        }
        System.out.println("fractions: keys " + new ArrayList<>(fractions.getKeys()) + ", 1/2 holds "
                + fractions.getFractionSet(RatioKey.of(1, 2)));

        List<String> handled = new ArrayList<>();
        GeoWorker handler = new GeoWorker(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                handled.add(message.what + ":" + message.obj);
            }
        });
        handler.sendEmpty(1);
        handler.obtainMessageWith(2, "hello").sendToTarget();
        handler.sendEmpty(3);
        // Message 3 is removed while it is still queued, so it is never handled. idle() then runs
        // messages 1 and 2.
        handler.removeMessages(3);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("handler: handled " + handled);

        Uri uri = ContentQueryHelper.CONTENT_URI;
        System.out.println("provider map: " + new GeoWorker(new ContentQuery(context.getContentResolver(), uri)).queryMap());
        System.out.println("provider key city: " + new GeoWorker(new ContentRequest(context, "city")).queryContent());

        GeoWorker binder = new GeoWorker(new BinderProxy(context, new Intent().setComponent(serviceName)));
        // The connection callback is delivered through the main looper, so the looper is idled
        // before getService is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("binder: service " + binder.getService().getClass().getSimpleName());
        binder.disconnect();
        System.out.println("binder: after disconnect " + binder.getService());

        // The map is copied into a HashMap because Map.of is immutable and postRequest adds
        // entries such as ts to the map it receives.
        Map<String, String> params = new HashMap<>(Map.of("keywords", "cafe"));
        System.out.println("post: " + new GeoWorker(context).postRequest(context, server.url() + "/form", params));
        server.stop();

        // By the rule AndroidJobsTest checks, null or empty arguments are left out, and the sixth
        // and seventh arguments join into one location with the seventh first, here 4.83,45.76.
        System.out.println("search params: "
                + GeoWorker.buildSearchParams(context, "cafe", null, "Lyon", null, "45.76", "4.83", "500"));

        GeoWorker timeline = new GeoWorker(new Source() {
            @Override
            public String toString() {
                return "the source";
            }
        });
        System.out.println("timeline: source " + timeline.getSource(0) + ", count " + timeline.getCount(0)
                + ", enabled " + timeline.isEnabled() + ", sentinel " + timeline.sentinelTime(0, 0)
                + ", second of (1, 2) " + timeline.selectSecond(1, 2));
    }
}
