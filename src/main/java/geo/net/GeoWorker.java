/*
 * GeoWorker is one class that plays many roles, chosen by the constructor that builds it: a list
 * of components, a Reed-Solomon decoder over two kinds of Galois field, a Task completer, a group
 * of clocks, a fraction index, a Handler wrapper, a content-provider query, a binder proxy or an
 * HTTP request sender. Each constructor stores one object in the shared field state and records a
 * numeric type code. Every other method casts state to the type it expects. The caller must
 * therefore call only the methods that match the constructor it used, or a ClassCastException
 * follows. For example, the correction methods need a GaloisField and the clock methods need a
 * Clock array.
 */
package geo.net;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.IInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.ArrayMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import config.Config;

import checksum.ChecksumException;

import reedsolomon.GaloisField;
import reedsolomon.ReedSolomonException;

import provider.ContentQueryHelper;
import provider.ContentRequest;
import provider.Countable;
import provider.HttpResponse;
import provider.Sampler;

import tasks.Task;

import service.BinderProxy;

import dispatch.Dispatcher;

import ratio.Fraction;
import ratio.RatioKey;

import common.ContentQuery;
import common.GaloisPoly;
import common.ItemList;
import common.Timeline;

import component.Component;

import clock.Clock;

import callback.Callback;
import callback.CompletionListener;

import modulus.GaloisFieldLarge;

import sequence.Sequencer;

import source.Source;

import client.ClientKey;

import locationsdk.ApiKeyHelper;
import locationsdk.DeviceInfo;
import locationsdk.ErrorLogger;
import locationsdk.HttpClient;
import locationsdk.ParamEncoder;
import locationsdk.RequestParams;
import locationsdk.SdkInitializer;
import locationsdk.SignUtil;

public class GeoWorker implements Clock, Sequencer, CompletionListener, Sampler, Timeline {
    // Tells which kind of object {@code state} holds.
    public final int type;
    /**
     * Holds the single backing object, whose runtime class must match what the calling method
     * casts it to; it is never reassigned after construction.
     */
    public Object state;

    public GeoWorker(Context context) {
        type = 20;
        state = null;
        try {
            // The SDK is initialised before the client is fetched, and any failure here is
            // swallowed so that construction still completes.
            SdkInitializer.SdkInstance.INSTANCE.init(context);
        } catch (Throwable e) {
            // initialization failures are ignored
        }
        // Assigned after the try block, so state holds the client even when initialisation threw.
        state = HttpClient.getInstance();
    }

    public GeoWorker(List list) {
        type = 1;
        // Copies the list, so later additions through addItem or addAllFrom do not change the
        // caller's list.
        state = new ArrayList(list);
    }

    public GeoWorker(int typeCode, Config config) {
        type = typeCode;
        // The integer picks the container: 2 gives a HashMap, 5 a Task, 6 an ArrayMap, 9 a
        // SparseArray and 19 the large field; any other value, such as 3, falls to an ArrayDeque
        // while type still records 3.
        switch (type) {
            case 2:
                state = new HashMap();
                return;
            case 5:
                state = new Task();
                return;
            case 6:
                state = new ArrayMap();
                return;
            case 9:
                state = new SparseArray();
                return;
            case 19:
                state = GaloisFieldLarge.DEFAULT;
                return;
            default:
                state = new ArrayDeque();
                return;
        }
    }

    /**
     * Compares classes exactly, so a subclass instance does not match the class asked for. Returns
     * the first match in list order, or null when none matches or the list is empty.
     */
    public <T extends Component> T findByClass(Class<T> componentClass) {
        for (Component component : (List<Component>) state) {
            if (component.getClass() == componentClass) {
                return (T) component;
            }
        }
        return null;
    }

    public void addItem(Object item) {
        ((ArrayList) state).add(item);
    }

    public void clearCache() {
        ((ArrayMap) state).clear();
    }

