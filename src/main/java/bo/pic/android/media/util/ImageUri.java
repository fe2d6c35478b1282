package bo.pic.android.media.util;

public final class ImageUri {

    private ImageUri() {
        throw new UnsupportedOperationException();
    }

    /**
     * Square sizes the media host renders an animation in. The postfix goes after the mp4 url and
     * asks the host for that height, e.g. "?h=60".
     */
    public enum Mode {
        SQUARE_ANIMATED_60(60),
        SQUARE_ANIMATED_70(70),
        SQUARE_ANIMATED_106(106),
        SQUARE_ANIMATED_120(120),
        SQUARE_ANIMATED_140(140),
        SQUARE_ANIMATED_212(212);

        private final int mRequestedHeight;

        Mode(final int requestedHeight) {
            mRequestedHeight = requestedHeight;
        }

        public int getRequestedHeight() {
            return mRequestedHeight;
        }

        public String getPostfix() {
            return "?h=" + mRequestedHeight;
        }
    }
}
