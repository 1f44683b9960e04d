/*
 * Result holding only an error: getOrThrow never returns normally, rethrowing an IOException cause
 * as is and wrapping any other cause in a new IOException.
 */
package unnamed;

import java.io.IOException;

public final class FailedResult extends Result
{
    public final Throwable cause;

    public FailedResult(Throwable error)
    {
        cause = error;
    }

    @Override
    public final int getOrThrow() throws IOException {
        if(cause instanceof IOException)
            throw (IOException)cause;
        throw new IOException(cause);
    }

    @Override
    public final Throwable getError() {
        return cause;
    }

    @Override
    public final String toString()
    {
        // Prints the cause after an "ERROR:" prefix, for example "ERROR:java.io.EOFException".
        return "ERROR:"+cause;
    }
}
