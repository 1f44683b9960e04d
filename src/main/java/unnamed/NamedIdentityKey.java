/*
 * Map key made of a string and an object, where the object is compared by reference rather than by
 * equals. Two keys are equal only when they hold the very same object and equal strings, and
 * hashCode uses the identity hash so it agrees with that test.
 */
package unnamed;

public final class NamedIdentityKey
{
    public final Object identity;
    public final String key;

    public NamedIdentityKey( String name, Object object )
    {
        identity = object;
        key = name;
    }

    @Override
    public final boolean equals( Object otherObj )
    {
        if(this == otherObj)
            return true;
        if(!(otherObj instanceof NamedIdentityKey))
            return false;
        NamedIdentityKey other = (NamedIdentityKey)otherObj;
        return identity == other.identity && key.equals( other.key );
    }

    @Override
    public final int hashCode()
    {
        // The identity hash matches the == test in equals, so keys equal there always hash the
        // same.
        return System.identityHashCode( identity ) * 31 + key.hashCode();
    }
}
