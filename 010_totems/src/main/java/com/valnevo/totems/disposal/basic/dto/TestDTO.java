/*
 * Declares the public class TestDTO, which has no fields or methods.
 */
package com.valnevo.totems.disposal.basic.dto;

public class TestDTO {

}
