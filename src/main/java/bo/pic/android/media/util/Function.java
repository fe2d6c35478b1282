/*
 * Generic one-argument mapping from a value of type F to type T.
 */
package bo.pic.android.media.util;

public interface Function<F, T> {
    T apply(F value);
}
