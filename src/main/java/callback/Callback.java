/*
 * Declares an empty generic type; CompletionListener.onComplete takes one over a map.
 */
package callback;

public interface Callback<T> {
}
