/*
 * Declares an empty Serializable class with no fields, so its instances carry no state.
 */
package com.valnevo.totems.basic.entity.mysql;

import java.io.Serializable;

public class TestEntity implements Serializable {
}
