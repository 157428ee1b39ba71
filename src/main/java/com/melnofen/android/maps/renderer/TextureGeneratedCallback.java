package com.melnofen.android.maps.renderer;

import android.graphics.Bitmap;

/**
 * Async Callback to notify the system when the textures are generated
 */
public interface TextureGeneratedCallback {
    void textureGenerated(boolean isReady, Bitmap generatedBitmap);
}
