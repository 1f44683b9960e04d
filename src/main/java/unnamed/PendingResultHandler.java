/*
 * Handler on a given Looper that delivers pending-result messages on that looper's thread. Message
 * 1 carries a listener and a result as a Pair, and the listener is called with the result. Message
 * 2 carries a BasePendingResult, and N is called with Status.l. Any other code is reported through
 * Log.wtf with a new Exception, for its stack trace, and is otherwise ignored.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class PendingResultHandler extends LooperHandler {
    public PendingResultHandler(Looper looper, int type) {
        super(looper, type);
    }

    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            if (what != 2) {
                StringBuilder stringBuilder = new StringBuilder(45);
                stringBuilder.append("Don't know how to handle message: ");
                stringBuilder.append(what);
                Log.wtf("BasePendingResult", stringBuilder.toString(), new Exception());
                return;
            }
            ((BasePendingResult) message.obj).N(Status.l);
            return;
        }
        Pair pair = (Pair) message.obj;
        ResultListener listener = (ResultListener) pair.first;
        ApiResult result = (ApiResult) pair.second;
        try {
            // Any RuntimeException from the listener is rethrown unchanged, so it surfaces on the
            // looper thread.
            listener.onResult(result);
        }
        catch (RuntimeException runtimeException) {
            PendingResultFlag flag = BasePendingResult.F;
            throw runtimeException;
        }
    }
}
