package com.valnevo.totems.common.annotation;

import com.valnevo.totems.common.enums.DeviceModelNumberEnum;
import com.valnevo.totems.common.enums.PolicyEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a command-line generator with the device model and the kind of policy it writes commands for,
 * so that the command-line service picks it by those two.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomCli {

    DeviceModelNumberEnum value();

    PolicyEnum type();
}
