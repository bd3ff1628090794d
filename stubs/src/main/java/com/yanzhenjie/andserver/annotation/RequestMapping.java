// Stands in for AndServer 1.1's @RequestMapping: on RequestHandler.handle, the methods it accepts
// (others get 405).
package com.yanzhenjie.andserver.annotation;

import com.yanzhenjie.andserver.RequestMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestMapping {
    RequestMethod[] method() default {RequestMethod.GET, RequestMethod.POST};
}
