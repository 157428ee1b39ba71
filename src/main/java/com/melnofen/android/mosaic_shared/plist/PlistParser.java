/*
 * Builds a tree of PList, Dict, Array, KeyValPair and boxed scalar values from plist XML tags
 * using one stack. Start tags push containers and key pairs, and end tags pop finished items and
 * attach them to whatever is then on top. A key's pair stays on the stack until its value's end
 * tag arrives. Call getResult only after parsing has finished.
 */
package com.melnofen.android.mosaic_shared.plist;

import com.melnofen.android.core.parse.XmlResponseHandler;

import java.util.Stack;

import org.xml.sax.Attributes;

public class PlistParser extends XmlResponseHandler 
{
	protected final String PLIST = "plist";
	protected final String PLIST_KEY = "key";
	protected final String PLIST_DICT = "dict";
	protected final String PLIST_ARRAY = "array";
	protected final String PLIST_INTEGER = "integer";
	protected final String PLIST_STRING = "string";
	protected final String PLIST_TRUE = "true";
	protected final String PLIST_FALSE = "false";
	protected final String PLIST_REAL = "real";
	protected final String PLIST_DATE = "date";
	protected final String PLIST_DATA = "data";
	
	/**
	 * Holds the open containers and pending key pairs, with the innermost one on top.
	 */
	protected Stack<Object> _stack ;
	
	public PlistParser()
	{
		_stack	= new Stack<Object>();
	}
	 
	@Override
	public void doStartTag(String name, String qname, Attributes attributes) 	
	{
        if (name.equals(PLIST_KEY))
        {
        	// The pair waits on the stack until the key text and then its value arrive.
        	_stack.push(new KeyValPair());
        }
        else if(name.equals(PLIST))
        {
        	PList plist = new PList();
        	_stack.push(plist);
        }
        else if(name.equals(PLIST_DICT))
        {
        	Dict dict = new Dict();
        	_stack.push(dict);
        }
        else if(name.equals(PLIST_ARRAY))
        {
        	Array array = new Array();
        	_stack.push(array);
        }
	}
	
	@Override
	public void doEndTag(String name, String uri, String value)
	{
		if(name.equals(PLIST_KEY))
		{
            //set the key of the current key value pair object on top of the stack as the value
			KeyValPair keyValObj = (KeyValPair)_stack.peek();
			// Uses peek rather than pop, so the pair stays on the stack to receive the value that
			// follows.
			keyValObj.setKey(value);			
		}
		else if(name.equals(PLIST_DICT))
		{
			Dict obj = (Dict)_stack.pop();
			// Popping first means the parent is now on top, e.g. a dict inside an array goes into
			// that array.
			addChildToParent(obj, _stack.peek());
		}
		else if(name.equals(PLIST_ARRAY))
		{
			Array obj = (Array)_stack.pop();
			addChildToParent(obj, _stack.peek());
		}
		else if(name.equals(PLIST_INTEGER))
		{
			Object obj = new Integer(value);
			addChildToParent(obj, _stack.peek());
		}
		else if(name.equals(PLIST_REAL))
		{
			addChildToParent(Double.valueOf(value), _stack.peek());
		}
		else if(name.equals(PLIST_STRING) || name.equals(PLIST_DATE) || name.equals(PLIST_DATA))
		{
			// Date and data text is kept as the raw string.
			addChildToParent(value, _stack.peek());
		}
		else if(name.equals(PLIST_TRUE) || name.equals(PLIST_FALSE))
		{
			// The tag name is itself the literal, so "true" gives true and "false" gives false.
			addChildToParent(Boolean.valueOf(name), _stack.peek());
		}	
	}

    /**
     * Adds a child obj to its parent in a recursive way
     *
     * @param child
     * @param parent
     */
	private void addChildToParent(Object child, Object parent)
	{		
		if(parent instanceof KeyValPair)
		{
            //remove the key val pair object form the stack
			KeyValPair keyValObj = (KeyValPair)_stack.pop();
			keyValObj.setVal(child);

			Object topOfStack = _stack.peek();
			if(topOfStack instanceof Dict)
            {
				((Dict)topOfStack).addValToDict(keyValObj.getKey(), keyValObj.getValue());
			}
			else
            {
				// The completed pair becomes the child of a PList or Array.
				addChildToParent(keyValObj, topOfStack);
			}
		}
		else if(parent instanceof PList)
        {
			((PList)parent).addValToPlist(child);
		}
		else if(parent instanceof Array)
        {
			((Array)parent).addValToArray(child);
		}		
	}
	
	@Override
    public PList getResult(){
        // No end-tag branch exists for plist, so the root PList is still on the stack here.
        return (PList)_stack.pop();
    }
}
