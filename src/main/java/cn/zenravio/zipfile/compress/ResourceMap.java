/*
 * Serves text resources kept in memory under string ids. findSource returns the stored Resource,
 * or null, as the ticket, and getReader and getLastModified cast that ticket back to Resource to
 * read its source and timestamp. put and putWithTimestamp add or replace entries, and remove
 * deletes them.
 */
package cn.zenravio.zipfile.compress;

import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class ResourceMap implements ResourceLoader2 {
  
  public final Map<String, Resource> resources = new HashMap<>();

  @Override
  public Object findSource(String id) {
    return resources.get(id);
  }

  @Override
  public Reader getReader(Object ticket, String filter) {
    return new StringReader(Resource.getSource((Resource) ticket));
  }

  @Override
  public long getLastModified(Object ticket) {
    return Resource.getLastModified((Resource) ticket);
  }

  /**
   * Nothing to release, since the readers wrap in-memory strings.
   */
  @Override
  public void closeSource(Object ticket) {
  }

  public void put(String id, String source) {
    // Stamps the entry with the current time in milliseconds.
    putWithTimestamp(id, source, System.currentTimeMillis());
  }

  public void putWithTimestamp(String id, String source, long lastModified) {
    // An existing entry with the same id is replaced.
    resources.put(id, new Resource(id, source, lastModified));
  }

  public boolean remove(String id) {
    // True only when the id was present.
    return (resources.remove(id) != null);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(ObjectIds.describe(this));
    sb.append("(Map { ");
    // Lists at most ten quoted ids in HashMap order: with twelve ids, the eleventh pass appends ",
    // ..." and stops. An empty map gives "(Map { })".
    int n = 0;
    for (String id : resources.keySet()) {
      n++;
      if (n != 1) {
        sb.append(", ");
      }
      if (n > 10) {
        sb.append("...");
        break;
      } else {
        sb.append(StringEscaper.quote(id));
        sb.append("=...");
      }
    }
    if (n != 0) {
      sb.append(' ');
    }
    sb.append("})");
    return sb.toString();
  }

  public static class Resource {

    public final String name;
    public final String source;
    public final long lastModified;

    /**
     * Rejects a null name or source and timestamps below -1, so -1 is the lowest allowed value.
     */
    public Resource(String name, String source, long lastModified) {
      if (name == null) {
        throw new IllegalArgumentException("name == null");
      }
      if (source == null) {
        throw new IllegalArgumentException("source == null");
      }
      if (lastModified < -1) {
        throw new IllegalArgumentException("lastModified < -1L");
      }
      this.name = name;
      this.source = source;
      this.lastModified = lastModified;
    }

    public static long getLastModified(Resource resource) {
      return resource.lastModified;
    }

    public static String getSource(Resource resource) {
      return resource.source;
    }

    /**
     * Equality and hashCode use only the name, so resources with the same name but a different
     * source or time are equal.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null) {
        return false;
      }
      if (getClass() != o.getClass()) {
        return false;
      }
      Resource that = (Resource) o;
      if (this.name == null) {
        if (that.name != null) {
          return false;
        }
      } else if (!this.name.equals(that.name)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + (name == null ? 0 : name.hashCode());
      return result;
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
