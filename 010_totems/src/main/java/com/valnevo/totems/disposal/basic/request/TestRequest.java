/*
 * Declares the public class TestRequest, which has no fields or methods.
 */
package com.valnevo.totems.disposal.basic.request;

public class TestRequest {

}
