/*
 * Raw Vector whose add and get delegate to addElement and elementAt.
 */
package com.melnofen.android.core.data;

import java.util.Vector;

public class ObjectVector extends Vector
{
	
	public boolean add(Object object)
	{
		super.addElement(object);
		return true;
	}
	
	public Object get(int index)
	{
		return super.elementAt(index);
	}
}
