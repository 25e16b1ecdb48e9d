/*
 * Holds a single private source-address field, srcIp, with no accessors.
 */
package com.valnevo.totems.combing.hit.entity;

@SuppressWarnings("ALL")
public class Hit{
	private static final long serialVersionUID = 1L;
	/**
	 * 源地址
	 */
	private String srcIp;

}
