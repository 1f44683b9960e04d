/*
 * A final subclass that does nothing except pass its message source to the MessageBuilder2
 * constructor.
 */
package unnamed;

public final class DelegatingHelper extends MessageBuilder2
{
    public DelegatingHelper(final MessageSource source)
    {
        super(source);
    }
}
