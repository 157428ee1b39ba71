package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.MapRunnableRequestManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * This manages the UserLocation's accuracy circle appearance.
 *
 */
@SuppressWarnings("unused")
public class AccuracyCircleTexture implements TextureGeneratedCallback {
    private static int[] _textureName = new int[1];
    private static float _accuracy = 0.0f;
    private GL10         _gl = null;
    private boolean      isReady = false;
    private FloatBuffer  _vertexBuffer;	// buffer holding the vertices
	private	FloatBuffer	 _textureBuffer;

    public AccuracyCircleTexture( Context ctx, MapSurfaceView view, GL10 gl ) {
        isReady = false;
        int textureRes = R.drawable.maprange;
    	_gl = gl;
    	//delete any old references to this texture
    	_gl.glDeleteTextures(1, _textureName, 0);

		float vertices[] = {
				-0.5f, -0.5f,
				0.5f, -0.5f,
				-0.5f,  0.5f,
				0.5f,  0.5f };

		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());

		// allocates the memory from the byte buffer
		_vertexBuffer = byteBuffer.asFloatBuffer();

		// fill the vertexBuffer with the vertices
		_vertexBuffer.put(vertices);

		// set the cursor position to the beginning of the buffer
		_vertexBuffer.position(0);
		
		float texture[] = {
				// Mapping coordinates for the vertices

				//default texture placement (tris facing top left toward bottom right)

				// top left (V2)
				0.0f, 1.0f,
				// top right (V1)
				1.0f, 1.0f,

				// bottom left (V4)
				0.0f, 0.0f,
				
				// bottom right (V3)
				1.0f, 0.0f,				
		};

		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());

		// allocates the memory from the byte buffer
		_textureBuffer = byteBuffer.asFloatBuffer();

		// fill the textureBuffer with the texture coordinates
		_textureBuffer.put(texture);

		// set the cursor position to the beginning of the buffer
		_textureBuffer.position(0);
		
        MapBitmapRunnable runnable = new MapBitmapRunnable( ctx, textureRes, gl, view, _textureName, this);
        MapRunnableRequestManager.getManager().enqueueRequest(runnable);
    }

    public static void setAccuracy( float accuracy ) {
    	_accuracy = accuracy;
    }
    
    /**
     * This draws the circle onto the view.
     * @param location The point at which the location specifies the center of the accuracy circle.
     */
    public void draw( PointF location ) {
        if ( isReady == true ) {
                float x = location.x;
                float y = location.y;

				_gl.glPushMatrix();
                _gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );

				// bind the previously generated texture
				_gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureName[0]);
				_gl.glTranslatef(x, y, 0.0f);				
				_gl.glScalef( _accuracy * ( UserLocation.getScaleSize() * 0.1f), _accuracy * ( UserLocation.getScaleSize() * 0.1f), 1.0f );

				// Point to our buffers
				_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer);
				_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureBuffer);

				_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

				_gl.glPopMatrix();
        }
    }

	@Override
	public void textureGenerated(boolean success, Bitmap originalBitmap) {
		isReady = success;
	}
}
