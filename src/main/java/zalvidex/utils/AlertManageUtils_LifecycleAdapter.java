/*
 * Routes lifecycle events to an AlertManageUtils instance, calling its destroy method only for
 * ON_DESTROY and only after a supplied MethodCallsLogger approves the call.
 */
package zalvidex.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AlertManageUtils_LifecycleAdapter implements GeneratedAdapter {
    public final AlertManageUtils target;

    public AlertManageUtils_LifecycleAdapter(AlertManageUtils target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Without a logger the call runs directly; with one, approveCall decides whether
            // destroy runs for this dispatch.
            if (!hasLogger || logger.approveCall("destroy", 1))  {
                target.destroy();
            }
        }
    }
}
