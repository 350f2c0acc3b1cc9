/*
 * Collects profiling timings keyed by small integer ids, in two forms. Nested startTimer and
 * stopTimer pairs build a tree of TimerNode objects, and recordSimple adds to one flat Timing per
 * id. setup names the ids and sizes the arrays, so it must run before any timer call. nextFrame
 * counts frames for the per-frame figures and dumps and resets the data after a clear. flush logs
 * the tree and summary when something was stopped since the last print. The current node and all
 * counters are static and shared.
 */
package game;

import java.lang.reflect.Field;

public class LogTimer {
   
   public static final boolean enabled = Logger.timingEnabled;   
   
   private static boolean pendingGc = false;
   
   private static boolean dirty = false;
   
   public static void setup(TimerIds timerIds) {
      if (!enabled) return;
      // numIds sizes names, timings and every TimerNode child array, so each id used later must be
      // below count().
      numIds = timerIds.count();
      maxDepth = timerIds.maxTimerId();
      timings = new Timing[numIds ];
      names = new String[numIds];
      Field[] fields = timerIds.getClass().getDeclaredFields();
      for (Field field : fields) {
         int id = 0;
         String name = "";
         try {
            // getInt(null) reads only static int fields. Any other field makes setup fail with
            // IllegalStateException. Values at or above numIds get no name.
            id = field.getInt(null);
            name = field.getName();
            if (id < numIds) {
               names[id] = name;
            }
         } catch (Exception e) {
            DebugAsserts.failWithValue("Failed setting up the logtimer, " + name + "=" + id, e);
            throw new IllegalStateException("Failed setting up the logtimer, " + name + "=" + id, e);
         }
      }
      clear();
   }
   
   private static final ThreadLocal<TimerState> stateHolder = new TimerStateThreadLocal();
   private static final TimerNode rootNode = new TimerNode(-1, null);
   private static final  TimerNode emptyNode = new TimerNode(-1, null);
   
   /**
    * Starts at emptyNode, the root of the tree that flush prints. startTimer moves it down and
    * stopTimer moves it back up.
    */
   private static TimerNode currentNode = emptyNode;
   
   private static String[] names;
   
   private static boolean clearPending = false;
   
   private static long overheadNanos;
   
   private static long simpleOverheadNanos;
   
   private LogTimer() {
   }
   
   private static int maxDepth = -1;
   
   private static Timing[] timings;
   
   static int numIds = -1; 
   
   static int frameCount = 0;
   
   static String describe(int id) {
      return nameOf(id) +  "(" + id + ")";
   }
   
   static String nameOf(int id) {
      return names[id]; 
   }
   
   /**
    * Writes current timers to log
    */
   public static synchronized void flush() {
      if (!enabled || frameCount <= 0) return;
      
      TimerNode printNode = emptyNode;
       
      if (dirty) {
         printNode.printHeader();
         // emptyNode itself is not printed. Its children print at depth 1, their children at depth
         // 2.
         printNode.reportChildren(0);
         // For example, an overhead of 2,500,000 ns over 5 frames prints "2.5ms, 0.5ms/frame".
         Logger.debug("LogTimer", "Time spent logging: " + (float)overheadNanos/(float)1000000 + "ms, " + ((float)overheadNanos / 1000000)/frameCount + "ms/frame");
         printSummary();
         dirty = false;
      }
   }
   
   /**
    * Clears timers
    */
   public static synchronized void clear() {
      if (!enabled) return;
      
      Logger.debug("SampleGames", "clearing logTimer");
      Logger.debug("LogTimer", "clearing logTimer");
      
      rootNode.reset();
      emptyNode.reset();

      frameCount = 0;
      // Missing Timing slots are created here, so after setup every entry is non-null, which
      // recordSimple and printSummary rely on.
      for (int i = 0; i < timings.length; i++) {
         if (timings[i] == null) {
            timings[i] = new Timing(i);
         }
         timings[i].reset();
      }
      overheadNanos = 0;
      simpleOverheadNanos = 0;
      
      dirty = false;
      // Makes the next nextFrame dump and clear again if a timer was stopped in between, then drop
      // the flag.
      clearPending = true; 
   }
   
   public static synchronized void sync() {
      if (!enabled) return;
   }
   
   /**
    * Start a timer
    */
   public static void startTimer(int id) {
      if (Logger.timingEnabled) {
         // With depth limiting on, ids above maxTimerId are skipped here, in stopTimer and in
         // recordSimple alike, so starts and stops stay balanced.
         if (Logger.timingDepthLimited && id > maxDepth)
            return;
         long start = System.nanoTime();
         // Reuses the child for this id under the current node, so the same nesting path in every
         // frame adds to one Timing.
         currentNode = currentNode.child(id, start);
         
         long overhead = (System.nanoTime() - start); 
         overheadNanos += overhead;
      }  
   }
   
   /**
    * Stop a timer, corresponding to a start
    */
   public static void stopTimer(int id) {
      if (Logger.timingEnabled) {
         if (Logger.timingDepthLimited && id > maxDepth)
            return;
         long start = System.nanoTime();
         TimerNode node = currentNode;
         dirty = true;
         // Throws IllegalStateException if the id is not the innermost started one. Calls must
         // nest as start A, start B, stop B, stop A.
         node.stop(start, id);
         currentNode = node.parent;
         
         long overhead = (System.nanoTime() - start);
         overheadNanos += overhead;
      }
   }
   
   public static void nextFrame() {
      if (Logger.timingEnabled) {
         synchronized (LogTimer.class) {
         
         if (pendingGc || clearPending) {
            if (dirty) {
               Logger.debug("LogTimer", "Printing garbage which was collected since last clear and current return to root logging");
               flush();
               clear();
            }
            clearPending = false;
            pendingGc = false;
         }
      
         sync();
         frameCount++;
         }
      }
   }
   
   public static long now() {
      return Logger.timingEnabled ? System.nanoTime() : 0;
   }
   
   public static long recordSimple(long start, int id) {
      if (Logger.timingEnabled) {
         if (Logger.timingDepthLimited && id > maxDepth)
            return 0;
         long end = System.nanoTime();
         Timing t = timings[id];
         t.total += end-start;
         t.count++;
         long finish = System.nanoTime();
         simpleOverheadNanos += (finish-end);
         // The returned time is taken after the bookkeeping, so passing it as the next start keeps
         // this overhead out of the next interval.
         return finish;
      }
      return 0;
   }
   
   public static void printSummary() {
      if (Logger.timingEnabled) {
         boolean exists = false;
         for (Timing t : timings) {
            if (t.count != 0) {
               exists = true;
            }
         }
         if (exists) {
            Logger.debug("LogTimer", Timing.header());
            for (Timing t : timings) {
               if (t.count != 0) {
                  Logger.debug("LogTimer", t.format(-1));
               }
            }
            Logger.debug("LogTimer", "Time spent doing simple logging: " + (float)simpleOverheadNanos/(float)1000000 + "ms, " + ((float)simpleOverheadNanos / 1000000)/frameCount + "ms/frame");
         }
      }
   }
   
     
}
