/*
 * Declares an empty public class with no fields, methods or annotations.
 */
package com.valnevo.totems.basic.request;

public class TestRequest {}
