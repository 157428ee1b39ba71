/*
 * Keeps plist values in insertion order in a copy-on-write list; getValFromPlist reads by
 * zero-based index.
 */
package com.melnofen.android.mosaic_shared.plist;

import java.util.concurrent.CopyOnWriteArrayList;

public class PList 
{
	protected CopyOnWriteArrayList<Object> _array = null;
	public PList()
	{
		_array = new CopyOnWriteArrayList<>();
	}
	public void addValToPlist(Object obj)
	{
		_array.add(obj);
	}
	
	public Object getValFromPlist(int index)
	{
		return _array.get(index);
	}
}
