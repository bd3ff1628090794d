/*
 * Stores key-value pairs in SharedPreferences, each value converted to a string; every write,
 * removal and clear commits synchronously so the boolean result reports whether it reached
 * storage.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link KeyValueStore} implementation, which uses [SharedPreferences] under the hood.
 */
public final class SharedPrefsCache implements KeyValueStore {

  public final SharedPreferences preferences;

  public SharedPrefsCache(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  public SharedPrefsCache(Context context, String cacheFileName) {
    preferences = context.getSharedPreferences(cacheFileName, Context.MODE_PRIVATE);
  }

  /**
   * 使用[preferences]手动存储值
   *
   * 确保使用[SharedPreferences.Editor.commit]而不是[SharedPreferences.Editor.apply]
   * 因为我们返回[布尔值]来报告操作的成功
   */
  @Override
  public <T> boolean putValue(String key, T value) {
    ArgumentChecks.check("key", key);
    // String.valueOf turns a null value into the text "null", so it is stored rather than removed.
    return edit().putString(key, String.valueOf(value)).commit();
  }

  @Override
  public <T> T get(String key) {
    // Values come back as the stored String or null; asking for any other T fails with
    // ClassCastException where the result is assigned.
    return (T) preferences.getString(key, null);
  }

  /** 使用[preference]手动删除值 */
  @Override
  public boolean removeValue(String key) {

    return edit().remove(key).commit();
  }

  /** 使用[preference]手动清除缓存 */
  @Override
  public boolean clear() {
    return edit().clear().commit();
  }

  /** 使用[preference]的手动条目计数 */
  @Override
  public long count() {
    // Counts every entry in the preferences file, including ones written by other code.
    return preferences.getAll().size();
  }

  /** 使用[Preferences]检查密钥是否存在 */
  @Override
  public boolean contains(String key) {
    return preferences.contains(key);
  }

  public final SharedPreferences.Editor edit() {
    return preferences.edit();
  }
}
