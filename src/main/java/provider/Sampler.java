/*
 * Declares two untyped queries, one for a map and one for content.
 */
package provider;

public interface Sampler {
    Object queryMap();

    Object queryContent();
}
