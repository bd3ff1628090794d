package cn.zenravio.zipfile.compress;

import freemarker.core._TemplateModelException;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.ClassUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class info cache implementation for FreeMarker template engine.
 * 类信息缓存实现，用于FreeMarker模板引擎。
 */
public abstract class ClassInfoCache
        implements ClassCacheModel {

    /**
     * Keyed by class name. The concurrent map allows the unlocked first lookup.
     */
    public final Map classCache = new ConcurrentHashMap();
    /**
     * Names currently being loaded. It is a plain HashSet, so it is only touched while holding the
     * wrapper lock.
     */
    public final Set pendingClasses = new HashSet();
    public final freemarker.ext.beans.OooO00o objectWrapper;

    // === 构造函数和核心方法 ===

    /**
     * 构造函数
     * @param objectWrapper 对象包装器
     */
    public ClassInfoCache(freemarker.ext.beans.OooO00o objectWrapper) {
        this.objectWrapper = objectWrapper;
    }

    /**
     * 从缓存中移除类
     * @param clazz 要移除的类
     */
    public void removeFromCache(Class clazz) {
        // Uses the same lock as loading, so a removal cannot interleave with a cache put.
        synchronized (objectWrapper.Oooo000()) {
            classCache.remove(clazz.getName());
        }
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        synchronized (objectWrapper.Oooo000()) {
            classCache.clear();
        }
    }

    // === 类信息加载 ===

    /**
     * 加载类信息
     * @param className 类名
     * @return 类信息
     */
    public final TemplateModel loadClassInfo(String className) throws TemplateModelException, ClassNotFoundException {
        // Fast path without the lock, for names already cached.
        TemplateModel retval = (TemplateModel) classCache.get(className);
        if (retval != null) {
            return retval;
        }
        Object lock = objectWrapper.Oooo000();
        freemarker.ext.beans.OooO0O0 introspData;
        int modCount;
        synchronized (lock) {
            // Checked again under the lock, because another thread may have finished meanwhile.
            retval = (TemplateModel) classCache.get(className);
            if (retval != null) {
                return retval;
            }
            // After a wake-up the value can still be null if the other load failed or was not
            // cached. The loop then ends, and this thread loads the class itself.
            while (retval == null && pendingClasses.contains(className)) {
                // Probably some other thread will load the class.
                // So we wait for that and when we are awaken,
                // we see if it did.
                try {
                    lock.wait();
                    retval = (TemplateModel) classCache.get(className);
                } catch (InterruptedException e) {
                    throw new RuntimeException("Class inrospection data lookup aborded: " + e);
                }
            }
            if (retval != null) {
                return retval;
            }

            // The name is claimed and the introspection data and its counter are captured before
            // the lock is released. Both are checked again before caching.
            pendingClasses.add(className);
            introspData = objectWrapper.OooOOoo();
            modCount = introspData.OooOOOo();
        }
        // The class itself is loaded outside the lock
        try {
            // Loading runs outside the lock, so a slow class load does not block lookups of other
            // names.
            Class clazz = ClassUtil.OooO0o0(className);
            introspData.OooOOO0(clazz);
            retval = createClassInfo(clazz);
            // Now put it in the cache if we didn't pick the wrong data:
            if (retval != null) {
                synchronized (lock) {
                    // The result is cached only if the introspection data object and its counter
                    // are unchanged. Otherwise it is returned but not cached.
                    if (introspData == objectWrapper.OooOOoo()
                            && modCount == introspData.OooOOOo()) {
                        classCache.put(className, retval);
                    }
                }
            }
        } finally {
            // Always drops the claim and wakes the waiters, even when loading throws.
            synchronized (lock) {
                pendingClasses.remove(className);
                lock.notifyAll();
            }
        }
        return retval;
    }

    // === 访问器方法 ===

    /**
     * 获取对象包装器
     * @return 对象包装器
     */
    public freemarker.ext.beans.OooO00o getObjectWrapper() {
        return objectWrapper;
    }

    // === 实现 ClassCacheModel 接口 ===

    /**
     * 获取类信息
     * @param key 类名
     * @return 类信息
     */
    @Override
    public TemplateModel get(String key)
            throws TemplateModelException {
        try {
            return loadClassInfo(key);
        } catch (Exception e) {
            // TemplateModelException passes through. Any other exception is wrapped with the key.
            if (e instanceof TemplateModelException) {
                throw (TemplateModelException) e;
            }
            throw new _TemplateModelException(e,
                    new Object[]{"Failed to get value for key ", new QuotedValue(key), "; see cause exception."});
        }
    }

    /**
     * 是否为空
     * @return 是否为空
     */
    @Override
    public boolean isEmpty() {
        // Never empty, because any class name may be loaded on demand.
        return false;
    }

    // === 抽象方法 ===

    /**
     * 创建类信息
     * @param clazz 类
     * @return 类信息
     */
    public abstract TemplateModel createClassInfo(Class clazz)
            throws TemplateModelException;
}
