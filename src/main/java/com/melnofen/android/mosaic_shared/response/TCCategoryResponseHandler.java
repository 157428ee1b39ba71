package com.melnofen.android.mosaic_shared.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.mosaic_shared.data.TCCategory;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * The class that parses the XML data for category information.  
 */
public class TCCategoryResponseHandler extends XmlResponseHandler implements ErrorEventFactory {
	/**
	 * Creates the handler.
	 * @param categoryFactory The factory for spawning a new TCCategory Object.
	 */
	public TCCategoryResponseHandler(BeanFactory categoryFactory) {
		_categoryFactory = categoryFactory;
	}
	
	/**
	 * Parses the individual tags and stores the needed data.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
	public void doStartTag(String localName, 
			String parentName, Attributes atts) {
		if(localName.equals("TCCategory")) {
			//Getting the new category Object from the category factory
			TCCategory newCategory = (TCCategory)_categoryFactory.newBean();
			newCategory.setHasEmptyChildrenTag(false);
			
			//Implementing a stack to keep track of parents.
			_parentStack.push(newCategory);
		}
		else if("children".equals(localName)) {
			_hasEmptyChildrenTag = true;
		}
		
	}
	
	/**
	 * Parses for the individual children tags and stores the needed data.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
	public void doEndTag(String localName, String parentName, String readElement) {				
		if(parentName.equals("TCCategory")) {
			TCCategory cat = (TCCategory)_parentStack.peek();
			
			cat.setHasEmptyChildrenTag(_hasEmptyChildrenTag);
			
			//Storing the data for the field based on what the tag is labeled.
			if(localName.equals("name")) {
				cat.setName(readElement);
			} else if(localName.equals("category_id")) {
				cat.setCategoryId(readElement);
			} else if(localName.equals("id")) {
				cat.setId(readElement);
			} else if(localName.equals("display_name")) {
				cat.setDisplayName(readElement);
			} else if(localName.equals("badge")) {
				cat.setBadge(readElement);
			}
		}
		
		if(localName.equals("TCCategory") && _parentStack.size() >= 2) {
			TCCategory child = (TCCategory)_parentStack.pop();
			TCCategory parent = (TCCategory)_parentStack.peek();
			parent.getChildren().addElement(child);
			_hasEmptyChildrenTag = false;
		} else if(localName.equals("TCCategory") && _parentStack.size() == 1) {
			TCCategory child = (TCCategory)_parentStack.pop();
			_response.addElement(child);
			_hasEmptyChildrenTag = false;
		}
	}
	
	/**
	 * Creates a TCCategoryResponse for the parsed categories.
	 */
	@Override
	public Object getResult() {
		return new TCCategoryResponse(_response);
	}

	/**
	 * Creates a RequestFailure if there is an unsuccessful call.
	 */
	@Override
	public RequestFailure getErrorEvent(Object requestData, Throwable t) {
		return new TCCategoryResponse.Error(requestData, t);
	}

	private Stack _parentStack = new Stack();
	private boolean _hasEmptyChildrenTag = false;
	private ObjectVector _response = new ObjectVector();
	private BeanFactory _categoryFactory;

}
