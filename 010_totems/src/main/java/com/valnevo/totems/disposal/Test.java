/*
 * Declares the public class Test, which has no fields or methods.
 */
package com.valnevo.totems.disposal;

public class Test {

}
