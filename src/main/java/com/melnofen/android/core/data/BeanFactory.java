package com.melnofen.android.core.data;

// Defines a factory that can be used to generate beans.
public interface BeanFactory
{
    // Performs instantiation of the object
    public Object newBean();
}
