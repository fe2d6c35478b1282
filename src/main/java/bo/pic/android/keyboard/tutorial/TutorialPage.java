/*
 * Immutable value holding one page's description text, video asset path and placeholder drawable
 * id. It is Serializable so it can travel in a fragment's argument Bundle, and value equality lets
 * page fragments match themselves against the page announced on the bus.
 */
package bo.pic.android.keyboard.tutorial;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * It contains information about a single tutorial page.
 */
public class TutorialPage implements Serializable {

    private final String description;
    private final String video;
    private final int placeholder;

    public TutorialPage(String description, String video, int placeholder) {
        this.description = description;
        this.video = video;
        this.placeholder = placeholder;
    }

    public String getDescription() {
        return description;
    }

    public String getVideo() {
        return video;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TutorialPage that = (TutorialPage) o;

        // TextUtils.equals treats two nulls as equal, so pages with missing strings still compare.
        return TextUtils.equals(description, that.description)
                && TextUtils.equals(video, that.video)
                && placeholder == that.placeholder;
    }

    @Override
    public int hashCode() {
        // Null strings hash to 0, matching equals; a page with null texts and placeholder 5 hashes
        // to 5.
        int result = description != null ? description.hashCode() : 0;
        result = 31 * result + (video != null ? video.hashCode() : 0);
        result = 31 * result + placeholder;
        return result;
    }
}
