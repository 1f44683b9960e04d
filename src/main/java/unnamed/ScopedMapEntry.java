/*
 * Closeable handle whose close removes its key from the registry's entries, so a
 * try-with-resources block bounds how long the entry stays registered.
 */
package unnamed;

import java.io.Closeable;

public final class ScopedMapEntry implements Closeable {

    public final EntryRegistry store;
    public final String key;

    public ScopedMapEntry(EntryRegistry store, String key) {
        this.store = store;
        this.key = key;
    }

    @Override
    public final void close() {
        store.entries.remove(key);
    }
}
