/*
 * Binds a member accessor to a fixed argument array, so the same call can later be run through a
 * BeansWrapper either as a constructor or as a method on a given target.
 */
package cn.zenravio.zipfile.compress;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateModelException;

import java.lang.reflect.InvocationTargetException;

public class MemberInvocation extends BaseMarker {

    public final MemberAccessor member;
    public final Object[] args;

    public MemberInvocation(MemberAccessor member, Object[] args) {
        this.member = member;
        // Stores the caller's array itself, so later changes to it alter what both invoke methods
        // pass.
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public MemberAccessor getMember() {
        return member;
    }
    public Object invokeConstructor(BeansWrapper bw)
            throws IllegalArgumentException, InstantiationException, IllegalAccessException,
            InvocationTargetException, TemplateModelException {
        return member.newInstance(bw, args);
    }

    public TemplateModel invokeMethod(BeansWrapper bw, Object obj)
            throws
            TemplateModelException,
            InvocationTargetException, IllegalAccessException {
        return member.invoke(bw, obj, args);
    }
}
