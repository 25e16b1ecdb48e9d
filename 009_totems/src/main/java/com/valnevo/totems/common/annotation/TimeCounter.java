/*
 * Defines a marker annotation with no attributes, listed in Javadoc for annotated methods.
 */
package com.valnevo.totems.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only methods may carry it; putting it on a class or field fails to compile.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)//注解会在class字节码文件中存在，在运行时可以通过反射获取到
@Documented
public @interface TimeCounter {

}
