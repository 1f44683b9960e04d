/*
 * Continuation for fetchLocationDetails: on resume it stores the result, sets the top bit of state
 * and calls back into the function with this continuation. A return of COROUTINE_SUSPENDED is
 * passed straight back; any other value comes back wrapped in a SuccessResult.
 */
package unnamed;

public final class ResultContinuation extends BaseContinuation
{
    public Object result;
    public int state;
    public final PlaceSearchRepository function;

    public ResultContinuation( PlaceSearchRepository tracker, BaseContinuation journal )
    {
        super( journal );
        function = tracker;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        this.result = result;
        // Sets the top bit 0x80000000 while keeping the other bits of state.
        state |= 0x80000000;
        Object val = function.fetchLocationDetails( null, null, null, this );
        if(val == CoroutineState.COROUTINE_SUSPENDED)
            return val;
        else
            return new SuccessResult( val );
    }
}
