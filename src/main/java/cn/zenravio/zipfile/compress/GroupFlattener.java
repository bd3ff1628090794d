/*
 * Flattens a mixed list of numbers and GroupMarker entries. Numbers accumulate in order, and each
 * marker hands the accumulated numbers to the subclass's expandGroup, whose result replaces them.
 */
package cn.zenravio.zipfile.compress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class GroupFlattener {
   public abstract List<Number> expandGroup(List<Number> accumulated, GroupMarker marker);

   /**
    * For example, [1, 2, M, 3] with an expandGroup that returns the sum gives [3] after M, then
    * [3, 3]. Any other item type throws ClassCastException.
    */
   public List<Number> flatten(List<Object> items) {
      List<Number> acc = new ArrayList<>();
      Iterator<Object> iterator = items.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         if (item instanceof GroupMarker) {
            GroupMarker marker = (GroupMarker)item;
            List<Number> groupExpanded = this.expandGroup(acc, marker);
            // expandGroup must return a new list. The accumulator is cleared before the result is
            // added, so returning the given list, or null, leaves it empty.
            acc.clear();
            if (groupExpanded != null) {
               acc.addAll(groupExpanded);
            }
         } else {
            acc.add((Number)item);
         }
      }

      return acc;
   }
}
