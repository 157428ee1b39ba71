/*
 * Keeps a growable list of term objects for a course, starting empty and filled through addTerm.
 */
package com.melnofen.android.courses.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;

import java.util.Vector;

public class CoursesCourseDetail {
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new CoursesCourseDetail();
            }
        };
    }

    private ObjectVector _terms;

    public CoursesCourseDetail() {
        // Creating the vector here means addTerm never meets a null list.
        this._terms = new ObjectVector();
    }

    public void addTerm(Object term) {
        _terms.addElement(term);
    }

    /**
     * Returns the internal vector itself, so changes made by a caller show up in this detail.
     */
    public Vector getTerms() {
        return _terms;
    }
}
