/*
 * A set of two-argument folding functions over context elements, each a fixed singleton chosen by
 * mode. invoke takes the running accumulator and the next element and returns the new accumulator,
 * so a caller folds a context by passing each result back in with the next element. The modes
 * cover joining elements into a comma-separated string, adding an element while keeping any
 * interceptor outermost, delegating to plus, and passing a boolean through. They also cover
 * tallying ThreadStateElement entries, picking the first ThreadStateElement, and passing a holder
 * through.
 */
package unnamed;

public final class CombinerOp extends EnumBase implements BinaryFunction
{
    public static final CombinerOp STRING_JOIN;
    public static final CombinerOp MAP_ENTRY_ADD;
    public static final CombinerOp NODE_DELEGATE;
    public static final CombinerOp BOOLEAN_KEEP;
    public static final CombinerOp INTEGER_COUNT;
    public static final CombinerOp TYPED_FIRST;
    public static final CombinerOp LAST_VALUE;
     static
    {
        // Every instance has arity 2, and the second argument is the mode that invoke branches on.
        STRING_JOIN = new CombinerOp(2, 0);
        MAP_ENTRY_ADD = new CombinerOp(2, 1);
        NODE_DELEGATE = new CombinerOp(2, 2);
        BOOLEAN_KEEP = new CombinerOp(2, 3);
        INTEGER_COUNT = new CombinerOp(2, 4);
        TYPED_FIRST = new CombinerOp(2, 5);
        LAST_VALUE = new CombinerOp(2, 6);
    }
    public final int mode;


    public CombinerOp(int arity, int mode)
    {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object accumulated, Object element)
    {
        if (mode == 0)
        {
            String accumulatedString = (String) accumulated;
            ContextElement nextItem = (ContextElement) element;
            // Example: accumulator "" and element A give "A", then "A" and B give "A, B".
            return accumulatedString.length() == 0 
                    ? nextItem.toString()
                    : accumulatedString + ", " + nextItem;
        }

        if (mode == 1)
        {
            Context2 currentMap = (Context2) accumulated;
            ContextElement elementToAdd = (ContextElement) element;
            Context2 resultMap = elementToAdd;
            // Any existing element with the same key is removed first, so the new element replaces
            // it instead of duplicating it. If nothing else remains, the element alone is
            // returned.
            Context2 strippedMap = currentMap.without(elementToAdd.getKey());
            if (strippedMap != EmptyContext.EMPTY)
            {
                InterceptorKey key = InterceptorKey.KEY;
                Interceptor interceptor = (Interceptor) strippedMap.find(key);
                if (interceptor == null)
                {
                    resultMap = new CombinedContext(strippedMap, elementToAdd);
                }
                else
                {
                    // A present interceptor is taken out and re-added on the outside, so it always
                    // ends up last. Example: the stripped map {X, interceptor} plus Y gives ((X,
                    // Y), interceptor), and {interceptor} plus Y gives (Y, interceptor).
                    Context2 withoutInterceptor = strippedMap.without(key);
                    if (withoutInterceptor == EmptyContext.EMPTY)
                    {
                        resultMap = new CombinedContext(resultMap, interceptor);
                    }
                    else
                    {
                        resultMap = new CombinedContext(new CombinedContext(withoutInterceptor, elementToAdd), interceptor);
                    }
                }
            }

            return resultMap;
        }

        if (mode == 2)
        {
            Context2 chain = (Context2) accumulated;
            ContextElement newNode = (ContextElement) element;
            return chain.plus(newNode);
        }

        if (mode == 3)
        {
            Boolean flag = (Boolean) accumulated;
            flag.booleanValue();
            ContextElement candidate = (ContextElement) element;
            return flag;
        }

        if (mode == 4)
        {
            ContextElement candidate = (ContextElement) element;
            if (candidate instanceof ThreadStateElement)
            {
                // Only ThreadStateElement candidates change the accumulator. Example: Integer 0
                // becomes the candidate itself, Integer 2 becomes 3, and a non-Integer accumulator
                // is read as 1 and becomes 2.
                Integer boxedCount = accumulated instanceof Integer ? (Integer) accumulated : null;
                int count = boxedCount != null ? boxedCount.intValue() : 1;
                if (count == 0)
                {
                    accumulated = candidate;
                }
                else
                {
                    accumulated = count + 1;
                }
            }
            return accumulated;
        }
        else if (mode == 5)
        {
            ThreadStateElement typedValue = (ThreadStateElement) accumulated;
            ContextElement previousElement = (ContextElement) element;
            // The first ThreadStateElement seen is kept, and once the accumulator is non-null,
            // later elements are ignored.
            if (typedValue == null)
            {
                typedValue = previousElement instanceof ThreadStateElement ? (ThreadStateElement) previousElement : null;
            }
            return typedValue;
        }
        else
        {
            if (mode != 6)
            {
                // Any mode above 6 falls back to the same plus combination as mode 2.
                return ((Context2) accumulated).plus((ContextElement) element);
            }

            ThreadStateHolder state = (ThreadStateHolder) accumulated;
            ContextElement currentElement = (ContextElement) element;
            return state;
        }
    }

}
