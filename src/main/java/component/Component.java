/*
 * Declares an empty type; Example's Marker implements it for GeoWorker's item list.
 */
package component;

public interface Component {
}
