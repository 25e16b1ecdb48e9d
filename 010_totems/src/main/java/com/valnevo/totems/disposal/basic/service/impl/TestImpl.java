/*
 * Declares the public class TestImpl, which has no fields or methods.
 */
package com.valnevo.totems.disposal.basic.service.impl;

public class TestImpl {

}
