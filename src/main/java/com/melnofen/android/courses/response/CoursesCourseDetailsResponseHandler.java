/*
 * Builds a list of courses from a tag-by-tag parse of a course-details response, where each
 * callback receives the element name in its uri argument. Per-course fields and terms fill up as
 * their end tags arrive, and the COCourse end tag turns them into a course bean, stores it and
 * resets the per-course state. Nested TCAttribute elements go through a parent stack shared with
 * the superclass: leaf attributes land in a current group, containers one level below the top
 * close that group into the term's group list, and a top-level container closes into a
 * CoursesTerm. TCAttribute tags inside an enrollment element are skipped.
 */
package com.melnofen.android.courses.response;

import android.content.Context;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.data.CoursesTerm;
import com.melnofen.android.courses.uiwrapper.CoursesDetailsAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;

import java.util.Stack;

import org.xml.sax.Attributes;

public class CoursesCourseDetailsResponseHandler extends TCAttributeResponseHandler implements
        ErrorEventFactory {

    private ObjectVector _terms;
    /**
     * Finished courses for the whole response; flushOut never clears it, so getResult returns
     * every course parsed.
     */
    private ObjectVector _courses;
    private String _courseName;
    private String _courseNumber;
    private String _courseId;
    private String _courseParentId;
    private String _courseDisplayName;
    /**
     * Set between the enrollment start and end tags; while true, TCAttribute start and end tags
     * are both ignored, so enrollment attributes never reach the stack or groups.
     */
    private boolean _isEnrollmentData;
    private BeanFactory _courseFactory;
    private Context _context;

    public CoursesCourseDetailsResponseHandler(Context context,
                                               BeanFactory courseFactory,
                                               final BeanFactory detailsAttributeFactory) {

        // The attribute factory must produce CoursesDetailsAttribute beans, because doEndTag casts
        // the current attribute to that type.
        super(detailsAttributeFactory, TCAttributeGroup.getFactory());
        _terms = new ObjectVector();
        _courses = new ObjectVector();
        _courseFactory = CoursesCourse.getFactory();
        _context = context;
        _isEnrollmentData = false;
        _courseFactory = courseFactory;
    }

    /**
     * Resets everything tied to one course so the next COCourse starts empty; it swaps in new
     * containers rather than clearing the old ones, so a list already passed to setTerms is not
     * reused.
     */
    private void flushOut() {
        _courseName = null;
        _courseNumber = null;
        _courseId = null;
        _courseParentId = null;
        _courseDisplayName = null;
        _terms = new ObjectVector();
        _parentAttributes = new Stack<TCAttribute>();
    }

    @Override
    public void doStartTag(String uri, String localName, Attributes attrs) {
        if ("TCAttribute".equals(uri)) {
            if (!_isEnrollmentData) {
                super.doStartTag(uri, localName, attrs);
            }
        } else if ("enrollment".equals(uri)) {
            _isEnrollmentData = true;
        } else {
            super.doStartTag(uri, localName, attrs);
        }
    }

    @Override
    public void doEndTag(String uri, String localName, String value) {
        if ("TCAttribute".equals(uri)) {
            if (!_isEnrollmentData) {
                // _inAttribute marks a leaf attribute closing; otherwise this end tag belongs to a
                // container attribute that the superclass pushed onto _parentAttributes.
                if (_inAttribute) {
                    _inAttribute = false;
                    // The group is created lazily, so the first leaf after a group is flushed
                    // starts a new one.
                    if (_currentGroup == null) {
                        _currentGroup = (TCAttributeGroup) _attributeGroupFactory.newBean();
                    }
                    // A schedule attribute is expanded here into separate days and time entries;
                    // other attributes are added unchanged.
                    _currentGroup.addAttributes(CoursesDetailsAttribute.getParsedAttributes(_context,
                            (CoursesDetailsAttribute) _currentAttribute));
                } else {
                    if (_parentAttributes.size() > 0) {
                        TCAttribute popped = (TCAttribute) _parentAttributes.pop();
                        if (popped.getType() != TCAttribute.ATTRIBUTETYPE_GROUP) {
                            Logger.warn("A TCAttribute that had children TCAttributes was not marked as a ATTRIBUTETYPE_GROUP - seems to indicate a mistake in api response");
                        }
                        if (_currentGroup != null) {
                            // The collected attributes are rewrapped in a fresh group named after
                            // the closing container's label, falling back to the old group's name
                            // when the label is blank.
                            TCAttributeGroup group = (TCAttributeGroup) _attributeGroupFactory.newBean();
                            group.addAttributes(_currentGroup.getAttributes());
                            if (!StringUtils.isBlank(popped.getLabel())) {
                                group.setName(popped.getLabel());
                            } else {
                                group.setName(_currentGroup.getName());
                            }
                            _currentGroup = group;
                        }
                        // The depth left after the pop decides the role: for term > section >
                        // leaf, closing section leaves one entry, so its group joins
                        // _attributeGroups; closing term empties the stack, so the accumulated
                        // groups become a CoursesTerm and the list restarts.
                        if (_parentAttributes.size() == 0) {
                            CoursesTerm term = new CoursesTerm(_attributeGroups, popped.getLabel());
                            _terms.add(term);
                            _attributeGroups = new ObjectVector();
                        } else if (_parentAttributes.size() == 1) {
                            _attributeGroups.addElement(_currentGroup);
                            _currentGroup = null;
                        } else {
                            ((TCAttribute) _parentAttributes.peek()).addChild(popped);
                        }
                    } else {
                        Logger.warn("In end tag of TCAttribute without any way to handle it??");
                    }
                }
            }
        } else if ("name".equals(uri)) {
            _courseName = value;
        } else if ("number".equals(uri)) {
            _courseNumber = value;
        } else if ("courseId".equals(uri)) {
            _courseId = value;
        } else if ("parentID".equals(uri)) {
            _courseParentId = value;
        } else if ("display_name".equals(uri)) {
            _courseDisplayName = value;
        } else if ("enrollment".equals(uri)) {
            _isEnrollmentData = false;
        } else if ("COCourse".equals(uri)) {
            // Fields not seen since the last flush stay null in the bean.
            CoursesCourse course = (CoursesCourse) _courseFactory.newBean();
            course.setAll(_courseName, _courseNumber, _courseId, _courseParentId,
                    _courseDisplayName, null);
            course.setTerms(_terms);
            _courses.add(course);
            flushOut();
        } else {
            super.doEndTag(uri, localName, value);
        }

    }

    @Override
    public Object getResult() {
        return new CoursesCourseDetailsResponse(_courses);
    }

    @Override
    public RequestFailure getErrorEvent(Object request, Throwable maybeFailureCause) {
        return new CoursesCourseDetailsResponse.Error(request, maybeFailureCause);
    }

}
