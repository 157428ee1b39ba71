/*
 * Stores plist values by string key in a concurrent hash map.
 */
package com.melnofen.android.mosaic_shared.plist;

import java.util.concurrent.ConcurrentHashMap;

public class Dict 
{
	private ConcurrentHashMap<String, Object> _dictMap = null;
	
	public Dict()
	{
		_dictMap = new ConcurrentHashMap<>();
	}
	
	public void addValToDict(String key, Object obj)
	{
		 // A null key or value makes put throw NullPointerException, and an existing key is
		 // overwritten.
		 _dictMap.put(key, obj);
	}
	
	public Object getValFromDict(String key)
	{
		return _dictMap.get(key);
	}

    public boolean doesKeyExist(String key)
    {
        return _dictMap.containsKey(key);
    }
}
