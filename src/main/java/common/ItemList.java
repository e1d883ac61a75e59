/*
 * Declares a single size query for a collection of items.
 */
package common;

public interface ItemList {
    int size();
}
