// Stand-in for Google Play services (not served here): the result of a call, to wait for or to be
// called back with.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {
    public abstract R await();
    public abstract R await(long time, TimeUnit unit);
    public abstract void setResultCallback(ResultCallback<? super R> callback);
    public abstract void cancel();
}
