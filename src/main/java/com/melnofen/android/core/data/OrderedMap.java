/*
 * Maps string keys to values while a Vector records each key once, in first-insertion order; null
 * keys or values are silently dropped.
 */
package com.melnofen.android.core.data;

import java.util.Hashtable;
import java.util.Vector;

public class OrderedMap
{
	private Vector keys=new Vector();
	private Hashtable values=new Hashtable();

	public void put(String name,Object value)
	{			
		if (value == null || name == null) return;
		
		if (!values.containsKey(name)) keys.addElement(name);
		values.put(name, value);
	}//end put

	public Object get(String key)
	{
		return values.get(key);
	}//end get

	public Vector getKeys()
	{
		return keys;
	}//end getKeys

}//end OrderedMap
