/*
 * Stores written byte chunks as an ordered queue, either in memory (mode 0, a LinkedList of
 * arrays) or in a DiskLruCache ring file (any other mode). The constructor that runs decides the
 * mode, and every method switches on it to cast storage to the matching type. write appends one
 * chunk, writeTo replays stored chunks in order to an ElementReader, truncate drops the oldest
 * ones, size2 counts them, and close releases the disk file only in disk mode.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedList;

public final class BufferedByteSink extends ByteSink
{
    /**
     * 0 selects the in-memory list; any other value selects the disk cache.
     */
    public final int mode;
    /**
     * Holds a LinkedList of byte arrays in mode 0 or a DiskLruCache otherwise; methods cast it
     * according to mode.
     */
    public final Object storage;

    public BufferedByteSink()
    {
        super();
        storage = new LinkedList();
        mode = 0;
    }

    @Override
    public final void write(byte data[])
    {
        switch (mode) {
            case 0:
                ((LinkedList)storage).add( data );
                break;

            default:
                int length = data.length;
                DiskLruCache cache = (DiskLruCache)storage;
                synchronized (cache) {
                    if(length < 0 || length > data.length)
                        throw new IndexOutOfBoundsException();
                    // Grows the cache file, if needed, before the position of the new record is
                    // worked out.
                    cache.expandIfNecessary( length );
                    boolean empty;
                    // Re-entering the cache's own lock is allowed, since Java monitors are
                    // reentrant.
                    synchronized (cache) {
                        empty = cache.elementCount == 0;
                    }
                    int position;
                    // An empty cache puts its first record at offset 16; otherwise the record goes
                    // after the last one, at its position plus the 4-byte length prefix plus its
                    // length, wrapped by wrapPosition. For example, a last record at 16 with
                    // length 10 puts the new one at 30.
                    if(empty)
                        position = 16;
                    else
                    {
                        JournalEntry lastEntry = cache.last;
                        position = cache.wrapPosition( lastEntry.position + 4 + lastEntry.length );
                    }
                    int pos = position;
                    JournalEntry newEntry = new JournalEntry( pos, length );
                    // The length is encoded into the cache's scratch buffer and then written as
                    // the record's 4-byte prefix.
                    DiskLruCache.writeInt(cache.buffer, 0, length);
                    cache.ringWrite(cache.buffer, pos, 4);
                    // The payload follows its prefix, so writeTo can read the length first and
                    // then the bytes.
                    cache.ringWrite(data, pos+4, length);

                    int headPosition;
                    if(empty)
                        headPosition = pos;
                    else
                        headPosition = cache.first.position;
                    // The header is rewritten with the new count and first and last positions
                    // before the in-memory fields change; an empty cache's first record is also
                    // its last.
                    cache.writeHeader( cache.fileLength, cache.elementCount + 1, headPosition, pos );
                    cache.last = newEntry;
                    cache.elementCount = cache.elementCount + 1;
                    if(empty)
                        cache.first = newEntry;
                }
                break;
        }
        return;
    }


    @Override
    public final void writeTo(ElementReader sink) throws IOException
    {
        switch (mode) {
            case 0:
                for(int i = 0; i < ((LinkedList)storage).size(); i++) {
                    byte buf[] = (byte[])((LinkedList)storage).get(i);
                    // Each chunk is passed as its own stream with its length, and replay stops as
                    // soon as the reader returns false.
                    if(!sink.read( new ByteArrayInputStream( buf ), buf.length ))
                        return;
                }

                break;

            default:
                ((DiskLruCache)storage).forEach( sink );
                break;
        }
        return;
    }

    @Override
    public final void truncate(int offset)
    {
        try {
            switch (mode) {
                case 0:
                    // Removes the head of the list offset times, dropping the oldest chunks;
                    // asking for more than the list holds ends in the list's
                    // NoSuchElementException, which is rethrown unchanged.
                    for(int i = 0; i < offset; i++)
                        ((LinkedList)storage).remove();
                    break;

                default:
                    try {
                        ((DiskLruCache)storage).remove(offset);
                    }
                    catch(ArrayIndexOutOfBoundsException e) {
                        // An out-of-range remove on the disk cache is turned into an IOException
                        // and then rethrown unchecked by the outer handler.
                        throw new IOException(e);
                    }
                    break;
            }
            return;
        }
        catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final int size2()
    {
        switch (mode) {
            case 0:
                return ((LinkedList)storage).size();

            default:
                DiskLruCache cache = (DiskLruCache)storage;
                int size;
                // The count is read under the cache's lock so it matches what write last
                // committed.
                synchronized (cache) {
                    size = cache.elementCount;
                }
                return size;
        }
    }

    @Override
    public final void close() throws IOException
    {
        switch (mode) {
            case 0:
                // The in-memory list has nothing to release.
                return;
            default:
                ((DiskLruCache)storage).close();
                return;
        }
    }

    /**
     * Disk mode: the given cache becomes the storage for every later call.
     */
    public BufferedByteSink(DiskLruCache disk)
    {
        super();
        storage = disk;
        mode = 1;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to the type parameter is erased at runtime, so a checked exception leaves
        // without being declared; the RuntimeException return type only lets callers write throw
        // in front of the call.
        throw (T) thrown;
    }
}
