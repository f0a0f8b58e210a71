/*
 * Routes lifecycle events to an AlertDialogUtils instance. Only ON_DESTROY calls its onDestory,
 * and when a MethodCallsLogger is supplied its approveCall must allow the call first.
 */
package zalvidex.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AlertDialogUtils_LifecycleAdapter implements GeneratedAdapter {
    public final AlertDialogUtils target;

    public AlertDialogUtils_LifecycleAdapter(AlertDialogUtils target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass returns at once because no method on the target is bound to ON_ANY.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestory", 1))  {
                target.onDestory();
            }
        }
    }
}
