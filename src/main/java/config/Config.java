/*
 * Declares an empty interface with no methods or constants.
 */
package config;

public interface Config {
}