    /**
     * Decodes in place. It evaluates the received word at numECCodeWords consecutive powers of the
     * generator, starting at generatorBase. If every syndrome is zero it returns without changing
     * anything. Otherwise it solves for the locator and evaluator polynomials and XORs each error
     * magnitude into its position.
     */
    public void correctErrors(int[] receivedWord, int numECCodeWords) throws ReedSolomonException {
        GaloisPoly poly = new GaloisPoly((GaloisField) state, receivedWord);
        int[] syndromeCoefficients = new int[numECCodeWords];
        boolean noError = true;
        for (int i = 0; i < numECCodeWords; i++) {
            GaloisField field = (GaloisField) this.state;
            int eval = poly.evaluateAt(field.expTable[field.generatorBase + i]);
            // Syndromes are stored in reverse, highest power first. With numECCodeWords = 2, the
            // value at exp[generatorBase] goes to index 1 and the value at exp[generatorBase+1]
            // goes to index 0.
            syndromeCoefficients[(numECCodeWords - 1) - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }
        if (noError) {
            return;
        }
        GaloisPoly syndrome = new GaloisPoly((GaloisField) state, syndromeCoefficients);
        // The first polynomial is x^numECCodeWords with coefficient 1. It is the fixed modulus for
        // the extended Euclidean key-equation solver.
        GaloisPoly[] sigmaOmega = solveEuclidean(((GaloisField) state).buildMonomial(numECCodeWords, 1), syndrome,
                numECCodeWords);
        GaloisPoly sigma = sigmaOmega[0];
        GaloisPoly omega = sigmaOmega[1];
        int[] errorLocations = findErrorPositions(sigma);
        int[] errorMagnitudes = computeErrorMagnitudes(omega, errorLocations);
        for (int i = 0; i < errorLocations.length; i++) {
            int last = receivedWord.length - 1;
            GaloisField field = (GaloisField) state;
            int location = errorLocations[i];
            if (location == 0) {
                // the logarithm of zero is undefined
                throw new IllegalArgumentException();
            }
            // A location's log is its distance from the end of the word. With a word of length 10
            // and logTable[location] = 3, the corrected index is 9 - 3 = 6.
            int position = last - field.logTable[location];
            // A log larger than the last index would point before the start of the word, so the
            // whole decode fails instead of writing out of range.
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            // Adding in a characteristic-2 field is XOR, so XOR-ing the magnitude cancels the
            // error.
            receivedWord[position] = receivedWord[position] ^ errorMagnitudes[i];
        }
    }

    /**
     * Finds the error locations as the inverses of the locator's roots. It tries every nonzero
     * field element and stops early once degree roots are found.
     */
    public int[] findErrorPositions(GaloisPoly errorLocator) throws ReedSolomonException {
        int degree = errorLocator.degree();
        // A degree-1 locator has a single root, and its coefficient of x already equals that
        // root's inverse, so the search is skipped.
        if (degree == 1) {
            return new int[]{errorLocator.coefficient(1)};
        }
        int[] result = new int[degree];
        int found = 0;
        for (int candidate = 1; candidate < ((GaloisField) state).size && found < degree; candidate++) {
            if (errorLocator.evaluateAt(candidate) == 0) {
                result[found] = ((GaloisField) state).inverse(candidate);
                found++;
            }
        }
        // Fewer roots than the degree means more errors than the code can correct, reported as an
        // exception.
        if (found == degree) {
            return result;
        }
        throw new ReedSolomonException("Error locator degree does not match number of roots");
    }

    public Message obtainMessage(int what) {
        return ((Handler) state).obtainMessage(what);
    }

    public Message obtainMessageWith(int what, Object arg) {
        return ((Handler) state).obtainMessage(what, arg);
    }

    public SortedSet<Fraction> getFractionSet(RatioKey key) {
        return (SortedSet) ((ArrayMap) state).get(key);
    }

    public Set<RatioKey> getKeys() {
        return ((ArrayMap) state).keySet();
    }

    public boolean insertFraction(Fraction fraction) {
        for (RatioKey key : ((ArrayMap<RatioKey, SortedSet<Fraction>>) state).keySet()) {
            // greatest common divisor of both parts
            int gcd = fraction.numerator;
            int rest = fraction.denominator;
            while (rest != 0) {
                int next = gcd % rest;
                gcd = rest;
                rest = next;
            }
            int reducedNumerator = fraction.numerator / gcd;
            int reducedDenominator = fraction.denominator / gcd;
            if (key.numerator == reducedNumerator && key.denominator == reducedDenominator) {
                SortedSet set = (SortedSet) ((ArrayMap) state).get(key);
                if (set.contains(fraction)) {
                    return false;
                }
                set.add(fraction);
                return true;
            }
        }
        SortedSet fractions = new TreeSet();
        fractions.add(fraction);
        ((ArrayMap) state).put(RatioKey.of(fraction.numerator, fraction.denominator), fractions);
        return true;
    }

    public int size() {
        switch (type) {
            case 14:
                return ((Countable) state).size();
            case 17:
                return ((ItemList) state).size();
            default:
                return ((ArrayList) state).size();
        }
    }

    public void removeMessages(int what) {
        ((Handler) state).removeMessages(what);
    }

    /**
     * Forney's method for the binary-extension field. Each magnitude is the evaluator at Xi^-1
     * divided by the product over the other locations of (1 + Xj·Xi^-1).
     */
    public int[] computeErrorMagnitudes(GaloisPoly errorEvaluator, int[] errorLocations) {
        int length = errorLocations.length;
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int xiInverse = ((GaloisField) state).inverse(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < length; j++) {
                if (i != j) {
                    int term = ((GaloisField) state).multiply(errorLocations[j], xiInverse);
                    // Flipping the lowest bit adds 1 in characteristic 2, turning Xj·Xi^-1 into 1
                    // + Xj·Xi^-1 without a separate add call.
                    if ((term & 1) != 0) {
                        term &= -2;
                    } else {
                        term |= 1;
                    }
                    denominator = ((GaloisField) state).multiply(denominator, term);
                }
            }
            denominator = ((GaloisField) state).inverse(denominator);
            result[i] = ((GaloisField) state).multiply(errorEvaluator.evaluateAt(xiInverse), denominator);
            // When the generator powers start above zero, each magnitude needs an extra factor of
            // Xi^-1.
            if (((GaloisField) state).generatorBase != 0) {
                result[i] = ((GaloisField) state).multiply(result[i], xiInverse);
            }
        }
        return result;
    }

