/*
 * Gives each thread its own new TimerState the first time it is read.
 */
package game;

class TimerStateThreadLocal extends ThreadLocal {

   @Override
   protected Object initialValue() {
      return createState();
   }

   protected TimerState createState() {
      return new TimerState();
   }

}
