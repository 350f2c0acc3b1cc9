/*
 * On any online property change, re-reads every entry's weight for the chooser's ad set; the
 * properties argument itself is not read.
 */
package game;

import java.util.Iterator;

class WeightRefreshListener implements OnlinePropertiesListener
{
   final WeightedAdChooser chooser;

   WeightRefreshListener(WeightedAdChooser chooser)
   {
      this.chooser = chooser;
   }

   @Override
   public void onOnlinePropertiesChanged(OnlineProperties properties)
   {
      Iterator iterator = chooser.entries.iterator();
      while (true)
      {
         if (!iterator.hasNext())
            return;
         WeightedEntry entry = (WeightedEntry)iterator.next();
         entry.updateWeight(chooser.adSet);
      }
   }
}
