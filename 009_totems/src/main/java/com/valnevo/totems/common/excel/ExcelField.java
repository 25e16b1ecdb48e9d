package com.valnevo.totems.common.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field or getter as an Excel column.
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelField {

    /** Column title. */
    String title() default "";

    /** 0: import and export, 1: export only, 2: import only. */
    int type() default 0;

    /** 0: automatic, 1: left, 2: centre, 3: right. */
    int align() default 0;

    /** Column order, ascending. */
    int sort() default 0;
}
