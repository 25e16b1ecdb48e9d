package com.valnevo.totems.common.lang;

/**
 * String helpers of the product: those of commons-lang3 StringUtils.
 */
public class TotemsStringUtils extends org.apache.commons.lang3.StringUtils {
}
