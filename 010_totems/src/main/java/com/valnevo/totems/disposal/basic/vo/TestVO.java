/*
 * Declares the public class TestVO, which has no fields or methods.
 */
package com.valnevo.totems.disposal.basic.vo;

public class TestVO {

}
