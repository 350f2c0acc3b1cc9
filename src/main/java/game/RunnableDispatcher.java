package game;

/** Runs an action once the view has been drawn. */
public interface RunnableDispatcher {
   void postAfterDraw(Runnable runnable);
}