    /**
     * Runs the extended Euclidean algorithm on a and b. It keeps the remainder pair (larger,
     * smaller) and the Bézout pair (t1, t2). It stops when the remainder degree drops below R/2;
     * with R = 10 it stops once the degree is 4 or less.
     */
    public GaloisPoly[] solveEuclidean(GaloisPoly a, GaloisPoly b, int R) throws ReedSolomonException {
        GaloisPoly larger;
        GaloisPoly smaller;
        if (a.degree() < b.degree()) {
            smaller = a;
            larger = b;
        } else {
            larger = a;
            smaller = b;
        }
        GaloisField field = (GaloisField) state;
        GaloisPoly t1 = field.zero;
        GaloisPoly t2 = field.one;
        // The remainder can only become zero before reaching the target degree if the syndromes
        // are inconsistent, which the check just below reports.
        while (smaller.degree() >= R / 2) {
            if (smaller.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            GaloisPoly q = ((GaloisField) state).zero;
            int leading = smaller.coefficient(smaller.degree());
            int leadingInverse = ((GaloisField) state).inverse(leading);
            GaloisPoly term;
            // Polynomial long division: each step cancels the leading term of larger by
            // subtracting smaller scaled by a monomial, and collects that monomial into the
            // quotient q.
            for (; larger.degree() >= smaller.degree() && !larger.isZero(); larger = larger.addOrSubtract(term)) {
                int degreeDiff = larger.degree() - smaller.degree();
                int scale = ((GaloisField) state).multiply(larger.coefficient(larger.degree()), leadingInverse);
                q = q.addOrSubtract(((GaloisField) state).buildMonomial(degreeDiff, scale));
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                // smaller multiplied by the monomial scale * x^degreeDiff
                if (scale == 0) {
                    term = ((GaloisField) smaller.field).zero;
                } else {
                    int length = smaller.coefficients.length;
                    // Multiplying by x^degreeDiff appends degreeDiff trailing zeros to the
                    // highest-first coefficient array; the zeros come from Java's default array
                    // initialisation.
                    int[] shifted = new int[degreeDiff + length];
                    for (int i = 0; i < length; i++) {
                        shifted[i] = ((GaloisField) smaller.field).multiply(smaller.coefficients[i], scale);
                    }
                    term = new GaloisPoly((GaloisField) smaller.field, shifted);
                }
            }
            if (!q.field.equals(t2.field)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            // q multiplied by t2
            GaloisPoly product;
            // Schoolbook product of highest-first coefficient arrays. Terms with the same power
            // are XOR-summed, which is addition in this field.
            if (!q.isZero() && !t2.isZero()) {
                int[] qCoefficients = q.coefficients;
                int qLength = qCoefficients.length;
                int[] tCoefficients = t2.coefficients;
                int tLength = tCoefficients.length;
                int[] productCoefficients = new int[qLength + tLength - 1];
                for (int i = 0; i < qLength; i++) {
                    int coefficient = qCoefficients[i];
                    for (int j = 0; j < tLength; j++) {
                        productCoefficients[i + j] ^= ((GaloisField) q.field).multiply(coefficient, tCoefficients[j]);
                    }
                }
                product = new GaloisPoly((GaloisField) q.field, productCoefficients);
            } else {
                product = ((GaloisField) q.field).zero;
            }
            GaloisPoly tNext = product.addOrSubtract(t1);
            // After the division the remainder must be of lower degree than the divisor; if not,
            // the loop would not shrink the degree and could run without end.
            if (larger.degree() >= smaller.degree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
            }
            // Shifts the sequence along: the new remainder becomes smaller, and t advances as
            // t_new = q·t2 + t1, addition and subtraction being the same here.
            GaloisPoly remainder = larger;
            larger = smaller;
            smaller = remainder;
            t1 = t2;
            t2 = tNext;
        }
        // Dividing both results by sigma(0) makes the locator's constant term 1; a zero constant
        // term cannot be normalised, so it is rejected.
        int sigmaTildeAtZero = t2.coefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        int inverse = ((GaloisField) state).inverse(sigmaTildeAtZero);
        return new GaloisPoly[]{t2.multiply(inverse), smaller.multiply(inverse)};
    }

    /**
     * Root search for the large modular field. Each root's inverse in that field is an error
     * location, and finding fewer roots than the degree raises a ChecksumException.
     */
    public int[] findRoots(GaloisPoly errorLocator) throws ChecksumException {
        int degree = errorLocator.degree();
        int[] result = new int[degree];
        int found = 0;
        // 929 is the size of the field
        for (int candidate = 1; candidate < 929 && found < degree; candidate++) {
            if (errorLocator.evaluateAt(candidate) == 0) {
                result[found] = ((GaloisFieldLarge) state).inverse(candidate);
                found++;
            }
        }
        if (found == degree) {
            return result;
        }
        throw ChecksumException.getInstance();
    }

    /**
     * Forney's method in the large field. Each error value is -omega(Xi^-1) divided by
     * sigma'(Xi^-1), where sigma' is the formal derivative of the locator.
     */
    public int[] computeErrorValues(GaloisPoly errorEvaluator, GaloisPoly errorLocator, int[] errorLocations) {
        int degree = errorLocator.degree();
        int[] derivativeCoefficients = new int[degree];
        for (int i = 1; i <= degree; i++) {
            // Builds the formal derivative highest-first. For a degree-3 locator, index 0 gets
            // 3·c3, index 1 gets 2·c2 and index 2 gets 1·c1; the constant term drops out.
            derivativeCoefficients[degree - i] = ((GaloisFieldLarge) state).multiply(i, errorLocator.coefficient(i));
        }
        GaloisPoly derivative = new GaloisPoly((GaloisFieldLarge) state, derivativeCoefficients);
        int length = errorLocations.length;
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int xiInverse = ((GaloisFieldLarge) state).inverse(errorLocations[i]);
            result[i] = ((GaloisFieldLarge) state).multiply(
                    ((GaloisFieldLarge) state).subtract(0, errorEvaluator.evaluateAt(xiInverse)),
                    ((GaloisFieldLarge) state).inverse(derivative.evaluateAt(xiInverse)));
        }
        return result;
    }

    /**
     * The same extended Euclidean key-equation solver as solveEuclidean, for the large field.
     * Addition and subtraction are kept apart, and failures raise ChecksumException instead of
     * ReedSolomonException.
     */
    public GaloisPoly[] solveKeyEquationGF(GaloisPoly a, GaloisPoly b, int R) throws ChecksumException {
        GaloisPoly larger;
        GaloisPoly smaller;
        if (a.degree() < b.degree()) {
            smaller = a;
            larger = b;
        } else {
            larger = a;
            smaller = b;
        }
        GaloisFieldLarge field = (GaloisFieldLarge) state;
        GaloisPoly tPrevPrev = field.zero;
        GaloisPoly tPrev = field.one;
        while (smaller.degree() >= R / 2) {
            if (smaller.isZero()) {
                throw ChecksumException.getInstance();
            }
            GaloisPoly q = ((GaloisFieldLarge) state).zero;
            int rPrevLeadingCoefficient = smaller.coefficient(smaller.degree());
            int rPrevLeadingCoefficientInverse = ((GaloisFieldLarge) state).inverse(rPrevLeadingCoefficient);
            GaloisPoly term;
            for (; larger.degree() >= smaller.degree() && !larger.isZero(); larger = larger.subtractMod(term)) {
                int degreeDiff = larger.degree() - smaller.degree();
                int scale = ((GaloisFieldLarge) state).multiply(larger.coefficient(larger.degree()), rPrevLeadingCoefficientInverse);
                q = q.addMod(((GaloisFieldLarge) state).buildMonomial(degreeDiff, scale));
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                // smaller multiplied by the monomial scale * x^degreeDiff
                if (scale == 0) {
                    term = ((GaloisFieldLarge) smaller.field).zero;
                } else {
                    int length = smaller.coefficients.length;
                    int[] shifted = new int[degreeDiff + length];
                    for (int i = 0; i < length; i++) {
                        shifted[i] = ((GaloisFieldLarge) smaller.field).multiply(smaller.coefficients[i], scale);
                    }
                    term = new GaloisPoly((GaloisFieldLarge) smaller.field, shifted);
                }
            }
            // The Bézout update here is t = -(q·tPrev - tPrevPrev), using modular multiply,
            // subtract and negate.
            GaloisPoly tCurrent = q.multiplyMod(tPrev).subtractMod(tPrevPrev).negativeMod();
            GaloisPoly remainder = larger;
            larger = smaller;
            smaller = remainder;
            tPrevPrev = tPrev;
            tPrev = tCurrent;
        }
        // The locator's constant term must be invertible before both polynomials are scaled so
        // that the locator's constant term becomes 1.
        int sigmaTildeAtZero = tPrev.coefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw ChecksumException.getInstance();
        }
        int inverse = ((GaloisFieldLarge) state).inverse(sigmaTildeAtZero);
        return new GaloisPoly[]{tPrev.multiplyMod(inverse), smaller.multiplyMod(inverse)};
    }

