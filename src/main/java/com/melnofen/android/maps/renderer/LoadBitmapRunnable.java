/*
 * Loads a bitmap away from the render thread from one of three sources (a raw resource, an HTTP
 * GET whose result is then saved to disk as JPEG, or a previously saved file) and hands it to a
 * GenerateTextureRunnable queued on the GLSurfaceView's render thread. On failure it reports false
 * to the callback and marks the request finished with MapRunnableRequestManager.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.FileUtils;
import com.melnofen.android.core.util.InputStreams;
import com.melnofen.android.maps.data.MapRunnableRequestManager;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class LoadBitmapRunnable implements Runnable {
    private Context _context = null;
    private int _textureResID = 0;
    private String _bitmapURL = null;
    private String _bitmapName;
    private GL10 _gl = null;
    private boolean _bitmapIsDownloaded = false;
    private File _dir = null;
    private GLSurfaceView _view;
    private int[] _textureName;
    private TextureGeneratedCallback _callback;
    
    public String getBitmapURL(){
    	return _bitmapURL;
    }
    
    /**
     * True when run() would read a resource or a saved file rather than the network; a resource ID
     * of 0 or less counts as no resource.
     */
    public boolean isBitmapOnDevice(){
    	return this._bitmapIsDownloaded || this._textureResID > 0;
    }
    
    public LoadBitmapRunnable( Context ctx, boolean bitmapIsDownloaded, int textureRes, String url, String name, File dir, 
    		GL10 gl, GLSurfaceView view, int[] textureName, TextureGeneratedCallback callback ) {
    	_gl = gl;
        _context = ctx;
        _textureResID = textureRes;
        _bitmapURL = url;
        _view = view;
        _textureName = textureName;
        _callback = callback;
        _bitmapName = name;
        _bitmapIsDownloaded = bitmapIsDownloaded;
        _dir = dir;
    }
    
    public LoadBitmapRunnable( Context ctx, int textureRes, GL10 gl, GLSurfaceView view, int[] textureName, TextureGeneratedCallback callback ) {
        // Resource-only form: no URL, name or directory, so run() takes the resource branch
        // whenever textureRes is positive.
        this( ctx, false, textureRes, null, null, null, gl, view, textureName, callback );
    }
    
	@Override
	public void run() {
		InputStream stream = null;
		try {			
			Bitmap bitmap;
			// A positive resource ID takes priority; the URL is fetched only when it is non-empty
			// and not already downloaded; otherwise the bitmap is read from _bitmapName in _dir.
			if ( _textureResID > 0 ) {
				stream = _context.getResources().openRawResource( _textureResID );
				bitmap = BitmapFactory.decodeStream(new InputStreams.FullSkipInputStream(stream));
			} else if (_bitmapURL != null && !_bitmapURL.equals("") && !_bitmapIsDownloaded) {
				stream = MosaicDataCallUtil.sendDataGETRequest(_context, _bitmapURL, 0, 1);
				bitmap = BitmapFactory.decodeStream(new InputStreams.FullSkipInputStream(stream));
				// The JPEG written here under _bitmapName in _dir is what the file branch reads
				// back.
				FileUtils.saveBitmap(_context, _dir, _bitmapName, Bitmap.CompressFormat.JPEG, bitmap);
			} else {
				bitmap = FileUtils.loadBitmap(_context, _dir, _bitmapName);
			}
            GenerateTextureRunnable textureRunnable = new GenerateTextureRunnable( _gl, bitmap, _textureName, _callback );
            //queue up the request on the render thread
        	_view.queueEvent(textureRunnable);
        } catch (Exception e) {
        	Logger.error("Unable to load bitmap runnable for <" + _textureResID + ">", e);
        	if (_callback != null) {
        		_callback.textureGenerated(false, null);
        	}
        	// The success path does not call this here.
        	MapRunnableRequestManager.finishProcessingRequest();
        } finally {
        	// The file branch opens no stream, so only resource and network streams are closed; a
        	// close failure is logged, not rethrown.
        	if (stream != null) {
        		try {
					stream.close();
				} catch (IOException e) {
					Logger.error("Unable to clean up LoadBitmapRunnable", e);
				}
        	}
        }
	}	
}
