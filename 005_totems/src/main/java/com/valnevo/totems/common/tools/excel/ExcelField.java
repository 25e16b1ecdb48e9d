package com.valnevo.totems.common.tools.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field or getter as an Excel column: title is the header text, sort the column order,
 * type 0 import and export, 1 export only, 2 import only.
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelField {

    String title() default "";

    int type() default 0;

    int align() default 0;

    int sort() default 0;
}
