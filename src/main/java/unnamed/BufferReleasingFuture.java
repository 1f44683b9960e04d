/*
 * A FailedTask whose fail and complete behaviour depends on the mode set by its constructor. In
 * mode 0 it carries a connection task and a throwable captured at construction. It reports that
 * throwable to the task's stream, and on completion it still fails with it before completing the
 * session's completion. In mode 1, either outcome first returns the first buffer of an array to a
 * pool, then passes on to the superclass.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class BufferReleasingFuture extends FailedTask
{

    /**
     * 0 means connection-task error reporting and 1 means buffer release, chosen once by the
     * constructor.
     */
    public final int mode;

    
    public BufferReleasingFuture(ConnectionTask task, ConnectionTask parent, Throwable throwable)
    {
        super(parent);
        mode = 0;
        primary = task;
        secondary = throwable;
    }

    public BufferReleasingFuture(ErrorHandler errorHandler, ByteBufferPool pool, ByteBuffer[] buffers)
    {
        super(errorHandler);
        mode = 1;
        secondary = pool;
        primary = buffers;
    }
    
    @Override
    public final void fail(Throwable throwable)
    {
        switch(mode)
        {
            case 0:
            {
                StreamChannel stream;
                Throwable actualThrowable;
                
                stream = ((ConnectionTask)primary).stream;
                // Mode 0 reports the throwable stored at construction, not the argument passed to
                // fail.
                actualThrowable = (Throwable)secondary;
                stream.onError(actualThrowable);
                super.fail(actualThrowable);
            } break;

            default:
            {
                ((ByteBufferPool)secondary).release(((ByteBuffer[])primary)[0]);
                super.fail(throwable);
            } break;
        }

      
    }

    @Override
    public final void complete()
    {
        switch(mode) {
            case 0:
            {
                // In mode 0, completion still ends this task as failed with the stored throwable
                // and then completes the session's completion.
                super.fail((Throwable)secondary);
                ((ConnectionTask)primary).stream.session.completion.complete();
            } break;
            default:
            {
                ((ByteBufferPool)secondary).release(((ByteBuffer[])primary)[0]);
                super.complete();
            } break;
        }
        
    }

    public final Object primary;
    public final Object secondary;
}
