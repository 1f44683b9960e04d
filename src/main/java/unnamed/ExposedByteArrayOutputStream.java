/*
 * ByteArrayOutputStream that exposes its internal buffer and count without copying and decodes the
 * written bytes with a given charset.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream
{
    public ExposedByteArrayOutputStream()
    {
        super();
    }

    public ExposedByteArrayOutputStream(int size)
    {
        super(size);
    }

    public final byte[] getBuffer()
    {
        // Returns the live array. It may be longer than count and is replaced whenever the stream
        // grows.
        return buf;
    }

    public final int getCount()
    {
        return count;
    }

    public final void setCount(int count)
    {
        // No range check is done here, so count must stay between 0 and buf.length for toString
        // and later writes to work.
        this.count = count;
    }

    public final String toString(Charset charset)
    {
        return new String(buf, 0, count, charset);
    }
}
