/*
 * Builds a list of PhotoSet beans, each holding Photo beans, from SAX-style tag callbacks. A
 * PHCategory or PHPhoto start tag creates a fresh bean from the matching factory. Child end tags
 * then set fields on the current bean. The end of PHPhoto adds the photo to the current set, and
 * the end of PHCategory appends the set to the list. getResult wraps that list in a PhotosResponse
 * and getErrorEvent builds the matching Error. Photos and paging data write into the current set,
 * so they must come after an opening PHCategory.
 */
package com.melnofen.android.photos.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.core.util.NumberUtils;
import com.melnofen.android.photos.data.Photo;
import com.melnofen.android.photos.data.PhotoSet;

import org.xml.sax.Attributes;

public class PhotosResponseHandler extends XmlResponseHandler implements
		ErrorEventFactory {

	/**
	 * XML Parser state variables
	 */
	private PhotoSet _currentPhotoSet;
	/**
	 * Both current beans stay null until their first start tag and are then replaced, not reset,
	 * at each new one.
	 */
	private Photo _currentPhoto;

	/**
	 * XML factories
	 */
	private final BeanFactory _photoSetFactory;
	/**
	 * doStartTag casts their output to PhotoSet and Photo, so each factory must produce that type.
	 */
	private final BeanFactory _photoFactory;
	/**
	 * field names
	 */

	private static final String PH_CATEGORY = "PHCategory";
	private static final String PH_PHOTO = "PHPhoto";
	/**
	 * Children of this element hold paging data for the whole set, not for a single photo.
	 */
	private static final String TC_PAGING_RESULT = "TCPagingResult";

	private static final String TITLE = "title";
	private static final String THUMBNAIL_URL = "thumbnailURL";
	private static final String CONTENT_URL = "contentURL";
	private static final String COPYRIGHT_URL = "copyrightURL";
	private static final String DETAIL_URL = "detailURL";
	private static final String DESCRIPTION = "description";

	private static final String ID = "id";
	private static final String START_INDEX = "start_index";
	private static final String TOTAL_RESULTS = "total_results";
	private static final String PAGE_SIZE = "page_size";
	private static final String HAS_MORE_PAGES = "has_more_pages";

	private static final String TRUE = "true";

	/**
	 * Constructor
	 */

	public PhotosResponseHandler(BeanFactory photoSetFactory,
			BeanFactory photoFactory) {
		_photoSetFactory = photoSetFactory;
		_photoFactory = photoFactory;
	}

	/**
	 * Populate instance vars from XML text
	 */

	private final ObjectVector _photoSets = new ObjectVector();

	/**
	 * Only creates beans; the values arrive later in doEndTag once each child element closes.
	 */
	@Override
	public void doStartTag(String fieldName, String parentName,
			Attributes attributes) {
		if (fieldName.equals(PH_CATEGORY)) {
			_currentPhotoSet = (PhotoSet) _photoSetFactory.newBean();
		} else if (fieldName.equals(PH_PHOTO)) {
			_currentPhoto = (Photo) _photoFactory.newBean();
		}
	}

	@Override
	public void doEndTag(String fieldName, String parentName, String value) {
		// Sub fields of PHCategory
		if (parentName.equals(PH_CATEGORY)) {
			// Any other child of PHCategory is ignored.
			if (fieldName.equals(ID)) {
				_currentPhotoSet.setId(value);
			}
		}
		// catch the sibling data of PHPhotos
		else if (parentName.equals(TC_PAGING_RESULT)) {
			if (fieldName.equals(START_INDEX)) {
				// Each paging value is parsed from text with NumberUtils.parseInt.
				_currentPhotoSet.setStartIndex(NumberUtils.parseInt(value));
			} else if (fieldName.equals(TOTAL_RESULTS)) {
				_currentPhotoSet.setTotalResults(NumberUtils.parseInt(value));
			} else if (fieldName.equals(PAGE_SIZE)) {
				_currentPhotoSet.setPageSize(NumberUtils.parseInt(value));
			} else if (fieldName.equals(HAS_MORE_PAGES)) {
				// Any case of "true" counts, so "TRUE" gives true; any other text, such as "yes",
				// gives false.
				boolean bool = value.equalsIgnoreCase(TRUE) ? true : false;
				_currentPhotoSet.setHasMoreResults(bool);
			}
		}
		// catch the PHPhotos data
		else if (parentName.equals(PH_PHOTO)) {
			// Unlisted photo children are ignored, leaving those fields as the factory created
			// them.
			if (fieldName.equals(TITLE)) {
				_currentPhoto.setTitle(value);
			} else if (fieldName.equals(THUMBNAIL_URL)) {
				_currentPhoto.setThumbnailURL(value);
			} else if (fieldName.equals(CONTENT_URL)) {
				_currentPhoto.setContentURL(value);
			} else if (fieldName.equals(COPYRIGHT_URL)) {
				_currentPhoto.setCopyrightURL(value);
			} else if (fieldName.equals(DETAIL_URL)) {
				_currentPhoto.setDetailURL(value);
			} else if (fieldName.equals(DESCRIPTION)) {
				_currentPhoto.setDescription(value);
			}
		}

		// End of category element.
		if (fieldName.equals(PH_CATEGORY)) {
			// These checks run apart from the parent branches above, because a closing PHCategory
			// or PHPhoto has its enclosing element as parent. The set is appended only after all
			// its children are set.
			_photoSets.addElement(_currentPhotoSet);
		} else if (fieldName.equals(PH_PHOTO)) {
			// Adds the photo at its own end tag, once all its fields are filled.
			_currentPhotoSet.addPhoto(_currentPhoto);
		}
	}

	/**
	 * Return class response instance with parsed data
	 */
	@Override
	public Object getResult() {
		// Passes the live list, which PhotosResponse keeps by reference rather than copying.
		return new PhotosResponse(_photoSets);
	}

	/**
	 * Return an error message if an error occurs
	 */
	@Override
	public RequestFailure getErrorEvent(Object request, Throwable exception) {
		return new PhotosResponse.Error(request, exception);
	}
}
