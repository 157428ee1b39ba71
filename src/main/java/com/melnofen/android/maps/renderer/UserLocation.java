/*
 * Draws the user's position as a textured square at a stored map point, scaled against the current
 * zoom. The constructor builds direct float buffers for a unit quad and its texture coordinates,
 * then enqueues a MapBitmapRunnable. That runnable's callback is this object's textureGenerated,
 * which sets the ready flag and marker size; draw does nothing until the flag is true. The flag,
 * size and texture name are static, so all instances share one texture. The lat/lon pair is stored
 * apart from the draw point and is not converted here.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.melnofen.android.core.base.BaseFragmentActivity;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.MapRunnableRequestManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class that manages the placement of the user location on the map
 */
public class UserLocation implements TextureGeneratedCallback {

    ////////////////////////////////////////
    // Members
    ////////////////////////////////////////
    private GL10 _gl = null;
    private Context _context = null;
    private static float _scaleSize = 32;
    private static boolean isReady = false;
    private static int[] _textureName = new int[1];
    private float _lat = 0;
    private float _lon = 0;
    private FloatBuffer _vertexBuffer;
    private FloatBuffer _textureBuffer;
    /**
     * Overwritten in the constructor; setOrigin later copies into this same object.
     */
    private PointF _drawPoint = new PointF(-1000,-1000);

    ////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////
    public UserLocation(Context context, MapSurfaceView mapSurfaceView, GL10 gl, PointF originPoint) {
        isReady = false;
        _drawPoint.set(originPoint);

        int resourceid = R.drawable.mapblip;

        _gl = gl;
        _context = context;
        // Frees the name held in the shared static array before it is reused for the new load.
        _gl.glDeleteTextures(1, _textureName, 0);

        // Unit square centred on the origin; as a triangle strip, vertices 0,1,2 and 1,2,3 form
        // its two triangles.
        float[] vertices = {
                -0.5f, -0.5f,   // 0
                0.5f, -0.5f,    // 1
                -0.5f, 0.5f,    // 2
                0.5f, 0.5f        // 3
        };

        // initialize vertex byte buffer for shape coordinates
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        // glVertexPointer needs direct, native-order storage; at 4 bytes per float, the 8 floats
        // take 32 bytes.
        vbb.order(ByteOrder.nativeOrder());

        // set the buffer to reading the vertices
        _vertexBuffer = vbb.asFloatBuffer();
        _vertexBuffer.put(vertices);
        // Rewind so GL starts reading at the first coordinate.
        _vertexBuffer.position(0);

        // One u,v pair per corner, in the same order as the vertices above.
        float[] textureCoords = {0.0f, 1.0f, // Upper left corner of the texture
                1.0f, 1.0f, // Upper right corner of the texture
                0.0f, 0.0f, // Lower left corner of the texture
                1.0f, 0.0f,
        };


        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());

        _textureBuffer = byteBuffer.asFloatBuffer();
        _textureBuffer.put(textureCoords);
        _textureBuffer.position(0);

        // translate bitmap to texture for drawing
        MapBitmapRunnable runnable = new MapBitmapRunnable(context, resourceid, gl, mapSurfaceView, _textureName, this);
        MapRunnableRequestManager.getManager().enqueueRequest(runnable);
    }

    public void setLatLon( float lat, float lon){
        _lat = lat;
        _lon = lon;
    }

    public float getLat(){
        return _lat;
    }

    public float getLon(){
        return _lon;
    }

    public PointF getOriginPoint(){
        // Returns the internal object, so changes the caller makes to it move the drawn marker.
        return _drawPoint;
    }

    public void setOrigin( PointF originPoint){
        // Copies the coordinates, so the caller's PointF stays separate from this one.
        _drawPoint.set(originPoint);
    }

    public static float getScaleSize(){
        return _scaleSize;
    }

    public void draw(float zoomFactor) {

        // Skips drawing until the texture callback has reported ready.
        if (_drawPoint != null && isReady) {
            float originX = _drawPoint.x;
            float originY = _drawPoint.y;

            // Push and pop keep this translate and scale from affecting whatever is drawn next.
            _gl.glPushMatrix();
            _gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            _gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureName[0]);
            _gl.glTranslatef(originX, originY, 0);
            // The quad's side in map units is size divided by zoom, e.g. size 32 at zoom 2 gives
            // 16.
            _gl.glScalef((_scaleSize / zoomFactor), (_scaleSize / zoomFactor), 1.0f);

            _gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer);
            _gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureBuffer);
            _gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            _gl.glPopMatrix();
        }
    }

    ////////////////////////////////////////
    // Interface Methods
    ////////////////////////////////////////
    @Override
    public void textureGenerated(boolean isReady, Bitmap generatedBitmap){
        // Class-qualified because the parameter shadows the static field.
        UserLocation.isReady = isReady;

        //grab the size
        if (generatedBitmap != null) {
            // The context must be a BaseFragmentActivity or the cast throws; tablets use 25,
            // others the bitmap height, and a null bitmap keeps the current size.
            if (((BaseFragmentActivity) _context).isTabletUI()) {
                _scaleSize = 25;    //tablets use a fixed size
            } else {
                _scaleSize = generatedBitmap.getHeight();
            }
        }
    }
}
