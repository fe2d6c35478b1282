/*
 * Lists the two scale modes, CROP and FIT; no behaviour is attached here.
 */
package bo.pic.android.media.util;

public enum ScaleMode {

    CROP,

    FIT

}
