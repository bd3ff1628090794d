/*
 * Combines Matcher instances with a logical OR: a name/value pair matches when any delegate
 * matches. Delegates are checked in array order, and the check stops at the first hit.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public class AnyMatcher extends Matcher {
   public final Matcher[] matchers;

   /**
    * The varargs array is stored as given, not copied. An empty array is rejected with
    * IllegalArgumentException.
    */
   public AnyMatcher(Matcher... matchers) {
      super();
      if (matchers.length == 0) {
         throw new IllegalArgumentException("Need at least 1 matcher, had 0.");
      } else {
         this.matchers = matchers;
      }
   }

   @Override
   public boolean match(String name, Object value) throws IOException {
      Matcher[] all = this.matchers;
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         Matcher matcher = all[i];
         // An IOException from a delegate propagates at once, and later matchers are not tried.
         if (matcher.match(name, value)) {
            return true;
         }
      }

      return false;
   }
}
