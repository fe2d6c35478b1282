/*
 * Wraps stream factories so that a copy can open its streams lazily and close both afterwards.
 * Typed sources take a context argument; asInputSource and asOutputSource bind one to it and
 * produce the plain form that copy accepts.
 */
package bo.pic.android.keyboard.utils;

import bo.pic.android.media.util.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    private IoUtils() {
        throw new UnsupportedOperationException();
    }

    public interface InputSource {

        InputStream openInputStream()
                throws IOException;
    }

    public interface OutputSource {

        OutputStream openOutputStream()
                throws IOException;
    }

    public interface TypedInputSource<T> {

        InputStream openInputStream(final T context)
                throws IOException;
    }

    public interface TypedOutputSource<T> {

        OutputStream openOutputStream(final T context)
                throws IOException;
    }

    /**
     * The context is captured and passed on each open, so every call opens a new stream.
     */
    public static <T> InputSource asInputSource(final TypedInputSource<? super T> source, final T context) {
        return new InputSource() {

            @Override
            public InputStream openInputStream() throws IOException {
                return source.openInputStream(context);
            }
        };
    }

    public static <T> OutputSource asOutputSource(final TypedOutputSource<? super T> source, final T context) {
        return new OutputSource() {

            @Override
            public OutputStream openOutputStream() throws IOException {
                return source.openOutputStream(context);
            }
        };
    }

    public static void copy(final InputSource from, final OutputSource to)
            throws IOException {
        // Opened outside the try: if this throws, nothing has been opened yet and nothing needs
        // closing.
        final InputStream in = from.openInputStream();
        OutputStream out = null;

        try {
            out = to.openOutputStream();
            IoUtil.copy(in, out);
        } finally {
            // Both streams are closed here whether or not the copy succeeded; out is still null if
            // opening it threw.
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
    }

    public static <E extends IOException> E causedBy(final E exception, final Exception cause) {
        // initCause works only once, so this throws IllegalStateException if the exception already
        // has a cause. The same exception is returned for use in a throw statement, e.g. throw
        // causedBy(new IOException(msg), e).
        exception.initCause(cause);
        return exception;
    }
}
