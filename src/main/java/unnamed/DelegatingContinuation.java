/*
 * Runs a suspend block on a receiver as a two-step continuation. The first invokeSuspend checks
 * the incoming result, then calls block with the receiver and this continuation; if the block
 * suspended, the next resume returns the result it was given. Any third call throws, since label
 * only moves forward.
 */
package unnamed;

public final class DelegatingContinuation extends BaseContinuation
{
    public final SuspendFunction block;
    public final Receiver receiver;
    public int label;

    public DelegatingContinuation( Receiver completion, Context2 context, SuspendFunction block, Receiver feedback )
    {
        super( completion, context );
        this.block = block;
        receiver = feedback;
    }

    @Override
    public final Object invokeSuspend( Object result )
    {
        Object object;
        switch (label) {
            case 0:
                // label advances before the block runs, so a resume after suspension takes the
                // second branch.
                label = 1;
                TaskRunner.throwIfFailure( result );
                HijriEvents.checkNotNull( block );
                object = block.invoke( receiver, this );
                break;
            case 1:
                label = 2;
                TaskRunner.throwIfFailure( result );
                // On resume, the value delivered by the suspended block is the final result.
                object = result;
                break;
            default:
                throw new IllegalStateException( "This coroutine had already completed" );
        }
        return object;
    }
}
