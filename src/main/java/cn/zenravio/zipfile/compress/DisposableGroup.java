package cn.zenravio.zipfile.compress;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * 表示 Disposable 资源的容器。
 * 添加和移除是线程安全的。
 */
public final class DisposableGroup implements Disposable, DisposableContainer {

    /**
     * Null until the first add, and again after dispose or clearAll. It is created lazily.
     */
    public List<Disposable> disposables;

    /**
     * Volatile so the unlocked fast-path checks see a disposal made under the lock by another
     * thread.
     */
    public volatile boolean disposed;

    /**
     * 使用空集合创建 {@link DisposableGroup} 容器。
     */
    public DisposableGroup() {
    }

    /**
     * 使用提供的 Disposable 资源构造 {@link DisposableGroup}。
     *
     * @param resources 要包含的 Disposable 资源
     * @throws NullPointerException 如果 {@code resources} 或当前数组中的任何项目为 null
     */
    public DisposableGroup(Disposable... resources) {
        // A null array or a null item throws NullPointerException.
        ObjectHelper.requireNonNull(resources, "resources is null");
        disposables = new LinkedList<Disposable>();
        for (Disposable d : resources) {
            ObjectHelper.requireNonNull(d, "Disposable item is null");
            disposables.add(d);
        }
    }

    /**
     * 使用提供的 Disposable 资源构造 {@link DisposableGroup}。
     *
     * @param resources 要包含的 Disposable 资源
     * @throws NullPointerException 如果 {@code resources} 或当前序列中的任何项目为 null
     */
    public DisposableGroup(Iterable<? extends Disposable> resources) {
        ObjectHelper.requireNonNull(resources, "resources is null");
        disposables = new LinkedList<Disposable>();
        for (Disposable d : resources) {
            ObjectHelper.requireNonNull(d, "Disposable item is null");
            disposables.add(d);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        // Checked once without the lock and again inside it, so only one caller takes the list.
        if (disposed) {
            return;
        }
        List<Disposable> dispose;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            dispose = disposables;
            // The taken list is disposed outside the lock, so dispose callbacks never run while
            // this monitor is held.
            disposables = null;
        }

        disposeEach(dispose);
    }

    /**
     * 逐个释放列表中的 Disposable，并在结束后抛出释放过程中收集到的异常。
     * @param disposables 要清除的 Disposable 资源（可以为 null）
     */
    public void disposeEach(List<Disposable> disposables){
        if (disposables == null) {
            return;
        }

        List<Throwable> errors = null;

        for (Disposable o : disposables) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                // Fatal errors are rethrown at once. Others are collected so that every remaining
                // item is still disposed.
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }

        if (errors != null) {
            // A single error is rethrown through wrapOrThrow. Several errors are combined into one
            // CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    /**
     * 将 {@link Disposable} 添加到此容器或在容器已释放时立即处置它。
     *
     * @param d 要添加的 Disposable
     * @return 如果成功，则为 {@code true}，如果 {@link DisposableGroup} 已释放，则为 false
     * @throws NullPointerException 如果 {@code disposable} 是 null
     */
    @Override
    public boolean add(Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> set = disposables;
                    if (set == null) {
                        set = new LinkedList<Disposable>();
                        disposables = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }

        // Reached only when already disposed. The argument is disposed here and false is returned.
        d.dispose();

        return false;
    }

    /**
     * 从该容器中移除 Disposable（如果容器尚未被释放），但不释放它。
     *
     * @param disposable 要移除的 Disposable
     * @return 如果成功则返回 true
     * @throws NullPointerException 如果 disposable 是 null
     */
    @Override
    public boolean remove(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }
            List<Disposable> set = disposables;
            // Removal does not dispose the item, and returns false if the item was absent.
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 从该容器中移除并释放 Disposable。
     *
     * @param disposable 要删除并处置的 Disposable
     * @return 如果成功返回 true
     * @throws NullPointerException 如果 disposable 是 null
     */
    @Override
    public boolean delete(Disposable disposable) {
        // Only items that were actually held get disposed.
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * 将一组新的 Disposable 添加到容器中，如果无法添加则立即处置它们。
     *
     * @param ds 要添加的 Disposable 资源
     * @return 如果 DisposableGroup 尚未被处置，则返回 true
     * @throws NullPointerException 如果 ds 或其中任何项为 null
     */

    public boolean addAll(Disposable... ds) {
        ObjectHelper.requireNonNull(ds, "ds is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> set = disposables;
                    if (set == null) {
                        set = new LinkedList<Disposable>();
                        disposables = set;
                    }

                    // Items are null-checked one at a time inside the lock, so a null in the
                    // middle leaves the earlier items added.
                    for (Disposable d : ds) {
                        ObjectHelper.requireNonNull(d, "d is null");
                        set.add(d);
                    }

                    return true;
                }
            }
        }

        // Once disposed, every given item is disposed here and false is returned.
        for (Disposable d : ds) {
            d.dispose();
        }

        return false;
    }


    /**
     * 从 DisposableGroup 中移除所有 Disposable，并处置它们，但不处置 DisposableGroup 本身。
     */
    public void clearAll() {
        // Unlike dispose, this leaves disposed false, so the group still accepts new items
        // afterwards.
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            set = disposables;
            disposables = null;
        }

        disposeEach(set);
    }
}
