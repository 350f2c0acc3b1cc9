package game;

public abstract class CancellableTask<Params,Progress,Result>
 extends SimplerAsyncTask<Params,Result>{
 private volatile boolean cancelled;

 /**
  * Cancel the task, such that onSuccess() will not be called.
  */
 public final void cancel(){
  cancelled=true;
 }

 @Override protected final void onResult(final Result result){
  if(!cancelled)
   onSuccess(result);
  
  onAfterResult(result);
 }

 /**
  * Execute just after onSuccess(). Called even if task was cancelled.
  */
 protected void onAfterResult(final Result result){}

 /**
  * Called only if cancel() was not called.
  */
 protected abstract void onSuccess(Result result);
}
