/*
 * Keeps at most one registered instance per concrete class for an owning ProviderRegistry and
 * category class. A second collection also holds each instance and records dependency pairs
 * between them. add and remove keep the map and that collection in step, and instances that
 * implement RegistrationListener are told of their registration and deregistration with owner and
 * ownerClass.
 */
package cn.zenravio.zipfile.compress;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InstanceRegistry
{
    /**
     * Holds the same instances as the map plus the pairs set through addDependency;
     * iterator2(true) walks this collection instead of the map.
     */
    public com.unrar.andy.library.javax.imageio.spi.OooO0O0 dependencies = new com.unrar.andy.library.javax.imageio.spi.OooO0O0();
    /**
     * Keyed by each instance's runtime class, not by any interface it implements, so two instances
     * of one class cannot be registered at the same time.
     */
    public Map<Class<?>, Object> instancesByClass = new HashMap<>();
    public ProviderRegistry owner;
    public Class ownerClass;

    public InstanceRegistry(ProviderRegistry owner, Class ownerClass)
    {
        this.owner = owner;
        this.ownerClass = ownerClass;
    }

    public void clearAll()
    {
        // Removes each entry through the iterator before notifying it, so a listener is already
        // gone from the map when it hears of its deregistration.
        Iterator<Object> iterator = instancesByClass.values().iterator();
        while (iterator.hasNext()) {
            Object value = iterator.next();
            iterator.remove();
            if (value instanceof RegistrationListener) {
                ((RegistrationListener) value).onDeregistration(owner, ownerClass);
            }
        }
        dependencies.clear();
    }

    public boolean isRegistered(Object instance) {
        // Compares by identity, so an equal but distinct object of the same class counts as not
        // registered.
        return instancesByClass.get(instance.getClass()) == instance;
    }

    public boolean remove(Object instance)
    {
        Object obj = instancesByClass.get(instance.getClass());
        // Removes only the exact registered object; any other instance of that class leaves the
        // registry untouched and returns false.
        if(instance != obj)
            return false;

        instancesByClass.remove(instance.getClass());

        dependencies.remove(instance);
        if (instance instanceof RegistrationListener)
            ((RegistrationListener) instance).onDeregistration(owner, ownerClass);

        return true;
    }

    public <T> T getInstance(Class<T> clazz)
    {
        return (T) instancesByClass.get(clazz);
    }

    public boolean add(Object instance)
    {
        // An existing instance of the same class is removed first and gets its deregistration call
        // before the new instance registers; the result is true only when nothing was replaced.
        Object existingInstance = instancesByClass.get(instance.getClass());
        boolean out = existingInstance == null;
        if (!out)
            remove(existingInstance);

        // 内部添加数据，存储Class->实例化对象
        instancesByClass.put(instance.getClass(), instance);

        dependencies.add(instance);
        if (instance instanceof RegistrationListener)
            ((RegistrationListener) instance).onRegistration(owner, ownerClass);

        return out;
    }

    public Iterator iterator2(boolean useDependencies) {
        return useDependencies ? dependencies.iterator() : instancesByClass.values().iterator();
    }

    public boolean addDependency(Object dependentInstance, Object requiredInstance) {
        return dependencies.OooO0O0(dependentInstance, requiredInstance);
    }

    public boolean removeDependency(Object dependentInstance, Object requiredInstance) {
        return dependencies.OooO0OO(dependentInstance, requiredInstance);
    }

    /**
     * Clears on finalization, so any listeners still registered get deregistration calls when the
     * garbage collector finalizes this registry.
     */
    @Override
    public void finalize() {
        clearAll();
    }
}
