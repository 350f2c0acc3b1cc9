package game;

/** Runs an action once the view has been drawn. */
public interface RunnableDispatcher {
   void post4(Runnable runnable);
}
