/*
 * Mutable holder for one string key and one value of any type, both null until set.
 */
package com.melnofen.android.mosaic_shared.plist;

public class KeyValPair 
{
	private String _key;
	private Object _val;
	
	public KeyValPair()
	{
	}
	public void setKey(String name)
	{
		_key = name;
	}
	public void setVal(Object val)
	{
		_val = val;
	}
	public String getKey()
	{
		return _key;
	}
	public Object getValue()
	{
		return _val;
	}
}
