/*
 * Five states for a write, declared in this order: idle, writing, pending, completing and failed.
 */
package unnamed;

public enum WriteState
{
    IDLE,
    WRITING,
    PENDING,
    COMPLETING,
    FAILED;

    WriteState()
    {
    }
}
