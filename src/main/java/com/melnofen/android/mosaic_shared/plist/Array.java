/*
 * Wraps a copy-on-write list of values of any type.
 */
package com.melnofen.android.mosaic_shared.plist;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class Array 
{
	private CopyOnWriteArrayList<Object> _array = null;
	
	public Array()
	{
		_array = new CopyOnWriteArrayList<>();
	}
	public void addValToArray(Object obj)
	{
		// Each add copies the backing array, and iterators see a snapshot.
		_array.add(obj);
	}
	
	public Object getValFromArray(int index)
	{
		// Throws IndexOutOfBoundsException when index is outside 0 to size minus one.
		return _array.get(index);
	}
	
	public Iterator<Object> getIterator()
	{
		return _array.iterator();
	}
}
