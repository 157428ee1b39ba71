/*
 * Shows a list of photos as a swipeable viewer with pinch zoom, drag, fling and double-tap zoom.
 * The arguments supply the list and the start index, and safeOnActivityCreated builds one
 * matrix-scaled ImageView per photo inside a ViewFlipper. setCurrentView then loads the current
 * image, and imageLoaded fits it to the layout and records the screen and image rectangles.
 * onTouch changes the shared _matrix directly, while a self-reposting AnimationTask, active
 * whenever no finger is down, eases the scale back into range, pulls the edges back to the screen
 * and applies fling momentum. Horizontal flings switch photos, and a background media-store query
 * decides whether the download action appears in the options menu.
 */
package com.melnofen.android.photos.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melnofen.android.core.listview.ImageLoadListener;
import com.melnofen.android.core.listview.ImageLoadedCallback;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.DisplayUtils;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.fragment.MosaicFragment;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.photos.R;
import com.melnofen.android.photos.activity.PhotosMainActivity;
import com.melnofen.android.photos.uiwrapper.PhotosDetailItem;

import java.util.ArrayList;

/**
 * Displays a full-size image view for a photo, with zoom, pan and fling support.
 * Supports swipe for next / previous.
 */
public class PhotosDetailFragment extends MosaicFragment implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnTouchListener, Animation.AnimationListener, ImageLoadedCallback {
    /**
     * Marks that no pointer is being tracked; ACTION_UP and ACTION_CANCEL set it.
     */
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Static, so it is shared by every instance of this fragment. IsPhotoDownloadedCheckTask sets
     * it and so does a successful save; safeOnCreateOptionsMenu reads it to hide the download
     * action.
     */
    private static boolean _isPhotoAlreadyDownloaded = false;
    /**
     * Also serves as the index of the flipper child, because safeOnActivityCreated adds exactly
     * one child per list entry.
     */
    public static int _currentPhotoIndex = 0;
    private int _activePointerId = INVALID_POINTER_ID;
    /**
     * The single transform for the current ImageView. Drag, pinch, double-tap animation and
     * AnimationTask all post onto it, and _imageRect is kept as its mapping of the bitmap bounds.
     */
    private Matrix _matrix = new Matrix();
    private PointF _startPoint = new PointF();
    private PointF _prevTransPoint = new PointF();
    /**
     * Pinch anchor, set from the midpoint of the first two fingers when the second finger goes
     * down.
     */
    private PointF _mid = new PointF();
    /**
     * _maxScale is this multiple of the fit scale; for example, a fit of 0.5 allows zooming up to
     * 2.0.
     */
    private static final float MAX_ZOOM = 4f;
    /**
     * Touch modes: DRAG follows one tracked pointer, and ZOOM scales by the change in the spacing
     * of two pointers.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int _mode = NONE;
    private String _detailURL = "";
    private String _copyrightURL = "";
    public String _title = "";
    private String _description = "";
    private Animation _fadeInAnimation = null;
    private Animation _fadeOutAnimation = null;
    private RelativeLayout.LayoutParams _fillParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    private RelativeLayout.LayoutParams _wrapContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    private TextView _titleView = null;
    private TextView _descriptionView = null;
    private ImageView _view = null;
    private RelativeLayout _layout = null;
    private LinearLayout _detailLayout = null;
    /**
     * Finger spacing at the previous zoom step, so the ratio newDist / _oldDist is the scale
     * change since the last move event.
     */
    private float _oldDist = 1f;
    /**
     * Bitmap of the current photo. The download action saves it and safeOnDestroy recycles it.
     */
    private Bitmap _tempBitmap = null;
    private boolean _imageLoaded = false;
    /**
     * Layout bounds; imageLoaded sets them, and the bounce, fling and swipe logic compare them
     * against _imageRect.
     */
    private RectF _screenRect = new RectF(0f, 0f, 0f, 0f);
    /**
     * The bitmap bounds as currently placed on screen; mapMatrixToImageRect recomputes them after
     * every matrix change.
     */
    private RectF _imageRect = new RectF(0f, 0f, 0f, 0f);
    /**
     * Untransformed bitmap bounds (0, 0, width, height), the fixed source that
     * mapMatrixToImageRect maps.
     */
    private RectF _idenImageRect = new RectF(0f, 0f, 0f, 0f);
    /**
     * Fit-to-layout scale and its MAX_ZOOM multiple; AnimationTask clamps the scale into this
     * range.
     */
    private float _minScale = 1f;
    private float _maxScale = 1f;
    /**
     * Scratch array for Matrix.getValues; index 0 is MSCALE_X.
     */
    private float[] _matrixVals = new float[9];
    public ArrayList<PhotosDetailItem> _photoList = null;
    /**
     * Delay in milliseconds between AnimationTask runs, as passed to Handler.postDelayed.
     */
    private final int ANIMATION_TIME = 3;
    /**
     * While true, AnimationTask skips its bounce and fling step so it does not fight the finger.
     */
    private boolean _fingerIsDown = false;
    private AnimationTask _animationTask = new AnimationTask();
    private Handler _animationHandler = new Handler();
    /**
     * Fling momentum weight. setFlingImage sets it to 1 or 0.5, and each AnimationTask tick lowers
     * it by 0.03 and shifts the image by weight times velocity.
     */
    private float _flingCounter = 0;
    private float _velocityX = 0;
    private float _velocityY = 0;
    private ClickZoomAnimation _clickZoomAnim = new ClickZoomAnimation();
    /**
     * Menu item ids; safeOnCreateOptionsMenu adds them and safeOnOptionsItemSelected matches them.
     */
    private static final int ACTION_DOWNLOAD = 7958610;
    private static final int ACTION_COPYRIGHT = 7958611;
    private static final int ACTION_DETAIL = 7958612;
    private GestureDetector _detector = null;
    private ViewFlipper _flipper = null;

