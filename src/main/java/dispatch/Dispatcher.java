/*
 * Declares an empty type that ContentRequest implements, adding no methods.
 */
package dispatch;

public interface Dispatcher {
}
