/*
 * Constant action string and extra key for intents that carry a search query.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

public class SearchIntents {

  @NonNull public static final String QUERY_KEY = "query";
  @NonNull public static final String ACTION_SEARCH = "com.google.android.gms.actions.SEARCH_ACTION";
}
