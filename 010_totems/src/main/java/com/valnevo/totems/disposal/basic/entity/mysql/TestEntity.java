/*
 * Declares TestEntity, a Serializable class with no fields or methods.
 */
package com.valnevo.totems.disposal.basic.entity.mysql;

import java.io.Serializable;

public class TestEntity implements Serializable {

}
