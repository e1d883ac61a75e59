/*
 * Declares an empty generic type, used as the key type of CompletionListener's map.
 */
package client;

public interface ClientKey<T> {
}
