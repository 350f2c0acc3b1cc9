/*
 * Per-thread timer data: a timestamp, a root node and the current node.
 */
package game;

class TimerState {
   
   long timestamp = 0;
   
   final TimerNode root = new TimerNode(-1, null);

   TimerNode current = root;
   
   
   TimerState() {
   }
   
}
