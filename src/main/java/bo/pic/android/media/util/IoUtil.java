package bo.pic.android.media.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class IoUtil {

    private static final int BUFFER_SIZE = 8192;

    private IoUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads the stream to its end and closes it, since the downloaders hand their streams over.
     */
    @Nonnull
    public static byte[] toByteArray(@Nonnull final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            closeQuietly(in);
        }
        return out.toByteArray();
    }

    /**
     * Copies until the end of the input; closes neither stream.
     */
    public static void copy(@Nonnull final InputStream in, @Nonnull final OutputStream out) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    public static void closeQuietly(@Nullable final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing is left to do with a stream that fails to close.
            }
        }
    }
}
