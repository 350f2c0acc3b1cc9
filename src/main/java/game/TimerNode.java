/*
 * One node of LogTimer's nested timer tree. Each node holds a Timing for its id and a lazily
 * created child array indexed by id, so a repeated nesting path reaches the same node. Reporting
 * and reset walk the tree depth first.
 */
package game;

class TimerNode {
   
   private final int id;
   
   final TimerNode parent;
   
   final Timing timing;
   
   TimerNode[] children;

   public TimerNode(int id, TimerNode parent) {
      this.id = id;
      this.parent = parent;
      timing = new Timing(id);
   }
   
   public TimerNode child(int id, long start) {
      TimerNode[] c = children;
      if (c == null) {
         // Sized by LogTimer.numIds, so LogTimer.setup must run first, since a numIds of -1 throws
         // NegativeArraySizeException. Every id must be below numIds.
         c = new TimerNode[LogTimer.numIds];
         children = c;
      }
      TimerNode child = c[id];
      if (child == null) {
         child = new TimerNode(id, this);
         c[id] = child;
      }
      // Only start is set here. The interval is closed in stop through Timing.addElapsed.
      child.timing.start = start;
      return child;
   }
   
   public void stop(long end, int stopId) {
      if (id != stopId) {
         throw new IllegalStateException("Id given to start and stop timer does not match, start was: " 
               + LogTimer.describe(id) + ", stop was " + LogTimer.describe(stopId));
      }
      timing.addElapsed(end);
   }
   
   public void printHeader() {
      Logger.debug("LogTimer", Timing.header());
   }
   
   public void report(int depth) {
      if (timing.count > 0) {
         Logger.debug("LogTimer", timing.format(depth));
      }
      reportChildren(depth);
   }
   
   final void reportChildren(int depth) {
      TimerNode c[] = children;
      if (c != null) {   
         for (TimerNode child : c) {
            if (child != null) {
               child.report(depth+1);
            }
         }
      }
   }
      
   public void reset() {
      timing.reset();
      TimerNode c[] = children;
      if (c != null) {   
         for (TimerNode child : c) {
            if (child != null) {
               child.reset();
            }
         }
      }
   }
   
   
}