    /**
     * Get photo list and current position from the arguments
     */
    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        // The photo list comes only from the arguments; later code indexes _photoList without a
        // null check.
        Bundle arg = getArguments();
        if (arg != null) {
            _photoList = (ArrayList<PhotosDetailItem>) arg.getSerializable("PHOTO_LIST");
            _currentPhotoIndex = arg.getInt("CURRENT_PHOTO");
        }

        // A saved index overrides the argument index, so recreating the fragment keeps the photo
        // that was being viewed.
        if (savedInstanceState != null) {
            _currentPhotoIndex = savedInstanceState.getInt("CURRENT_PHOTO");
        }
    }

    /**
     * Save current position in the instance state
     */
    @Override
    public void safeOnSaveInstanceState(Bundle outState) {
        outState.putInt("CURRENT_PHOTO", _currentPhotoIndex);
        super.safeOnSaveInstanceState(outState);
    }

    @Override
    public int getLayout() {
        return R.layout.photos_detail_view;
    }

    @Override
    public void safeOnActivityCreated(Bundle savedInstanceState) {
        // Needed so that safeOnCreateOptionsMenu is called; the menu is rebuilt later through
        // supportInvalidateOptionsMenu.
        setHasOptionsMenu(true);
        _fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        _fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        // Both fades report to this fragment, and onAnimationEnd uses them to set the final
        // visibility of the title block.
        _fadeInAnimation.setAnimationListener(this);
        _fadeOutAnimation.setAnimationListener(this);
        // GestureDetector sees every event that onTouch forwards. Because this fragment also
        // implements OnDoubleTapListener, the detector calls onDoubleTap and onSingleTapConfirmed
        // as well as onFling.
        _detector = new GestureDetector(getActivity(), this);
        _wrapContentParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        _fillParentParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        _layout = (RelativeLayout) getView().findViewById(R.id.layout_detail_image);
        _detailLayout = (LinearLayout) getView().findViewById(R.id.photo_title_description);
        _titleView = (TextView) getView().findViewById(R.id.message_text);
        _descriptionView = (TextView) getView().findViewById(R.id.message_description);
        _flipper = (ViewFlipper) getView().findViewById(R.id.image_flipper);
        // The flipper wraps its content and is centred until imageLoaded switches it to fill the
        // parent.
        _flipper.setLayoutParams(_wrapContentParams);
        // Child i shows _photoList entry i. Each child uses MATRIX scaling and this fragment as
        // its touch listener.
        for (int i = 0; i < _photoList.size(); i++) {
            ImageView view = new ImageView(getActivity());
            view.setOnTouchListener(this);
            view.setScaleType(ImageView.ScaleType.MATRIX);
            _flipper.addView(view);
        }

        // No in or out animation has been set on the flipper yet, so the starting photo appears
        // directly.
        _flipper.setDisplayedChild(_currentPhotoIndex);
        setCurrentView();
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        // The image loader calls this, and so does setCurrentView when a drawable is already
        // present. A result for any URL other than the current photo's is ignored, such as a late
        // load from a photo that was swiped away.
        if (bitmap != null && _photoList.get(_currentPhotoIndex).imageURL.equals(url)) {
            float imgWidth = bitmap.getWidth();
            float imgHeight = bitmap.getHeight();
            float screenWidth = _layout.getWidth();
            float screenHeight = _layout.getHeight();
            // Worked example: a 2000x1000 bitmap in a 1000x1500 layout gives min(0.5, 1.5) = 0.5
            // and a max of 2.0. The scaled size is 1000x500, so drawWidth = 0 and drawHeight =
            // (1500 - 500) / 2 = 500, which centres the image vertically.
            _minScale = Math.min((screenWidth / imgWidth), (screenHeight / imgHeight));
            _maxScale = _minScale * MAX_ZOOM;
            _screenRect.set(0, 0, screenWidth, screenHeight);
            _idenImageRect.set(0, 0, imgWidth, imgHeight);
            _imageRect.set(0, 0, imgWidth, imgHeight);
            float scaledImgWidth = (imgWidth * _minScale);
            float scaledImgHeight = (imgHeight * _minScale);
            float drawWidth = 0;
            float drawHeight = 0;
            if (scaledImgWidth < screenWidth) {
                drawWidth = (screenWidth - scaledImgWidth) / 2f;
            }

            if (scaledImgHeight < screenHeight) {
                drawHeight = (screenHeight - scaledImgHeight) / 2f;
            }

            _matrix.reset();
            // set at minimum scale to make sure image is not larger than screen
            _matrix.postScale(_minScale, _minScale, _mid.x, _mid.y);
            // centre on screen if it does not fill
            _matrix.postTranslate(drawWidth, drawHeight);
            // map the matrix
            mapMatrixToImageRect(_matrix);
            // Filling the parent makes view coordinates line up with _screenRect, which the bounce
            // and swipe logic rely on.
            _flipper.setLayoutParams(_fillParentParams);
            _view.setScaleType(ImageView.ScaleType.MATRIX);
            _view.setImageMatrix(_matrix);
            // _imageLoaded gates touch handling, double tap and the menu. Invalidating the menu
            // rebuilds it so the actions can now appear.
            _imageLoaded = true;
            if (getSherlockActivity() != null) {
                getSherlockActivity().supportInvalidateOptionsMenu();
            }

            _tempBitmap = bitmap;
            // Releases AnimationTask in case a touch started before the image arrived.
            _fingerIsDown = false;
        }
    }

    public void onSizeChanged(int width, int height) {
    }

    /**
     * Show the current photo and its details, loading the image if it is not shown yet
     */
    private void setCurrentView() {
        // Stays false until imageLoaded runs, so touch, double tap and menu actions are inert
        // while the photo loads.
        _imageLoaded = false;
        _detailURL = _photoList.get(_currentPhotoIndex).detailURL;
        _copyrightURL = _photoList.get(_currentPhotoIndex).copyrightURL;
        _title = _photoList.get(_currentPhotoIndex).imageTitle;
        _titleView.setText(_title);
        _description = _photoList.get(_currentPhotoIndex).imageDescription;
        _descriptionView.setText(_description);
        // The flipper's current child must already match _currentPhotoIndex, so callers move both
        // together before calling this method.
        _view = (ImageView) _flipper.getCurrentView();
        // CENTER is used until imageLoaded switches back to MATRIX with a fitted transform.
        _view.setScaleType(ImageView.ScaleType.CENTER);
        // Drops the images of children more than one position away. The current photo and its two
        // neighbours keep theirs, so swiping back to a neighbour goes through the cached-drawable
        // path below.
        for (int i = 0; i < _flipper.getChildCount(); i++) {
            if (Math.abs(i - _currentPhotoIndex) > 1) {
                ((ImageView) _flipper.getChildAt(i)).setImageDrawable(null);
            }
        }
        // Checks the media store in the background; onPostExecute then rebuilds the menu so the
        // download action reflects the result.
        new IsPhotoDownloadedCheckTask().execute(_photoList.get(_currentPhotoIndex).imageTitle);
        if (getActivity() instanceof PhotosMainActivity) {
            String title = _photoList.get(_currentPhotoIndex).imageTitle;
            ((PhotosMainActivity) getActivity()).updatePhotoDetailTitle(title);
        }

        // A description that is the literal "undefined", is empty or repeats the title is hidden.
        if (_description.equals("undefined") || _description.equals("") || _description.equals(_title)) {
            _descriptionView.setVisibility(View.GONE);
        } else {
            _descriptionView.setVisibility(View.VISIBLE);
        }

        // A blank title hides the whole title block. Otherwise the block fades in only if it was
        // hidden, and onAnimationEnd makes it visible.
        if (StringUtils.isBlank(_title)) {
            _detailLayout.setVisibility(View.GONE);
        } else {
            if (_detailLayout.getVisibility() == View.GONE) {
                _detailLayout.startAnimation(_fadeInAnimation);
            }
        }

        // An empty view is loaded through the shared loader with in-memory caching, and the
        // listener's callback leads to imageLoaded. A view that still holds its image is fitted
        // immediately.
        if (_view.getDrawable() == null) {
            ImageLoader imageLoader = ImageLoaderUtils.getImageLoader(getActivity());
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
            ImageLoadListener listener = new ImageLoadListener(getActivity());
            listener.setImageLoadedCallback(this);
            imageLoader.displayImage(_photoList.get(_currentPhotoIndex).imageURL, _view, options, listener);
        } else {
            imageLoaded(((BitmapDrawable) _view.getDrawable()).getBitmap(), _photoList.get(_currentPhotoIndex).imageURL);
        }
    }

    /**
     * Advances only when a later photo exists. Fling momentum is cleared so it does not carry
     * over, and the slide animations are set before showNext. The index moves with the flipper
     * before setCurrentView reads it.
     */
    private void showNextView() {
        if (getActivity() != null && _photoList != null && _photoList.size() - 1 > _currentPhotoIndex) {
            _flingCounter = 0;
            _flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slidein_from_right_anim));
            _flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slideout_to_left_anim));
            _flipper.showNext();
            _currentPhotoIndex++;
            setCurrentView();
        }
    }

    /**
     * Mirrors showNextView: it goes back only when the index is above 0 and uses the opposite
     * slide directions.
     */
    private void showPreviousView() {
        if (getActivity() != null && _photoList != null && _currentPhotoIndex > 0) {
            _flingCounter = 0;
            _flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slidein_from_left_anim));
            _flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slideout_to_right_anim));
            _flipper.showPrevious();
            _currentPhotoIndex--;
            setCurrentView();
        }
    }

    @Override
    public void safeOnStop() {
        super.safeOnStop();
        // Stops the self-reposting AnimationTask; safeOnResume starts it again.
        _animationHandler.removeCallbacks(_animationTask);
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // start animation handler
        _fingerIsDown = false;
        // The first post of the loop; AnimationTask reposts itself on every run.
        _animationHandler.postDelayed(_animationTask, ANIMATION_TIME);
        // now search for image
        new IsPhotoDownloadedCheckTask().execute(_photoList.get(_currentPhotoIndex).imageTitle);
    }

    /**
     * Map the matrix to the rectangle that represents the image size.
     *
     * @param matrix matrix to apply to image rectangle
     */
    private void mapMatrixToImageRect(Matrix matrix) {
        // Starts from the untransformed bounds each time, because mapRect overwrites its argument;
        // mapping the previous result would apply the matrix twice.
        _imageRect.set(_idenImageRect);
        matrix.mapRect(_imageRect);
    }

    // Animation fade in / out
    @Override
    public void onAnimationEnd(Animation animation) {
        // Visibility is changed only at the end of each fade, so the fade-out stays visible while
        // it plays.
        if (animation == _fadeInAnimation) {
            _detailLayout.setVisibility(View.VISIBLE);
        } else if (animation == _fadeOutAnimation) {
            _detailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Scale the image, but only while the current scale is within a margin of
     * _minScale and _maxScale. Scaling is centred on the given anchor point.
     */
    private void scaleImage(float scale, float middleX, float middleY) {
        // Reads the current scale from MSCALE_X, which holds the scale because every postScale
        // here uses equal x and y factors. Steps are applied only while the scale lies within 0.3
        // outside the limits; with min 0.5 and max 2.0 that is (0.2, 2.3). Once outside, further
        // steps are refused until AnimationTask brings the scale back.
        _matrix.getValues(_matrixVals);
        float currentScale = _matrixVals[Matrix.MSCALE_X];
        // do not want to zoom too much
        if (currentScale > _minScale - 0.3f && currentScale < _maxScale + 0.3f) {
            _matrix.postScale(scale, scale, middleX, middleY);
            _view.setImageMatrix(_matrix);
            mapMatrixToImageRect(_matrix);
        }
    }

    /**
     * Translate the image
     */
    private void translateImage(float shiftValX, float shiftValY) {
        // Shared by dragging and by AnimationTask; refreshing _imageRect keeps the bounce targets
        // current.
        _matrix.postTranslate(shiftValX, shiftValY);
        _view.setImageMatrix(_matrix);
        mapMatrixToImageRect(_matrix);
    }

    /**
     * Check fling x,y here and set acceleration values for animation task
     */
    private void setFlingImage(float velocityX, float velocityY) {
        // When any image edge has been pulled at least 70dp inside the screen, the fling is weak
        // (weight 0.5, velocity / 120); otherwise it is full (weight 1, velocity / 50). For
        // example, 3000 px/s at full strength shifts the image 0.97 * 60 = 58.2 px on the first
        // tick and fades over about 33 ticks.
        float boundaryDistance = DisplayUtils.dipToPixels(getActivity(), 70f);
        if ((_imageRect.top >= _screenRect.top + boundaryDistance)
                || (_imageRect.left >= _screenRect.left + boundaryDistance)
                || (_imageRect.bottom <= _screenRect.bottom - boundaryDistance)
                || (_imageRect.right <= _screenRect.right - boundaryDistance)) {
            _flingCounter = 0.5f;
            _velocityX = velocityX / 120f;
            _velocityY = velocityY / 120f;
        } else {
            _flingCounter = 1;
            _velocityX = velocityX / 50f;
            _velocityY = velocityY / 50f;
        }
    }

    /**
     * Handles only ImageView touches after the image has loaded. Exceptions from pointer lookups
     * are logged and swallowed. Every event still reaches the gesture detector, and returning true
     * keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            // Handle touch events here...
            if (view instanceof ImageView && _imageLoaded) {
                int pointerIndex = -1;
                int pointerId = -1;
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    // A new touch stops fling momentum, pauses AnimationTask, cancels a running
                    // double-tap zoom and starts tracking the first pointer for dragging.
                    case MotionEvent.ACTION_DOWN:
                        _flingCounter = 0;
                        _fingerIsDown = true;
                        _view.clearAnimation();
                        // Save the ID of this pointer (for dragging)
                        _activePointerId = event.getPointerId(0);
                        // Find the index of the active pointer and fetch its position
                        pointerIndex = event.findPointerIndex(_activePointerId);
                        _prevTransPoint.set(event.getX(pointerIndex), event.getY(pointerIndex));
                        _startPoint.set(event.getX(pointerIndex), event.getY(pointerIndex));
                        _mode = DRAG;
                        break;
                    // If the tracked finger lifted, tracking moves to the other of the first two
                    // pointers. Resetting _prevTransPoint to that finger avoids a jump on the next
                    // move. The mode returns to DRAG.
                    case MotionEvent.ACTION_POINTER_UP:
                        // Extract the index of the pointer that left the touch sensor
                        pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        pointerId = event.getPointerId(pointerIndex);
                        if (pointerId == _activePointerId) {
                            // This was our active pointer going up. Choose a new
                            // active pointer and adjust accordingly.
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            _prevTransPoint.x = event.getX(newPointerIndex);
                            _prevTransPoint.y = event.getY(newPointerIndex);
                            _activePointerId = event.getPointerId(newPointerIndex);
                        }
                        _mode = DRAG;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // entering zoom drag
                        _oldDist = spacing(event);
                        // Zoom starts only if the fingers are more than 10 px apart, which keeps
                        // the divisor used in ACTION_MOVE from being tiny.
                        if (_oldDist > 10f) {
                            midPoint(_mid, event);
                            _mode = ZOOM;
                        }
                        break;
                    // Lifting the last finger lets AnimationTask resume its bounce and fling.
                    case MotionEvent.ACTION_UP:
                        _activePointerId = INVALID_POINTER_ID;
                        _fingerIsDown = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        _activePointerId = INVALID_POINTER_ID;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // dragging
                        if (_mode == DRAG) {
                            pointerIndex = event.findPointerIndex(_activePointerId);
                            // Find the index of the active pointer and fetch its position
                            final float x = event.getX(pointerIndex);
                            final float y = event.getY(pointerIndex);
                            // Calculate the distance moved
                            final float dx;
                            final float dy;
                            // Rubber-band effect: while the image does not cover the whole screen,
                            // it moves at a third of the finger's speed. For example, a 30 px
                            // finger move shifts the image 10 px.
                            if (!(_imageRect.contains(_screenRect))) {
                                dx = (x - _prevTransPoint.x) / 3f;
                                dy = (y - _prevTransPoint.y) / 3f;
                            } else {
                                dx = x - _prevTransPoint.x;
                                dy = y - _prevTransPoint.y;
                            }
                            // Remember this touch position for the next move event
                            _prevTransPoint.set(x, y);
                            // now translate the image
                            translateImage(dx, dy);
                        }
                        // zooming
                        else if (_mode == ZOOM) {
                            // Applies only the change since the last move. Spacing going from 100
                            // to 120 scales by 1.2 around the pinch midpoint, and 120 becomes the
                            // new base.
                            float newDist = spacing(event);
                            float scale = newDist / _oldDist;
                            _oldDist = newDist;
                            scaleImage(scale, _mid.x, _mid.y);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger.error("Error in onTouch event", e);
        }
        // always pass the event through to the gesture detector
        _detector.onTouchEvent(event);
        // return true since we've handled the event
        return true;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between the pointers at index 0 and 1; the event must carry at least
        // two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the first two pointers' positions, written into the supplied point so no
        // object is allocated.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) {
        // Returns false only when no image is loaded or there is no activity; any other id,
        // including one not matched here, returns true.
        boolean successful = true;
        if (_imageLoaded && getActivity() != null) {
            if (item.getItemId() == ACTION_DOWNLOAD) {
                // Saves the current bitmap to the media store under the photo title; a null result
                // means the save failed. Success also hides the action on the next menu rebuild.
                String url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), _tempBitmap, _title, "");
                if (url == null) {
                    Toast.makeText(getActivity(), getString(TCR.getString("cant_save_image", R.string.cant_save_image)), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(TCR.getString("image_saved", R.string.image_saved)), Toast.LENGTH_LONG).show();
                    _isPhotoAlreadyDownloaded = true;
                }
            } else if (item.getItemId() == ACTION_COPYRIGHT) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(_copyrightURL));
                startActivity(intent);
            } else if (item.getItemId() == ACTION_DETAIL) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(_detailURL));
                startActivity(intent);
            }
        } else {
            successful = false;
        }
        return successful;
    }

    @Override
    public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (_imageLoaded) {
            if (!_isPhotoAlreadyDownloaded) {
                menu.add(0, ACTION_DOWNLOAD, 0, TCR.getString("download_photo", R.string.download_photo)).setIcon(R.drawable.menu_download).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }

            if (!StringUtils.isBlank(_copyrightURL)) {
                menu.add(0, ACTION_COPYRIGHT, 0, TCR.getString("copyright_photo", R.string.copyright_photo)).setIcon(R.drawable.menu_copyright).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

            if (!StringUtils.isBlank(_detailURL)) {
                menu.add(0, ACTION_DETAIL, 0, TCR.getString("detail_photo", R.string.detail_photo)).setIcon(R.drawable.menu_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    float totalX, totalY;

    /**
     * Swipe event between images
     */
    private void swipeEvent(MotionEvent e1, MotionEvent e2, float velocityX, float leftMoveDelta, float rightMoveDelta) {
        // Goes to the next photo when the finger travelled leftwards by at least leftMoveDelta
        // pixels, and to the previous photo when it travelled rightwards by that much. onFling
        // passes 150dp as the distance.
        if (e1.getX() > e2.getX() && Math.abs(e1.getX() - e2.getX()) >= leftMoveDelta && Math.abs(velocityX) >= rightMoveDelta) {
            showNextView();
        } else if (e1.getX() < e2.getX() && e2.getX() - e1.getX() >= leftMoveDelta && Math.abs(velocityX) >= rightMoveDelta) {
            showPreviousView();
        }
    }

    /**
     * Every fling sets momentum for AnimationTask. A photo change is considered only when an image
     * edge sits at or inside the screen on the right or the left. For example, an image fitted to
     * the width qualifies, but a zoomed image overhanging both sides only pans.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            setFlingImage(velocityX, velocityY);
            if (_screenRect.right >= _imageRect.right || _screenRect.left <= _imageRect.left) {
                swipeEvent(e1, e2, velocityX, DisplayUtils.dipToPixels(getActivity(), 150f), velocityX);
            }
        } catch (Exception e) {
            Logger.error("Error in onFling()", e);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Below _maxScale, the target is the current scale plus _maxScale: from 0.5 with a max of 2.0,
     * the target is 2.5. scaleImage stops stepping past 2.3, and AnimationTask then eases the
     * scale to 2.0. At or above the max, the target drops by max - min, so 2.0 becomes 0.5.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (_imageLoaded) {
            _matrix.getValues(_matrixVals);
            float zoomBy = 0;
            if (_matrixVals[Matrix.MSCALE_X] < _maxScale) {
                zoomBy = _maxScale;
            } else {
                zoomBy = -(_maxScale - _minScale);
            }
            _clickZoomAnim.resetAnimation(zoomBy, e.getX(), e.getY());
            _view.startAnimation(_clickZoomAnim);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * A single tap toggles the title block with a fade, but only when there is a title to show.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!StringUtils.isBlank(_title)) {
            if (_detailLayout.getVisibility() == View.VISIBLE) {
                _detailLayout.startAnimation(_fadeOutAnimation);
            } else {
                _detailLayout.startAnimation(_fadeInAnimation);
            }
        }

        return true;
    }

    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();
        // Frees the last fitted bitmap and the loader's in-memory cache.
        if (_tempBitmap != null && !_tempBitmap.isRecycled()) {
            _tempBitmap.recycle();
        }
        ImageLoaderUtils.getImageLoader(getActivity()).clearMemoryCache();
    }

    /**
     * Exact-match query on the TITLE column. A match sets the shared static flag, and the method
     * returns that flag, so it also returns true if the flag was already set. It returns false
     * when the fragment has no activity.
     */
    private boolean searchPhotoByTitle(Uri contentUri, String title) {
        if (getActivity() == null) {
            return false;
        }
        Cursor cursor = getActivity().getContentResolver().query(contentUri, new String[]{
                        MediaStore.Images.ImageColumns.TITLE
                },
                MediaStore.Images.ImageColumns.TITLE + " = ?", new String[]{
                        title
                }, null
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String titleVal = cursor.getString(0);
                if (StringUtils.isNotBlank(titleVal) && titleVal.equals(title)) {
                    _isPhotoAlreadyDownloaded = true;
                }
            }
            cursor.close();
        }
        return _isPhotoAlreadyDownloaded;
    }

    /**
     * Checks the external and internal image stores for a photo with the given title
     */
    private class IsPhotoDownloadedCheckTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String title = params[0];
            // Clears the flag, then searches external storage and falls back to internal storage
            // only when external has no match.
            _isPhotoAlreadyDownloaded = false;
            if (!searchPhotoByTitle(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, title)) {
                searchPhotoByTitle(MediaStore.Images.Media.INTERNAL_CONTENT_URI, title);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the search and rebuilds the menu so the download action
            // matches the flag.
            if (getSherlockActivity() != null) {
                getSherlockActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    // inner class to handle animation task
    private class AnimationTask implements Runnable {
        /**
         * Runs every ANIMATION_TIME ms on the UI handler and reposts itself. The fields hold each
         * tick's scale and position targets, which resetBounceAnimation recomputes from the
         * current matrix.
         */
        float targetX = 0f;
        float targetY = 0f;
        float progressX = 0f;
        float progressY = 0f;
        float initX = 0f;
        float initY = 0f;
        float targetScale = 0f;
        float origScale = 0f;
        float prevScale = 0f;
        float desiredScale = 0f;
        float factor = 0f;

        /**
         * Picks position targets per axis. An image narrower than the screen is centred; an edge
         * that is inside the screen is pulled back to the screen edge; otherwise the target equals
         * the start, so nothing moves.
         */
        public void resetBounceAnimation() {
            // calculate the bounds to return to
            if (_imageRect.width() < _screenRect.width()) {
                // Centred left position: with a screen of 0..1000 and an image of 100..500, (100 +
                // 500) / 2 + 0 = 300, which equals (1000 - 400) / 2.
                targetX = ((_imageRect.left + (_screenRect.right - _imageRect.right)) / 2) + _screenRect.left;
                initX = _imageRect.left;
            } else if (_imageRect.left > _screenRect.left) {
                targetX = _screenRect.left;
                initX = _imageRect.left;
            } else if (_imageRect.right < _screenRect.right) {
                targetX = _screenRect.right;
                initX = _imageRect.right;
            } else {
                targetX = _imageRect.left;
                initX = _imageRect.left;
            }

            if (_imageRect.height() < _screenRect.height()) {
                targetY = ((_imageRect.top + (_screenRect.bottom - _imageRect.bottom)) / 2) + _screenRect.top;
                initY = _imageRect.top;
            } else if (_imageRect.top > _screenRect.top) {
                targetY = _screenRect.top;
                initY = _imageRect.top;
            } else if (_imageRect.bottom < _screenRect.bottom) {
                targetY = _screenRect.bottom;
                initY = _imageRect.bottom;
            } else {
                targetY = _imageRect.top;
                initY = _imageRect.top;
            }

            progressX = 0;
            progressY = 0;

            // read the current matrix values
            _matrix.getValues(_matrixVals);

            // Clamps the target scale into [_minScale, _maxScale]; a scale already in range is
            // left unchanged.
            origScale = _matrixVals[0];
            prevScale = origScale;
            desiredScale = 0f;
            factor = 0f;

            // keep the scale between the minimum and maximum
            if (origScale < _minScale) {
                targetScale = _minScale;
            } else if (origScale > _maxScale) {
                targetScale = _maxScale;
            } else {
                targetScale = origScale;
            }
        }

        @Override
        public void run() {
            if (!_fingerIsDown) {
                resetBounceAnimation();
                // Each tick closes 10% of the remaining gap for both scale and position, and reset
                // recomputes the gap every tick, so the gap shrinks geometrically. Scale 2.3 with
                // target 2.0 gives 2.27, a factor of about 0.987 around the screen centre; a 300
                // px offset gives a 30 px shift.
                desiredScale = origScale + ((targetScale - origScale) * 0.1f);
                factor = desiredScale / prevScale;
                prevScale = desiredScale;
                _matrix.postScale(factor, factor, _screenRect.centerX(), _screenRect.centerY());
                progressX = (targetX - initX) * 0.1f;
                progressY = (targetY - initY) * 0.1f;

                // Fling animation
                _flingCounter -= 0.03f;
                // Momentum fades by 0.03 per tick and adds weight times velocity to the shift,
                // clamping at zero once used up.
                if (_flingCounter >= 0) {
                    progressX += _flingCounter * _velocityX;
                    progressY += _flingCounter * _velocityY;
                } else {
                    _flingCounter = 0;
                }
                translateImage(progressX, progressY);
            }

            // Reposts even while a finger is down, so the loop runs until safeOnStop removes it.
            _animationHandler.postDelayed(this, ANIMATION_TIME);
        }
    }

    // inner class to handle click zoom animation
    private class ClickZoomAnimation extends Animation {
        /**
         * A view Animation used only for its timing: 400 ms with deceleration, fill-after,
         * anchored on the tap point. The transform itself goes to _matrix through scaleImage.
         */
        float targetScale = 0f;
        float origScale = 0f;
        float prevScale = 0f;
        float desiredScale = 0f;
        float factor = 0f;
        PointF zoomPoint = new PointF();

        /**
         * Captures the starting scale and the absolute target, which is the current scale plus the
         * requested change. It must run before each start because the fields carry over between
         * taps.
         */
        public void resetAnimation(float scale, float pointX, float pointY) {
            setFillAfter(true);
            setDuration(400);
            setInterpolator(new DecelerateInterpolator());
            // read the current matrix values
            _matrix.getValues(_matrixVals);
            origScale = _matrixVals[0];
            prevScale = origScale;
            desiredScale = 0f;
            factor = 0f;
            targetScale = origScale + scale;
            zoomPoint.set(pointX, pointY);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Turns the interpolated absolute scale into a relative factor, because scaleImage
            // posts onto the existing matrix. For example, from 0.5 towards 2.5, a frame at 0.5
            // wants 1.5; if the previous frame reached 1.0, the factor is 1.5.
            desiredScale = origScale + ((targetScale - origScale) * interpolatedTime);
            factor = desiredScale / prevScale;
            prevScale = desiredScale;
            scaleImage(factor, zoomPoint.x, zoomPoint.y);
        }
    }
}
