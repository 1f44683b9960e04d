/*
 * Key whose instances are all equal and share one hash code. Any two keys therefore match in a
 * hash map, whichever pool they carry.
 */
package unnamed;

public final class SingletonKey
{
    public SingletonKey(ByteBufferPool pool)
    {
        dispatcher = pool;
    }

    @Override
    public final boolean equals(final Object o)
    {
        return  this == o || ( (o instanceof SingletonKey) && ((SingletonKey) o).getClass() == getClass());
    }

    @Override
    public final int hashCode()
    {
        return 3189082;
    }

    /**
     * Carried along but never consulted by equals or hashCode.
     */
    public final ByteBufferPool dispatcher;
}
