package com.valnevo.totems.nsp.constants;

/**
 * @Description NSP常量类
 */
public class NspConstants {
}
