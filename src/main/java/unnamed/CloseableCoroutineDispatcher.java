package unnamed;

import java.io.Closeable;

/**
 * Declares no members; a CoroutineDispatcher that is usable in try-with-resources.
 */
public abstract class CloseableCoroutineDispatcher extends kotlinx.coroutines.CoroutineDispatcher implements Closeable {

}
