package cn.zenravio.zipfile.compress;

/**
 * Abstract base that extends freemarker.core.o000oOoO and adds no members.
 */
public abstract class TemplateBaseDirective extends freemarker.core.o000oOoO {
}
