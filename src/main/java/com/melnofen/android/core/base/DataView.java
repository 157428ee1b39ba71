/*
 * Joins the population and lifecycle contracts into one type for data screens.
 */
package com.melnofen.android.core.base;

public interface DataView extends Populatable, LifecycleAware
{
}
