/*
 * Keeps an ordered list that holds at most one entry per runtime class. Every add goes through
 * removeExisting, which uses a class-keyed map to find and unlink the previous entry of the same
 * class before the new one goes in at the head or the tail. Bulk adds repeat the single add for
 * each element, and null entries or null collections are ignored.
 */
package cn.zenravio.zipfile.compress;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 一个基于链表的顺序列表，其中每个类只持有一个条目。
 * 
 * 添加条目时，若列表中已有同一类的条目，则先移除旧条目，再将新条目放到列表头部或末尾。
 */
public final class UniqueClassList<E> {
    /**
     * 由该对象持有的有序条目列表。
     */
    public final LinkedList<E> items = new LinkedList<E>();

    /**
     * 哈希映射，用于保存该对象当前持有的每个类的最新条目。
     */
    public final Map<Class<?>, E> latestByClass = new HashMap<Class<?>, E>();

    /**
     * 将指定条目添加到列表的末尾。
     *
     * @param o 要添加的条目（为空时不执行任何操作）。
     * @return 此对象。
     */
    public UniqueClassList<E> addLast(E o) {
        if (o == null)
            return this;
        removeExisting(o);
        items.addLast(o);
        return this;
    }

    /**
     * 将指定条目添加到列表的头部。
     *
     * @param o 要添加的条目（为空时不执行任何操作）。
     * @return 此对象。
     */
    public UniqueClassList<E> addFirst(E o) {
        if (o == null)
            return this;
        removeExisting(o);
        items.addFirst(o);
        return this;
    }

    /**
     * 将指定条目添加到列表的末尾。
     *
     * @param o 要添加的条目（为空时不执行任何操作）。
     * @return 此对象。
     */
    public UniqueClassList<E> addAllLast(Collection<E> o) {
        if (o == null)
            return this;
        for (E oo : o)
            addLast(oo);
        return this;
    }

    /**
     * 将指定条目添加到列表的头部。
     *
     * @param o 要添加的条目（为空时不执行任何操作）。
     * @return 此对象。
     */
    public UniqueClassList<E> addAllFirst(Collection<E> o) {
        if (o == null)
            return this;
        // Each element is put at the head in turn, so the collection ends up reversed: adding [A,
        // B, C] of distinct classes leaves C, B, A at the front.
        for (E oo : o)
            addFirst(oo);
        return this;
    }

    /**
     * 将指定条目添加到列表的末尾。
     *
     * @param o 要添加的条目（为空时不执行任何操作）。
     * @return 此对象。
     */
    public UniqueClassList<E> addAllLast(E... o) {
        if (o == null)
            return this;
        for (E oo : o)
            addLast(oo);
        return this;
    }

    /**
     * 将指定条目添加到列表的头部。
     *
     * @param o 要添加的条目（为空时不执行任何操作）。
     * @return 此对象。
     */
    public UniqueClassList<E> addAllFirst(E... o) {
        if (o == null)
            return this;
        for (E oo : o)
            addFirst(oo);
        return this;
    }

    /**
     * 返回当前所有条目的副本列表。
     *
     * @return 列表的浅层副本。
     */
    public LinkedList<E> copyItems() {
        return new LinkedList<E>(items);
    }

    /**
     * 移除相同类型的现有条目，并记录新条目为该类型的最新条目。
     */
    public final void removeExisting(E o) {
        // Entries are keyed by exact runtime class, so a subclass instance does not replace its
        // superclass's entry. LinkedList.remove uses equals, so it unlinks the first element equal
        // to the old entry.
        E ee = latestByClass.remove(o.getClass());

        if (ee != null)
            items.remove(ee);

        latestByClass.put(o.getClass(), o);
    }
}
