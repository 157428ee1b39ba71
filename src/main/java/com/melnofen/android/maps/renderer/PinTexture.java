/*
 * Loads three pin bitmaps into OpenGL textures and hands out their texture names by type key.
 * setupPinTexture enqueues one MapBitmapRunnable per drawable on the shared
 * MapRunnableRequestManager. Each runnable gets its own one-slot name array and a TextureListener,
 * and getTexture later reads slot 0 of those arrays. All state is static, so every caller shares
 * the same textures, readiness flag and pin size. onDestroy deletes the three names through the GL
 * context passed in.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.core.base.BaseFragmentActivity;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.MapRunnableRequestManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class that manages the generation and storage of map pin textures
 */
public class PinTexture {

    ////////////////////////////////////////
    // Members
    ////////////////////////////////////////
    private static int _scaleSize = 64;
    /**
     * One-slot arrays because glDeleteTextures and MapBitmapRunnable take an int array; slot 0 is
     * the texture name and stays 0 until set.
     */
    private static int[] _textureBuilding = new int[1];
    private static int[] _texturePlaceOpen = new int[1];
    private static int[] _texturePlaceClosed = new int[1];
    public static String ICON_BUILDING = "ICON_BUILDING";
    public static String ICON_PLACEOPEN = "ICON_PLACEOPEN";
    public static String ICON_PLACECLOSED = "ICON_PLACECLOSED";
    /**
     * Shared by all three loads: each callback overwrites it, so it reflects whichever texture
     * reported last.
     */
    private static boolean _isReady = false;

    ////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////
    public static int getTexture(String type){
        // Stays 0 for a type that matches none of the three keys.
        int ret = 0;

        // type is the receiver of compareTo, so a null type throws NullPointerException.
        if( type.compareTo(ICON_BUILDING) == 0){
            ret = _textureBuilding[0];
        } else if( type.compareTo(ICON_PLACEOPEN) == 0) {
            ret = _texturePlaceOpen[0];
        } else if( type.compareTo(ICON_PLACECLOSED) == 0) {
            ret = _texturePlaceClosed[0];
        }

        return ret;
    }

    public static boolean isTexturerReady(){
        return _isReady;
    }

    public static int getScaleSize(){
        return _scaleSize;
    }

    /**
     * Must be called with the GL context that created the textures; OpenGL silently ignores names
     * that are still 0.
     */
    public static void onDestroy( GL10 gl){
        gl.glDeleteTextures(1, _textureBuilding, 0);
        gl.glDeleteTextures(1, _texturePlaceOpen, 0);
        gl.glDeleteTextures(1, _texturePlaceClosed, 0);
    }

    public static void setupPinTexture(Context context, MapSurfaceView mapSurfaceView, GL10 gl) {
        // Cleared first so isTexturerReady reports false until a listener reports a result for the
        // new loads.
        _isReady = false;

        // translate bitmap to texture for drawing
        int resourcebuilding = R.drawable.pin_building;
        // Each load gets its own listener, but all the listeners write the same static readiness
        // and size fields.
        MapBitmapRunnable runnableBuilding = new MapBitmapRunnable(context, resourcebuilding, gl, mapSurfaceView, _textureBuilding, new TextureListener(context));
        MapRunnableRequestManager.getManager().enqueueRequest(runnableBuilding);

        int resourceOpenPlace = R.drawable.pin_openplace;
        MapBitmapRunnable runnableOpenPlace = new MapBitmapRunnable(context, resourceOpenPlace, gl, mapSurfaceView, _texturePlaceOpen, new TextureListener(context));
        MapRunnableRequestManager.getManager().enqueueRequest(runnableOpenPlace);

        int resourceClosedPlace = R.drawable.pin_closedplace;
        MapBitmapRunnable runnableClosedPlace = new MapBitmapRunnable(context, resourceClosedPlace, gl, mapSurfaceView, _texturePlaceClosed, new TextureListener(context));
        MapRunnableRequestManager.getManager().enqueueRequest(runnableClosedPlace);
    }

    ////////////////////////////////////////
    // Private Classes
    ////////////////////////////////////////
    private static class TextureListener implements TextureGeneratedCallback {

        ////////////////////////////////////////
        // Members
        ////////////////////////////////////////
        private Context _context = null;

        ////////////////////////////////////////
        // Public Methods
        ////////////////////////////////////////
        public TextureListener(Context context){
            _context = context;
        }

        ////////////////////////////////////////
        // Interface Methods
        ////////////////////////////////////////
        @Override
        public void textureGenerated(boolean isReady, Bitmap generatedBitmap){
            // Copies the flag as given; a later callback for another pin replaces it.
            _isReady = isReady;
            //grab the size
            if (generatedBitmap != null) {
                // The context must be a BaseFragmentActivity, otherwise this cast throws
                // ClassCastException.
                if (((BaseFragmentActivity) _context).isTabletUI()) {
                    _scaleSize = 42;    //tablets use a fixed pin size
                } else {
                    // Otherwise the pin size is the bitmap's pixel height, e.g. a 48-pixel-tall
                    // bitmap sets 48; a null bitmap leaves the previous size.
                    _scaleSize = generatedBitmap.getHeight();
                }
            }
        }
    }
}
