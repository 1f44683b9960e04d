/*
 * Gson allocator that creates objects by invoking a stored reflective method on a stored receiver,
 * passing the requested class as the only argument.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionAllocator extends com.google.gson.internal.UnsafeAllocator
{
    public ReflectionAllocator(final Object instance, final Method method)
    {
        this.method = method;
        this.instance = instance;
    }

    @Override
    public final Object newInstance(final Class clazz)
            throws IllegalAccessException, InvocationTargetException
    {
        final int modifiers = clazz.getModifiers();
        // Interfaces are checked first. Because reflection also marks interfaces abstract, an
        // interface gets the interface message rather than the abstract-class one.
        final String s = java.lang.reflect.Modifier.isInterface(modifiers) ? "Interfaces can't be instantiated! Interface name: " + clazz.getName()
                : java.lang.reflect.Modifier.isAbstract(modifiers) ? "Abstract classes can't be instantiated! Class name: " + clazz.getName() : null;
        if (s == null)
        {
            // Reflection failures reach the caller as IllegalAccessException or
            // InvocationTargetException.
            return method.invoke(instance, new Object[] { clazz });
        }

        final StringBuilder sb = new StringBuilder();
        sb.append("UnsafeAllocator is used for non-instantiable type: ");
        sb.append(s);
        // Non-instantiable types fail with an AssertionError naming the type, before any
        // reflective call.
        throw new AssertionError(sb.toString());
    }

    public final Method method;
    public final Object instance;
}
