/*
 * Lets templates read a Map as a FreeMarker model, by key, by listing its keys, or by calling it
 * like a method. Lookups tell an absent key, which gives ModelConstants.MISSING, apart from a key
 * stored with a null value, which is wrapped. FACTORY builds instances from a raw object and its
 * wrapper.
 */
package cn.zenravio.zipfile.compress;

import freemarker.template.TemplateModelException;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapTemplateModel extends BeanObjectModel implements ListMethodModel
{
  public static final TemplateModelFactory FACTORY = new TemplateModelFactory() {
    @Override
    public TemplateModel create(Object obj, ObjectWrapper2 wrapper) {
      // Casts without checking, so a non-Map object throws ClassCastException.
      return new MapTemplateModel((Map)obj, (freemarker.ext.beans.OooO00o) wrapper);
    }
  };

  public MapTemplateModel(Map map, freemarker.ext.beans.OooO00o wrapper) {
    super(map, wrapper);
  }

  @Override
  public TemplateModel getByKey(Map map, Class keyClass, String key)
    throws TemplateModelException
  {
    Map map1 = (Map)this.object;
    Object value = map1.get(key);

    // If key "a" is absent but Character 'a' maps to 5, the result is wrap(5). If "a" is present
    // with value null, the result is wrap(null), not MISSING.
    if (value == null) {
      // single-character keys may also be stored as Character
      if (key.length() == 1) {
        Character ch = Character.valueOf(key.charAt(0));
        value = map1.get(ch);
        if ((value == null) && (!map1.containsKey(key)) && (!map1.containsKey(ch))) {
          return ModelConstants.MISSING;
        }
      }
      else if (!map1.containsKey(key)) {
        return ModelConstants.MISSING;
      }
    }

    return wrap(value);
  }

  @Override
  public Set keys()
  {
    Set set = super.keys();
    // Joins the bean-side keys with the map's keys. A name in both appears once, and size() counts
    // it once.
    set.addAll(((Map)this.object).keySet());
    return set;
  }

  @Override
  public Object exec(List args) throws TemplateModelException {
    // Only the first argument is used, so an empty list throws. It is unwrapped, so keys that are
    // not strings can be found. A missing key gives wrap(null) rather than MISSING.
    Object key = unwrap((TemplateModel)args.get(0));
    Map map = (Map)this.object;
    Object result = map.get(key);

    return wrap(result);
  }

  @Override
  public boolean isEmpty() {
    // Empty only when both the map and the bean side have nothing.
    return (((Map)this.object).isEmpty()) && (super.isEmpty());
  }

  @Override
  public int size() {
    return keys().size();
  }
}
