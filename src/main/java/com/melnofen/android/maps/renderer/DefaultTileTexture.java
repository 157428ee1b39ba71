/*
 * Holds one placeholder tile texture in static state shared by the whole renderer.
 * setupDefaultTile clears the ready flag and queues a bitmap loading job that writes the generated
 * texture id into the shared array and reports to a listener, which sets the flag from the success
 * value. Until that happens, getTexture returns 0, the array's default.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.MapRunnableRequestManager;

import javax.microedition.khronos.opengles.GL10;

public class DefaultTileTexture implements TextureGeneratedCallback {
    /**
     * One-slot array handed to the loader so the generated id is written in place; onDestroy
     * deletes that same id.
     */
    private static int[] _textureName = new int[1];
    private static boolean isReady = false;
    
    public static int getTexture() {
        return _textureName[0];
    }
    
    public static void onDestroy( GL10 gl ) {
    	gl.glDeleteTextures(1, _textureName, 0);
    }
    
    public static void setupDefaultTile( Context ctx, MapSurfaceView view, GL10 gl ) {
        int textureRes = R.drawable.map_tile_placeholder;
        // Cleared before queuing so callers wait for the new texture instead of using an older
        // one.
        isReady = false;
        MapBitmapRunnable runnable = new MapBitmapRunnable( ctx, textureRes, gl, view, _textureName, new TextureListener());
        MapRunnableRequestManager.getManager().enqueueRequest(runnable);
    }
    
    public static boolean isTextureReady() {
        return isReady;
    }
    
	private static class TextureListener implements TextureGeneratedCallback {
    @Override
		public void textureGenerated(boolean success, Bitmap originalBitmap) {
			isReady = success;
		}
    
}

	@Override
	public void textureGenerated(boolean success, Bitmap originalBitmap) {
		isReady = success;
	}
}
