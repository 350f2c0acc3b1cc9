package game;

/**
 * Timer ids have to be integers starting from zero because
 * they are used to index into arrays.
 */
public interface TimerIds {
   
   /**
    * Max value of id
    */
   public int maxTimerId();
   
   /**
    * Amount of ids
    */
   public int count();
   
}