    public boolean sendEmpty(int what) {
        return ((Handler) state).sendEmptyMessage(what);
    }

    /**
     * Fails if the task already finished, whether with a result, an error or a cancellation.
     */
    public void ensureCancellable() {
        Task task = (Task) state;
        if (!task.trySetCanceled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void setError(Exception exception) {
        boolean updated = false;
        Task task = (Task) state;
        // The check and the update happen under the task's lock, so only one completion can win.
        // notifyAll wakes threads blocked on the lock, and listeners are told once while still
        // inside the lock.
        synchronized (task.lock) {
            if (!task.complete) {
                task.complete = true;
                task.exception = exception;
                task.canceled = false;
                task.lock.notifyAll();
                task.notifyListeners();
                updated = true;
            }
        }
        // The exception is thrown outside the synchronized block, after the lock is released.
        if (!updated) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    /**
     * trySetResult returns false when the task is already complete, and that is turned into an
     * exception here.
     */
    public void setResult(Object result) {
        if (!((Task) state).trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public GeoWorker(BinderProxy proxy) {
        type = 15;
        state = proxy;
    }

    public GeoWorker(ContentQuery query) {
        type = 16;
        state = query;
    }

    /**
     * Repeatedly advances every child clock that is due. A clock is due when its timestamp equals
     * the group's minimum, or when it is set and no later than time. The loop repeats while any
     * child reports progress, because advancing one clock can make another due. Returns true if
     * any pass made progress.
     */
    @Override
    public boolean advanceTo(long time) {
        long nextTimestamp;
        boolean progressed;
        boolean anyProgress = false;
        do {
            nextTimestamp = nextTimestamp();
            // Long.MIN_VALUE from nextTimestamp means no child has a timestamp, so there is
            // nothing to advance.
            if (nextTimestamp == Long.MIN_VALUE) {
                break;
            }
            progressed = false;
            for (Clock clock : (Clock[]) state) {
                long clockTimestamp = clock.nextTimestamp();
                if (clockTimestamp == nextTimestamp || (clockTimestamp != Long.MIN_VALUE && clockTimestamp <= time)) {
                    progressed |= clock.advanceTo(time);
                }
            }
            anyProgress |= progressed;
        } while (progressed);
        return anyProgress;
    }

    @Override
    public boolean hasPending() {
        // True as soon as any child reports pending work; an empty array gives false.
        for (Clock clock : (Clock[]) state) {
            if (clock.hasPending()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long nextTimestamp() {
        // Long.MIN_VALUE from a child means it has no timestamp and is skipped. If no child has
        // one, Long.MIN_VALUE is returned; a child reporting exactly Long.MAX_VALUE is treated the
        // same way.
        long min = Long.MAX_VALUE;
        for (Clock clock : (Clock[]) state) {
            long timestamp = clock.nextTimestamp();
            if (timestamp != Long.MIN_VALUE) {
                if (min == Long.MAX_VALUE) {
                    min = timestamp;
                } else {
                    min = Math.min(min, timestamp);
                }
            }
        }
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public long nextDeadline() {
        // Uses the same minimum rule as nextTimestamp, applied to deadlines; for example,
        // deadlines {MIN_VALUE, 40, 25} give 25.
        long min = Long.MAX_VALUE;
        for (Clock clock : (Clock[]) state) {
            long deadline = clock.nextDeadline();
            if (deadline != Long.MIN_VALUE) {
                if (min == Long.MAX_VALUE) {
                    min = deadline;
                } else {
                    min = Math.min(min, deadline);
                }
            }
        }
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public void seekAll(long time) {
        for (Clock clock : (Clock[]) state) {
            clock.seekAll(time);
        }
    }

    public GeoWorker(Clock[] clocks) {
        type = 7;
        state = clocks;
    }

    /**
     * Appends the elements of an array, Collection, Iterable or Iterator to the backing list; null
     * adds nothing and any other type throws.
     */
    public void addAllFrom(Object values) {
        if (values != null) {
            if (values instanceof Object[]) {
                Object[] array = (Object[]) values;
                // Growing capacity once before the bulk add avoids repeated resizing; an empty
                // array leaves the list untouched.
                if (array.length > 0) {
                    ((ArrayList) state).ensureCapacity(((ArrayList) state)
                            .size() + array.length);
                    Collections.addAll((ArrayList) state, array);
                }
            } else if (values instanceof Collection) {
                ((ArrayList<Object>) state).addAll((Collection) values);
            } else if (values instanceof Iterable) {
                for (Object value : (Iterable) values) {
                    ((ArrayList<Object>) state).add(value);
                }
            } else if (values instanceof Iterator) {
                Iterator it = (Iterator) values;
                while (it.hasNext()) {
                    ((ArrayList<Object>) state).add(it.next());
                }
            } else {
                throw new UnsupportedOperationException(
                        new StringBuilder("Don't know how to spread ").append(values.getClass()).toString());
            }
        }
    }

    /**
     * Builds query parameters for a search request. The key is always included, and each optional
     * value is added only when it is non-empty.
     */
    public static Map<String, String> buildSearchParams(Context context, String keywords, String types, String city,
            String offset, String latitude, String longitude, String radius) {
        HashMap map = new HashMap<>(16);
        map.put("key", ApiKeyHelper.getKey(context));
        if (!TextUtils.isEmpty(keywords)) {
            map.put("keywords", keywords);
        }
        if (!TextUtils.isEmpty(types)) {
            map.put("types", types);
        }
        // The location is added only when both coordinates are given, with longitude first:
        // longitude "116.4" and latitude "39.9" give "116.4,39.9".
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            map.put("location", longitude + "," + latitude);
        }
        if (!TextUtils.isEmpty(city)) {
            map.put("city", city);
        }
        if (!TextUtils.isEmpty(offset)) {
            map.put("offset", offset);
        }
        if (!TextUtils.isEmpty(radius)) {
            map.put("radius", radius);
        }
        return map;
    }

    @Override
    public long getStartOffset(long offset) {
        return 0;
    }

    @Override
    public long zeroLength(long first, long second) {
        return 0;
    }

    @Override
    public long sentinelTime(long first, long second) {
        // Always returns Long.MIN_VALUE + 1, a value kept apart from the Long.MIN_VALUE "none"
        // marker that the clock methods use.
        return Long.MIN_VALUE + 1;
    }

    @Override
    public long zeroDuration(long first, long second) {
        return 0;
    }

    @Override
    public long selectSecond(long first, long second) {
        // Ignores first and always returns second.
        return second;
    }

    public GeoWorker(Source source) {
        type = 8;
        state = source;
    }

    public GeoWorker(Handler handler) {
        type = 10;
        state = handler;
    }

    public GeoWorker(Dispatcher dispatcher) {
        type = 22;
        state = dispatcher;
    }

    public GeoWorker(GaloisField field) {
        type = 18;
        state = field;
    }

    public GeoWorker(int capacity) {
        type = 21;
        // The argument is only the starting capacity; the list starts empty.
        state = new ArrayList(capacity);
    }

    public IInterface getService() {
        return ((BinderProxy) state).getService();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onComplete(Callback<Map<ClientKey<?>, String>> callback) {
        Objects.requireNonNull(state);
        throw null;
    }

    public void disconnect() {
        ((BinderProxy) state).disconnect();
    }

    /**
     * Reads the provider's rows into a map, with column 0 as the key and column 1 as the value; if
     * a key repeats, the later row replaces the earlier one.
     */
    @Override
    public Object queryMap() {
        ContentQuery contentQuery = (ContentQuery) this.state;
        Cursor cursor = contentQuery.resolver.query(contentQuery.uri, ContentQuery.PROJECTION, null, null, null);
        // A null cursor and an empty cursor both give an immutable empty map, so callers must not
        // add to the result.
        if (cursor == null) {
            return Collections.emptyMap();
        } else {
            try {
                int count = cursor.getCount();
                if (count == 0) {
                    return Collections.emptyMap();
                }
                // ArrayMap is used for up to 256 entries. Larger results use a HashMap sized to
                // the row count with load factor 1.0, so it will not rehash while filling.
                Map<String, String> map = count <= 256 ? new ArrayMap(count) : new HashMap(count, 1.0f);
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(0), cursor.getString(1));
                }
                return map;
            } finally {
                // The finally block closes the cursor on every path, including the early empty-map
                // return.
                cursor.close();
            }
        }
    }

    @Override
    public Object queryContent() {
        ContentRequest request = (ContentRequest) this.state;
        // Looks up by the request's key using the application-wide resolver, not a resolver held
        // by the request.
        return ContentQueryHelper.lookup(ContentRequest.appContext.getContentResolver(), request.key);
    }

    @Override
    public int getCount(long time) {
        return 1;
    }

    @Override
    public long baseTime() {
        return 0;
    }

    @Override
    public int getCountBetween(long minMediaTimeUs, long maxMediaTimeUs) {
        return 1;
    }

    /**
     * The argument is ignored; the same Source from construction is always returned.
     */
    @Override
    public Source getSource(long bufferedDurationUs) {
        return (Source) state;
    }

    /**
     * Sends a signed, form-encoded POST and returns the response body decoded as UTF-8, or null if
     * anything fails.
     */
    public String postRequest(Context context, String url, Map<String, String> params) {
        try {
            HashMap<String, String> headers = new HashMap<>(16);
            RequestParams requestParams = new RequestParams();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Connection", "Keep-Alive");
            headers.put("User-Agent", "AMAP_Location_SDK_Android 5.6.1");
            String timestamp = SignUtil.timestamp();
            // The signature is computed over the encoded parameters before ts and scode are added,
            // so those two entries are not part of the signed text.
            String signature = SignUtil.sign(context, timestamp, ParamEncoder.encode(params));
            // This writes into the caller's map, which now holds ts and scode after the call, so
            // the map must be mutable.
            params.put("ts", timestamp);
            params.put("scode", signature);
            requestParams.params = params;
            requestParams.headers = headers;
            requestParams.url = url;
            requestParams.device = DeviceInfo.get(context);
            requestParams.sdkInfo = ErrorLogger.sdkInfo;
            try {
                HttpResponse response = HttpClient.execute(requestParams);
                return new String(response.body, "utf-8");
            } catch (Throwable e) {
                // Failures during the request itself are logged and end in the null return below;
                // failures while building the request are dropped without logging.
                ErrorLogger.log(e, "GeoFenceNetManager", "post");
            }
        } catch (Throwable th) {
            // any failure results in a null response
        }
        return null;
    }
}
