package bo.pic.android.media.util;

/**
 * The uri schemes a downloader can be registered for; a constant matches the scheme of its name.
 */
public enum Scheme {
    HTTP, HTTPS, CONTENT, FILE
}
