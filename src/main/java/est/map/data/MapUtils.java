package est.map.data;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for stream copying, quiet closing and wrapping tile indices.
 */
public class MapUtils {

	public static final int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * Copy the content of the input stream into the output stream, using a
     * temporary byte array buffer whose size is defined by
     * {@link #IO_BUFFER_SIZE}.
     *
     * @param in
     *            The input stream to copy from.
     * @param out
     *            The output stream to copy to.
     * @return The number of bytes copied.
     * @throws IOException
     *             If any error occurs during the copy.
     */
    public static long copy(final InputStream in, final OutputStream out)
            throws IOException {
        final byte[] b = new byte[IO_BUFFER_SIZE];
        long total = 0;
        int read;
        // Reads until end of stream; neither stream is closed here, so the caller owns both.
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
            total += read;
        }
        return total;
    }

    /**
     * Accepts null and swallows IOException, so it can sit in finally blocks.
     */
    public static void closeStream(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final IOException e) {
                // ignore
            }
        }
    }


    /**
     * Brings a positive number into the range [0,modulus) by the % operator;
     * a negative number is raised by adding the modulus until it is no longer
     * negative.
     *
     * @param number
     *            the value to wrap
     * @param modulus
     *            the range size
     */
    public static int mod(int number, int modulus) {
        if (number > 0) {
            number %= modulus;
        } else {
            while (number < 0) {
                number += modulus;
            }
        }
        return number;
    }

}
