/*
 * Adds integer target codes for the portal and analytics hosts to StorageLocation.
 */
package com.melnofen.android.mosaic_shared.request;

import com.melnofen.android.core.network.StorageLocation;

public class MosaicTargetHost extends StorageLocation {
    public static final int PORTAL = 200;
    public static final int ANALYTICS = 201;
}
