/*
 * Usage-counted object contract: callers raise and lower a counter, and can request release.
 */
package bo.pic.android.media.content;

public interface AutoReleasable {

    void incrementUsageCounter();

    void decrementUsageCounter();

    void release();

}
