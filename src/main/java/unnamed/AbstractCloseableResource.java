package unnamed;

import java.io.Closeable;

/**
 * Declares no members; marks a BaseResource as usable in try-with-resources.
 */
public abstract class AbstractCloseableResource extends kotlinx.coroutines.CoroutineDispatcher implements Closeable {

}
