/*
 * Declares a single size query returning an int count.
 */
package provider;

public interface Countable {
    int size();
}
