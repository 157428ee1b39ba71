package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.FileUtils;
import com.melnofen.android.core.util.InputStreams;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.maps.data.MapRunnableRequestManager;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runnable for loading a bitmap into the view and generating a GL texture. This runnable allows
 * I/O operations to occur off the GL thread while the texture generation is queued on the
 * GL thread.
 */
public class MapBitmapRunnable implements Runnable
{
	private Context           _context           = null;
	private int               _textureResID      = 0;
	private String            _bitmapURL         = null;
	private GL10              _gl                = null;
	private boolean           _bitmapIsDownloaded= false;
	private File              _dir               = null;
	private RequestCallSpec   _advancedRequest   = null;
	private String            _bitmapName        = null;
	private GLSurfaceView     _view              = null;
	private int[]             _textureName       = null;
	private TextureGeneratedCallback _callback   = null;

	/**
	 * Constructor.
	 * @param context                The context to access files and resources
	 * @param bitMapIsDownloaded     True if we already have the bitmap on the device
	 * @param textureResourceId      The resource id of the texture if any (i.e. R.drawable.mybitmap)
	 *                               0 if not a resource.
	 * @param url                    The url of the image to load if loaded over the network or null if no url
	 * @param fileName               The file name of the image if loaded locally or null if no local filename
	 * @param dir                    The local directory to get the bitmap or null if not loading locally
	 * @param gl                     The GL10 context to use to generate the texture
	 * @param view                   The view
	 * @param textureName            The name of the texture
	 * @param callback               The callback to notify when the texture has been generated
	 * @param advancedRequest        Call spec for the request if more advanced dynamic http headers or
	 *                               variable url is needed or can be null
	 */
	public MapBitmapRunnable(Context           context,
	                         boolean           bitMapIsDownloaded,
	                         int               textureResourceId,
	                         String            url,
	                         String            fileName,
	                         File              dir,
	                         GL10              gl,
	                         GLSurfaceView     view,
	                         int[]             textureName,
	                         TextureGeneratedCallback callback,
	                         RequestCallSpec   advancedRequest)
	{
		_gl = gl;
		_context = context;
		_textureResID = textureResourceId;
		_bitmapURL = url;
		_view = view;
		_textureName = textureName;
		_callback = callback;
		_bitmapName = fileName;
		_bitmapIsDownloaded = bitMapIsDownloaded;
		_dir = dir;
		_advancedRequest = advancedRequest;
	}

	/**
	 * Constructor for instantiating a runnable for a resource bitmap.
	 * @param context                The context to access files and resources
	 * @param textureResourceId      The resource id of the texture
	 * @param gl                     The GL10 context to use to generate the texture
	 * @param view                   The view
	 * @param textureName            The name of the texture
	 * @param callback               The callback to notify when the texture has been generated
	 */
	public MapBitmapRunnable(Context                  context,
	                         int                      textureResourceId,
	                         GL10                     gl,
	                         GLSurfaceView            view,
	                         int[]                    textureName,
	                         TextureGeneratedCallback callback)
	{
		this(context, false, textureResourceId, null, null, null,
			 gl, view, textureName, callback, null);
	}

	/**
	 * Get the bitmap URL from the runnable.
	 * @return The bitmap URL
	 */
	public String getBitmapURL()
	{
		return _bitmapURL;
	}

	public boolean isBitmapOnDevice()
	{
		return _bitmapIsDownloaded || _textureResID > 0;
	}

	@Override
	public void run()
	{
		Bitmap bitMap;
		InputStream is = null;
		
        try 
        {
    		if(_textureResID > 0)
    		{
		        is = _context.getResources().openRawResource(_textureResID);
		        bitMap = BitmapFactory.decodeStream(new InputStreams.FullSkipInputStream(is));
    		}
    		else if(_bitmapIsDownloaded || (!StringUtils.isNotBlank(_bitmapURL) 
    		                            && _advancedRequest == null))
    		{
    			//The bitmap is already downloaded or a URL was not provided. Load it from the
    			//file system
    			bitMap = FileUtils.loadBitmap(_context, _dir, _bitmapName);
    		}
    		else
    		{
		        //if an advanced request object was supplied, create the request based
		        //on the values of the advanced request object. If an advanced request was
		        //not supplied, do a standard request with the supplied URL
		        if(_advancedRequest == null && StringUtils.isNotBlank(_bitmapURL))
		        {
		        	is =  MosaicDataCallUtil.sendDataGETRequest(_context, _bitmapURL, 
			                                                     0, Integer.valueOf(1));
		        }
		        else
		        {
		        	final String    uri         = _advancedRequest.getTargetUri();
		        	final int       targetHost  = _advancedRequest.getTargetHost();
		        	final Integer   versionNum  = _advancedRequest.getVersion();
		        	is =  MosaicDataCallUtil.sendDataGETRequest(_context, uri, targetHost, versionNum);
		        }

		        bitMap = BitmapFactory.decodeStream(new InputStreams.FullSkipInputStream(is));

		        //if we downloaded the bitmap, then save it in the given directory for later retrieval
		        if(bitMap != null)
		        {
		        	FileUtils.saveBitmap(_context, _dir, _bitmapName, 
		                                  Bitmap.CompressFormat.JPEG, bitMap);
		        }
		        else
		        {
		        	Logger.warn("Downloaded bitmap could not be decoded: " +
		        	             _dir + _bitmapName);
		        }
    		}
			//generate the texture on the GL thread
			_view.queueEvent(new GenerateTextureRunnable(_gl, bitMap, _textureName, _callback));
        } catch (Exception e)
        {
	        Logger.error("Unable to load bitmap runnable for <" + _textureResID + ">", e);
	        if(_callback != null)
	        {
	        	_callback.textureGenerated(false, null);
	        }
	        MapRunnableRequestManager.finishProcessingRequest();
        } finally
        {
        	if(is != null)
        	{
        		try
        		{
        			is.close();
        		} catch(IOException e)
        		{
        			Logger.error("Unable to clean up LoadBitmapRunnable", e);
        		}
        	}
        }
		
	}

}
