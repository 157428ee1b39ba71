package com.melnofen.android.core.network;

public class StorageLocation {
    /** indicates no storage is to be used. */
    public static final int NONE = 0;
    /** indicates the storage location is the apps internal storage area. */
    public static final int INTERNAL_STORAGE = 101;
}
