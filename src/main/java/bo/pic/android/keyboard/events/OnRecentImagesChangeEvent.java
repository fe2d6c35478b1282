/*
 * A marker event with no data; only its type carries meaning.
 */
package bo.pic.android.keyboard.events;

public class OnRecentImagesChangeEvent {
}
