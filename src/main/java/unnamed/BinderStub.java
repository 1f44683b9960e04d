/*
 * Abstract Binder base that also serves as RemoteInterface and IInterface.
 */
package unnamed;

import android.os.Binder;
import android.os.IInterface;

public abstract class BinderStub extends Binder implements RemoteInterface, IInterface 

{
    public static final int TRANSACTION_DEFAULT = 0;

}
