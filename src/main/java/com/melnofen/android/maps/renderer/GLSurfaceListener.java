/*
 * Callback notified once a GL surface has been created.
 */
package com.melnofen.android.maps.renderer;

public interface GLSurfaceListener {
	void onGLSurfaceCreateded();
}
