/*
 * Declares an abstract Binder base that also implements RemoteInterface, with interface version
 * zero.
 */
package unnamed;

import android.os.Binder;
import android.os.IInterface;

public abstract class BinderStub2 extends Binder implements RemoteInterface, IInterface
{
    public static final int INTERFACE_VERSION = 0;
}
