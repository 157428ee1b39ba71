/*
 * Contract for views that start a load, report population, and render the data.
 */
package com.melnofen.android.core.base;

public interface Populatable
{
    void startDataLoad();
    boolean hasBeenPopulated();
    void populateView(final Object data);
}
