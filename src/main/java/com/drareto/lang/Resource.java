/*
 * Store of values kept under string keys, written with put and read with get.
 */
package com.drareto.lang;

public interface Resource
{
	public Object get(String key);
	public void put(String key, Object value);
}
