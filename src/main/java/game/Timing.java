package game;

import java.text.DecimalFormat;
import java.text.NumberFormat;

class Timing implements Comparable {
   
   long count;
   /**
    * Total time spent inside a timer in nanos
    */
   long total;
   /**
    * Longest single interval seen so far in nanos
    */
   long max;
   
   long start;
   
   long windowTotal;
   
   final int id;
   
   public Timing(int id) {
      this.id = id;
   }
   
   public void reset() {
      count = 0;
      total = 0;
      max = 0;
      windowTotal = 0;      
   }
   
   private float maxMillis() {
         return ((float)max / 1000000);   
   }
   
   /**
    * Gives NaN when count is 0, so format checks count first.
    */
   public float averageMillis() {
      return ((float)total / 1000000) / (float)count; 
   }
   
   public String name() {
      return LogTimer.nameOf(id);
   }
   
   @Override
   public int compareTo(Object o) {
      return compareId((Timing)o);
   }
   
   /**
    * Orders by id, ascending.
    */
   public int compareId(Timing o) {
      if (id < o.id) 
       return -1;
      else if (id > o.id)
       return 1;
      else 
       return 0;  
   }
   
   /**
    * max follows the longest single interval, not the running total: intervals of 3 and 4 ms give a total of
    * 7 and a max of 4. TimerNode.child sets start beforehand.
    */
   void addElapsed(long end) {
      long elapsed = end-start;
      total = elapsed + total;
      if (elapsed > max) max = elapsed;
      count++;
   }
    
   public static String header() {
      return "Depth Message frameCount count/frame" + " " + "totalCount" + " " + "ms/Frame avgTime(ms) maxTime(ms)";
   }
   
   /**
    * The per-frame columns need frameCount above 0, else they show "na". Example: a total of
    * 50,000,000 ns over 10 frames gives "5". "#.###" keeps at most three decimals.
    */
   public String format(int depth) {
	   String dec = "#.###";
      NumberFormat countFormatter = new DecimalFormat( dec );
      String totalStr = LogTimer.frameCount > 0 ? countFormatter.format((float)total / 1000000 / LogTimer.frameCount) : "na";
      String countStr = LogTimer.frameCount > 0 ? countFormatter.format((float)count / LogTimer.frameCount) : "na";
      
      String avg = count > 0 ? countFormatter.format(averageMillis()) : "na";
      return depth + " " + name() + " " + LogTimer.frameCount + " " + countStr + " " + count + " " + totalStr + " " + avg + " " + countFormatter.format(maxMillis());
   }
   
   
   @Override
   public String toString() {
      return "Timing [" + name()+"("+id+")]";
   }
   
}
