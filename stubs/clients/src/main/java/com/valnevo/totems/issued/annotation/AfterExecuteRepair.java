// Stand-in for the push library (com.valnevo.totems.issued): marks a push entry point whose result the
// library repairs after execution. No aspect acts on it here.
package com.valnevo.totems.issued.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AfterExecuteRepair {
}
