/*
 * Repeats ProfileSection.MAX_TIMERS as the constant MAX_TIMERS.
 */
package game;

class TimerConstants {
   
   static final int MAX_TIMERS = ProfileSection.MAX_TIMERS;

}
