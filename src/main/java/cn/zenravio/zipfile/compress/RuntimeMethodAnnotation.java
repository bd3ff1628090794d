/*
 * Element-free marker for methods; runtime retention lets reflection see it, and @Documented puts
 * it in generated Javadoc.
 */
package cn.zenravio.zipfile.compress;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RuntimeMethodAnnotation {

}
