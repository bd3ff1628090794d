/*
 * Keeps breakpoints for FreeMarker templates, grouped by template name, and edits each loaded
 * template's node tree so execution stops at those lines. Each group pairs a sorted breakpoint
 * list with weak references to the loaded templates of that name. Adding a breakpoint splices a
 * wrapper node into the tree of each live template, and removing or clearing puts the wrapped node
 * back. When a wrapper reaches suspend, the calling thread is recorded, listeners are told, and
 * the thread blocks on its handle. Each shared collection is guarded by synchronizing on that
 * collection.
 */
package cn.zenravio.zipfile.compress;

import freemarker.core.Environment;
import freemarker.debug.Breakpoint;
import freemarker.debug.EnvironmentSuspendedEvent;
import freemarker.template.Template;
import freemarker.template.utility.UndeclaredThrowableException;

import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BreakpointDebugger
        extends DebugServiceBase {
    /**
     * Maps template name to its BreakpointSet. Every method here that reads or changes it holds
     * this map's lock. An entry is dropped once its set has neither breakpoints nor template
     * references.
     */
    public final Map templateSets = new HashMap();
    /**
     * Handles of environments now blocked in suspend, guarded by their own monitor.
     */
    public final HashSet suspendedHandles = new HashSet();
    /**
     * Listeners keyed by the Long id that registerListener returns; removeListener takes that id
     * back.
     */
    public final Map listeners = new HashMap();
    /**
     * TemplateRefs are registered with this queue, and purgeExpired polls it after their templates
     * are collected.
     */
    public final ReferenceQueue expiredRefs = new ReferenceQueue();
    public final RemoteListener remoteListener;
    public RemoteRegistry registry;

    /**
     * A RemoteException from export or binding is printed and rethrown wrapped in
     * UndeclaredThrowableException, so the constructor declares no checked exception.
     */
    public BreakpointDebugger() {
        try {
            remoteListener = new RemoteListener(this);
            registry = new RemoteRegistry((Serializable) RemoteObject.toStub(remoteListener));
            registry.bind();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new UndeclaredThrowableException(e);
        }
    }

    // Finds the deepest node spanning the given line, preferring one that starts on it.
    public static TreeNodeValue findElementAtLine(TreeNodeValue ast, int line) {
        // A node whose line range misses the target returns null at once, so whole subtrees are
        // skipped.
        int beginLine = ast.getBeginLine();
        if (beginLine <= line && ast.getEndLine() >= line) {
            TreeNodeValue result = null;
            List matches = new ArrayList();
            Enumeration children = ast.children();
            while (children.hasMoreElements()) {
                TreeNodeValue child = (TreeNodeValue) children.nextElement();
                TreeNodeValue childResult;
                if ((childResult = findElementAtLine(child, line)) != null)
                    matches.add(childResult);
            }
            for (int i = 0; i < matches.size(); i++) {
                TreeNodeValue match = (TreeNodeValue) matches.get(i);
                if (result == null)
                    result = match;
                if (match.getBeginLine() == line && match.getEndLine() > line)
                    result = match;
                if (match.getBeginLine() == match.getEndLine() && match
                        .getBeginLine() == line) {
                    result = match;
                    break;
                }
            }
            // If no child spans the line, the node itself is the deepest match.
            return ((result == null) ? ast : result);
        }
        // applyBreakpoint and removeBreakpointFromTemplate take null to mean the line is outside
        // the tree, and they change nothing.
        return null;
    }

    // Replaces the node at the breakpoint's line with a wrapper that stops execution there.
    public static void applyBreakpoint(Template template, Breakpoint breakpoint) {
        TreeNodeValue ast = template.o00O0O00();
        if ((ast = findElementAtLine(ast, breakpoint.getLine())) == null)
            return;
        // The slot of the found node under the node that OooOO0 returns is overwritten, so the
        // wrapper takes the node's place. unwrapNodes later reads the wrapped node back as the
        // wrapper's child 0.
        TreeNodeValue parent = freemarker.core.o00Oo00.OooOO0(ast);
        freemarker.core.o0000oo wrapper = new freemarker.core.o0000oo(ast);
        parent.setChildAt(parent.getIndex(ast), wrapper);
    }


    @Override
    public boolean suspend(Environment environment, String templateName, int line) throws RemoteException {
        // The handle is recorded before listeners run, so copySuspendedHandles can already see it
        // while they are notified.
        SuspendHandle suspendHandle = (SuspendHandle) SuspendHandle.fromEnvironment(environment);
        synchronized (suspendedHandles) {
            suspendedHandles.add(suspendHandle);
        }
        try {
            EnvironmentSuspendedEvent event = new EnvironmentSuspendedEvent(this, templateName, line, suspendHandle);
            synchronized (listeners) {
                // Listeners are called while the listeners lock is held, so registerListener and
                // removeListener wait until notification ends.
                for (EnvironmentSuspendListener l : (Collection<EnvironmentSuspendListener>) listeners.values())
                    l.onSuspended(event);
            }
            // The rendering thread blocks on the handle's monitor until another thread notifies
            // it. An interrupt also ends the wait, and the result then comes from isResumed as it
            // stands.
            synchronized (suspendHandle) {
                try {
                    suspendHandle.wait();
                } catch (InterruptedException e) {
                }
            }
            // The finally block below removes the handle even if a listener throws or the wait
            // ends early.
            return suspendHandle.isResumed();
        } finally {
            synchronized (suspendedHandles) {
                suspendedHandles.remove(suspendHandle);
            }
        }
    }


    @Override
    public List getBreakpointList(String templateName) {
        synchronized (templateSets) {
            // Returns the set's own sorted list, not a copy. An unknown name gives the shared
            // immutable empty list.
            BreakpointSet breakpoints = getBreakpoints(templateName);
            return (breakpoints == null) ? Collections.EMPTY_LIST : breakpoints.breakpoints;
        }
    }


    @Override
    public void onTemplateLoaded(Template template) {
        // The name from o00O00OO is the key under which breakpoints for this template are stored.
        String name = template.o00O00OO();
        synchronized (templateSets) {
            BreakpointSet breakpoints = getOrCreateBreakpoints(name);
            // The weak reference lets the template be collected; its entry is cleared later
            // through expiredRefs.
            breakpoints.refs.add(new TemplateRef(name, template, this.expiredRefs));
            // Breakpoints added before this template was loaded are applied to it here.
            Iterator bpIter = breakpoints.breakpoints.iterator();
            while (bpIter.hasNext()) {
                Breakpoint bp = (Breakpoint) bpIter.next();
                applyBreakpoint(template, bp);
            }
        }
    }


    @Override
    public void shutdown() {
        this.registry.unbind();
        try {
            // Passing true forces unexport even with calls in progress. Any exception is ignored
            // so that releaseAll still runs.
            UnicastRemoteObject.unexportObject(this.remoteListener, true);
        } catch (Exception exception) {
        }
        SuspendHandle.releaseAll();
    }


    public void addBreakpoint(Breakpoint breakpoint) {
        String templateName = breakpoint.getTemplateName();
        synchronized (templateSets) {
            BreakpointSet breakpoints = getOrCreateBreakpoints(templateName);
            List list = breakpoints.breakpoints;
            // binarySearch needs the list kept sorted, and inserting at -index - 1 keeps it
            // sorted. For example, adding b to [a, c] gives index -2, so b goes in at 1. A
            // breakpoint already present gives index >= 0 and is ignored, so no second wrapper is
            // spliced in.
            int index = Collections.binarySearch(list, breakpoint);
            if (index < 0) {
                list.add(-index - 1, breakpoint);
                Iterator refIter = breakpoints.refs.iterator();
                while (refIter.hasNext()) {
                    TemplateRef ref = (TemplateRef) refIter.next();
                    Template template = ref.getTemplate();
                    // References whose template was collected are removed while iterating.
                    if (template == null) {
                        refIter.remove();
                        continue;
                    }
                    applyBreakpoint(template, breakpoint);
                }
            }
        }
    }


    public Object registerListener(EnvironmentSuspendListener listener) {
        synchronized (listeners) {
            // The id is the current time in milliseconds, boxed as a Long.
            Long id = Long.valueOf(System.currentTimeMillis());
            this.listeners.put(id, listener);
            return id;
        }
    }


    /**
     * Every caller shown holds the templateSets lock, which this method relies on instead of
     * locking itself.
     */
    public final BreakpointSet getOrCreateBreakpoints(String templateName) {
        BreakpointSet breakpoints = getBreakpoints(templateName);
        if (breakpoints == null) {
            breakpoints = new BreakpointSet();
            templateSets.put(templateName, breakpoints);
        }
        return breakpoints;
    }

    public final BreakpointSet getBreakpoints(String templateName) {
        // Expired references are purged before each lookup. A name whose templates were all
        // collected, and which has no breakpoints, is therefore not returned.
        purgeExpired();
        return (BreakpointSet) templateSets.get(templateName);
    }


    public List listBreakpoints() {
        List list = new ArrayList();
        synchronized (templateSets) {
            for (BreakpointSet breakpoints : (Collection<BreakpointSet>) templateSets.values())
                list.addAll(breakpoints.breakpoints);
        }
        // Sorting happens outside the lock, on a fresh list that merges all templates'
        // breakpoints.
        Collections.sort(list);
        return list;
    }


    public Collection copySuspendedHandles() {
        synchronized (suspendedHandles) {
            // The shallow clone is taken under the lock, so callers can iterate it without
            // blocking suspend.
            return (Collection) this.suspendedHandles.clone();
        }
    }


    // Drops references to templates that have been garbage collected.
    public final void purgeExpired() {
        TemplateRef expiredRef;
        // poll does not block; the loop ends when no collected reference is left.
        while ((expiredRef = (TemplateRef) this.expiredRefs.poll()) != null) {
            BreakpointSet breakpoints = getBreakpoints(expiredRef.templateName);
            if (breakpoints != null) {
                breakpoints.refs.remove(expiredRef);
                // A set is dropped only when it holds no template references and no breakpoints.
                if (breakpoints.isUnused())
                    this.templateSets.remove(expiredRef.templateName);
            }
        }
    }


    public void removeBreakpoint(Breakpoint breakpoint) {
        String templateName = breakpoint.getTemplateName();
        synchronized (this.templateSets) {
            BreakpointSet breakpoints = getBreakpoints(templateName);
            if (breakpoints != null) {
                List breakpointList = breakpoints.breakpoints;
                // If the breakpoint is not in the list, no template tree is touched.
                int index = Collections.binarySearch(breakpointList, breakpoint);
                if (index >= 0) {
                    breakpointList.remove(index);
                    Iterator iter = breakpoints.refs.iterator();
                    while (iter.hasNext()) {
                        Template template;
                        TemplateRef ref = (TemplateRef) iter.next();
                        if ((template = ref.getTemplate()) == null) {
                            iter.remove();
                            continue;
                        }
                        removeBreakpointFromTemplate(template, breakpoint);
                    }
                }
                // This check runs even when the breakpoint was not found, so an empty leftover set
                // is still dropped.
                if (breakpoints.isUnused())
                    this.templateSets.remove(templateName);
            }
        }
    }


    // Replaces every breakpoint wrapper below the node with the node it wraps.
    public final void unwrapNodes(TreeNodeValue ast) {
        // The child count is read once. setChildAt replaces a slot without changing the count.
        int count = ast.getChildCount();
        for (int i = 0; i < count; i++) {
            TreeNodeValue child = freemarker.core.o00Oo00.OooO0oo(ast, i);
            // The loop handles nested wrappers. For example, a wrapper around a wrapper around a
            // node takes two steps, each replacing slot i with child 0, until a non-wrapper is
            // left.
            while (child instanceof freemarker.core.o0000oo) {
                child = freemarker.core.o00Oo00.OooO0oo(child, 0);
                ast.setChildAt(i, child);
            }
            // The unwrapped child is then searched for wrappers deeper in the tree.
            unwrapNodes(child);
        }
    }


    public final void clearSet(BreakpointSet breakpoints) {
        // The list is emptied first, and then every wrapper is removed from each live template's
        // tree, not only those matching stored breakpoints.
        breakpoints.breakpoints.clear();
        Iterator iter = breakpoints.refs.iterator();
        while (iter.hasNext()) {
            TemplateRef ref = (TemplateRef) iter.next();
            Template template = ref.getTemplate();
            if (template == null) {
                iter.remove();
                continue;
            }
            unwrapNodes(template.o00O0O00());
        }
    }


    public void clearAll() {
        synchronized (templateSets) {
            // Removing through the iterator of the values view also removes the map entry.
            Iterator iter = templateSets.values().iterator();
            while (iter.hasNext()) {
                BreakpointSet breakpoints = (BreakpointSet) iter.next();
                clearSet(breakpoints);
                if (breakpoints.isUnused())
                    iter.remove();
            }
        }
    }


    public void clearTemplate(String templateName) {
        synchronized (templateSets) {
            BreakpointSet breakpoints = getBreakpoints(templateName);
            if (breakpoints != null) {
                clearSet(breakpoints);
                if (breakpoints.isUnused())
                    this.templateSets.remove(templateName);
            }
        }
    }


    public final void removeBreakpointFromTemplate(Template template, Breakpoint breakpoint) {
        TreeNodeValue ast = template.o00O0O00();
        // Starting at the node found for the line, the loop climbs through OooOO0 to the nearest
        // wrapper. If it reaches null without finding one, nothing changes.
        if ((ast = findElementAtLine(ast, breakpoint.getLine())) == null)
            return;
        freemarker.core.o0000oo wrapper = null;
        while (ast != null) {
            if (ast instanceof freemarker.core.o0000oo) {
                wrapper = (freemarker.core.o0000oo) ast;
                break;
            }
            ast = freemarker.core.o00Oo00.OooOO0(ast);
        }
        if (wrapper == null)
            return;
        TreeNodeValue parent = freemarker.core.o00Oo00.OooOO0(wrapper);
        // Only this nearest wrapper is removed; its slot gets the wrapper's child 0.
        parent.setChildAt(parent.getIndex(wrapper), freemarker.core.o00Oo00.OooO0oo(wrapper, 0));
    }


    public void removeListener(Object id) {
        synchronized (this.listeners) {
            this.listeners.remove(id);
        }
    }

    /**
     * Holds the TemplateRefs in refs and the sorted Breakpoints in breakpoints for a single
     * template name.
     */
    public static final class BreakpointSet {
        public final List refs = new ArrayList();


        public final List breakpoints = new ArrayList();


        public BreakpointSet() {
        }


        /**
         * Callers use this to decide whether to remove the set from templateSets.
         */
        public boolean isUnused() {
            return (this.refs.isEmpty() && this.breakpoints.isEmpty());
        }
    }

    /**
     * A weak reference that keeps the template name, so purgeExpired can find the set after the
     * template itself is gone.
     */
    public static final class TemplateRef
            extends WeakReference {
        public final String templateName;

        public TemplateRef(String templateName, Template template, ReferenceQueue queue) {
            super(template, queue);
            this.templateName = templateName;
        }


        /**
         * Returns null once the template has been collected. Callers drop the reference when that
         * happens.
         */
        public Template getTemplate() {
            return (Template) get();
        }
    }
}
