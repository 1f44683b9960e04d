/*
 * Adds the listener to the given dispatcher when constructed and keeps references to both.
 */
package unnamed;

public final class Registration
{
    public final Dispatcher registry;
    public Listener listener;

    public Registration( Dispatcher bestMatch, Listener e )
    {
        registry = bestMatch;
        listener = e;
        bestMatch.addListener( e );
    }
}
