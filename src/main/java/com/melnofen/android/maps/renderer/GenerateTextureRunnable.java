/*
 * Uploads a bitmap as an OpenGL ES texture, writing the new texture id into the caller's array and
 * reporting the outcome to an optional callback. It must run on a thread where the GL context is
 * current. In every case it then tells the request manager the request has finished and recycles
 * the bitmap.
 */
package com.melnofen.android.maps.renderer;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.maps.data.MapRunnableRequestManager;

import javax.microedition.khronos.opengles.GL10;

public class GenerateTextureRunnable implements Runnable {
	private 	   GL10                   _gl = null;
	private 	   Bitmap                 _bitmap = null;
	private        int[]                  _textureName;
	private 	   TextureGeneratedCallback _callback;
	
	public GenerateTextureRunnable( GL10 gl, Bitmap bitmap, int[] name, TextureGeneratedCallback callback ) {
		_gl = gl;
		_bitmap = bitmap;
		_textureName = name;
		_callback = callback;
	}

	@Override
	public void run() {
		try {
			_gl.glGenTextures( 1, _textureName, 0 );
			_gl.glBindTexture( GL10.GL_TEXTURE_2D, _textureName[0] );

			// Linear filtering with edge clamping keeps tile borders from sampling texels wrapped
			// in from the opposite side.
			_gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
			_gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );

			_gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			_gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );

			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, _bitmap, 0 );

			if (_callback != null) {
				// The bitmap passed here is recycled in the finally block right after, so a
				// callback must not keep or draw it later.
				_callback.textureGenerated(true, _bitmap);
			}
		} catch (IllegalArgumentException e) {
			// This case is only logged; the callback is not called.
			Logger.error("IllegalArgumentException", e);
		} catch (Exception e) {
			if (_callback != null) {
				_callback.textureGenerated(false, _bitmap);
			}
			Logger.error("Unable to generate texture", e);
		} finally {
			// Runs on success and failure alike, so the manager learns this request has finished
			// even when texture creation throws.
			MapRunnableRequestManager.finishProcessingRequest();
			if (_bitmap != null) {
				_bitmap.recycle();
			}
		}
	}	
}
