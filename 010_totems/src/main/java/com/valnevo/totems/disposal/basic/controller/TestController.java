/*
 * Declares the public class TestController, which has no fields or methods.
 */
package com.valnevo.totems.disposal.basic.controller;

public class TestController {
}
