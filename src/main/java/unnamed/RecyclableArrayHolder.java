/*
 * An object list that can be pooled; clear nulls every used slot so a pooled holder keeps no
 * references, then sets the size to zero and keeps the array for reuse.
 */
package unnamed;

public final class RecyclableArrayHolder extends PooledObject {

    public static final ObjectPool pool = new ObjectPool(24);

    public final ObjectList buffer = new ObjectList();


    @Override
    public final void clear() {
        int l = buffer.size;
        Object[] buf = buffer.items;
        int i;
        for(i = 0; i < l; i++) {
            buf[i] = null;
        }
        buffer.size = 0;
    }
}
