/*
 * Shows a photo grid that fills page by page. populateView appends the first PhotoSet of each
 * response to _photoList, rebuilds the detail list, gives the grid a new adapter and shows the
 * "more photos" footer. A tap on that footer starts the next load while more results remain.
 * Scrolling fades the footer in at the bottom and out elsewhere, and the _isVisible and
 * _animationFinished flags let only one fade run at a time. The host activity receives photo
 * selections and is cast to the listener on attach.
 */
package com.melnofen.android.photos.fragment;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.network.NetworkClient;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataFragment;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.photos.R;
import com.melnofen.android.photos.data.PhotoSet;
import com.melnofen.android.photos.response.PhotosResponse;
import com.melnofen.android.photos.uiwrapper.PhotosDetailItem;
import com.melnofen.android.photos.uiwrapper.PhotosImageAdapter;
import com.melnofen.android.photos.uiwrapper.PhotosViewObject;

import java.util.List;
import java.util.Vector;

/**
 * onItemClick is not implemented here, so a concrete subclass must supply it to meet
 * AdapterView.OnItemClickListener.
 */
public abstract class PhotosBaseFragment extends MosaicDataFragment implements View.OnClickListener, Animation.AnimationListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    /**
     * Grows across pages because populateView appends with addAll; it is cleared only when a
     * response is empty or not a PhotosResponse.
     */
    protected List<PhotosViewObject> _photoList = CollectionUtils.newList();
    /**
     * Rebuilt in full on each page, so entry i always matches grid item i.
     */
    protected List<PhotosDetailItem> _photoDetailList = CollectionUtils.newList();


    public static final String PHOTO_LIST = "PHOTO_LIST";
    public static final String CURRENT_PHOTO = "CURRENT_PHOTO";

    protected PhotoSet _photoSet = null;
    protected PhotosImageAdapter _adapter = null;
    OnPhotoSelectedListener _photoSelectedListener;
    protected Animation _fadeInAnimation = null;
    protected Animation _fadeOutAnimation = null;
    protected boolean _gridIsPopulated = false;
    protected boolean _isVisible = false;
    protected boolean _animationFinished = true;
    protected boolean _loadingPhotos = true;
    /**
     * Set to _photoList.size() after each successful page and compared with the set's total to
     * decide whether more pages exist.
     */
    protected int _photoCount = 0;

    //This interface is to set up the communication between the FragmentActivity and this fragment
    public interface OnPhotoSelectedListener
    {
        public void onPhotoSelected(List<PhotosDetailItem> photoList, int currentPhoto, String photoSetId);
    }

    @Override
    public void safeOnAttach(Activity activity)
    {
        try
        {
            // A host that does not implement the interface fails here at attach time, with a
            // message that names the activity.
            _photoSelectedListener = (OnPhotoSelectedListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnPhotoSelectedListener");
        }

    }

    @Override
    public int getLayout() {
        return R.layout.photos_grid_view;
    }

    @Override
    public void safeOnResume()
    {
        super.safeOnResume();
        //Prepare the animations
        _fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        _fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        _fadeInAnimation.setAnimationListener(this);
        _fadeOutAnimation.setAnimationListener(this);
        // refreshLoadingText calls getView(), so the view must already exist when the fragment
        // resumes.
        refreshLoadingText();
        startDataLoad();
    }

    @Override
    public void populateView(Object photoData)
    {
        if (photoData instanceof PhotosResponse)
        {
            // Only the first element of the raw result list is used, and it is cast to PhotoSet.
            List result = ((PhotosResponse)photoData).getResult();
            if (!result.isEmpty() && result.get(0) != null)
            {
                _photoSet = (PhotoSet) result.get(0);
                Vector<PhotosViewObject> photoSetList = _photoSet.getPhotoList();
                // For example, a first page of 20 and a second page of 20 leave 40 items in the
                // list and set _photoCount to 40.
                _photoList.addAll(photoSetList);
                _photoCount = _photoList.size();
                refreshLoadingText();
                //Populate the detail list from the photo list
                _photoDetailList.clear();
                for (PhotosViewObject photo : _photoList)
                {
                    _photoDetailList.add(new PhotosDetailItem(photo.getDetailURL(),
                            photo.getContentURL(),
                            photo.getCopyrightURL(),
                            photo.getTitle(),
                            photo.getDescription()));
                }
                GridView gridview = (GridView) getView().findViewById(R.id.grid_view);
                gridview.setOnItemClickListener(this);
                gridview.setOnScrollListener(this);
                // A new adapter over the whole accumulated list is attached for each page.
                _adapter = new PhotosImageAdapter(getActivity(), _photoList);
                gridview.setAdapter(_adapter);
                _adapter.notifyDataSetChanged();
                _gridIsPopulated = true;
                // The footer is made visible directly, not through a fade, so no animation is
                // pending and the flags are set to match.
                _animationFinished = true;
                LinearLayout moreImages = (LinearLayout) getView().findViewById(R.id.more_photos_view);
                moreImages.setOnClickListener(this);
                moreImages.setVisibility(View.VISIBLE);
                _isVisible = true;
            }
            else
            {
                //Nothing was found by the request
                _photoList.clear();
                if (_adapter != null) _adapter.notifyDataSetChanged();
            }
        }
        else
        {
            //Something went wrong and no photos were found
            _photoList.clear();
            if (_adapter != null) _adapter.notifyDataSetChanged();
        }
        // Cleared on every path, so a later footer tap can start another load even after a failed
        // response.
        _loadingPhotos = false;
    }

    @Override
    public void safeOnDestroy()
    {
        super.safeOnDestroy();

        if (getActivity()!=null)
        {
            // Skipped when the fragment is detached, since the image loader needs an activity
            // context.
            ImageLoaderUtils.getImageLoader(getActivity()).clearMemoryCache();
        }
        NetworkClient.resetAllConnections();
    }

    protected void refreshLoadingText()
    {
        TextView loadText = (TextView) getView().findViewById(R.id.load_text);
        TextView amountText = (TextView) getView().findViewById(R.id.photo_amount_text);
        if (!hasBeenPopulated())
        {
            // Until the fragment counts as populated, only the loading message shows and the count
            // text is hidden.
            loadText.setText(getResources().getString(TCR.getString("loading_photos", R.string.loading_photos)));
            amountText.setVisibility(View.GONE);
        }
        else
        {
            int numberLoaded = _photoList.size();
            // With 40 photos loaded, a total of 100 and hasMoreResults true, the load-more prompt
            // shows; at 100 of 100 it is hidden.
            if (_photoSet.hasMoreResults() && numberLoaded < _photoSet.getTotalResults())
            {
                loadText.setText(getResources().getString(TCR.getString("load_more_photos", R.string.load_more_photos)));
                loadText.setVisibility(View.VISIBLE);
            }
            else
            {
                loadText.setVisibility(View.GONE);
            }
            amountText.setVisibility(View.VISIBLE);
            // The format receives the loaded count and the total, for example 40 and 100.
            amountText.setText(getString(TCR.getString("photo_count", R.string.photo_count), _photoCount, _photoSet.getTotalResults()));
        }
    }

    @Override
    public void onClick(View v)
    {
        // The footer LinearLayout is the only view this class registers for clicks; the
        // _loadingPhotos check drops taps while a load is in flight.
        if (getActivity() != null && v instanceof LinearLayout && _photoSet != null && !_loadingPhotos)
        {
            //Only get the next set of photos if we haven't found all search results
            if (_photoSet.hasMoreResults() && _photoCount < _photoSet.getTotalResults())
            {
                // Setting _loadingPhotos here blocks repeat taps until populateView clears it.
                _loadingPhotos = true;
                // Resets the inherited populated flag before the next page is requested.
                _hasBeenPopulated = false;
                TextView loadText = (TextView) getView().findViewById(R.id.load_text);
                loadText.setText(getResources().getString(TCR.getString("loading_photos", R.string.loading_photos)));
                //Get next set of photos
                startDataLoad();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // For example, a first visible index of 30 with 10 visible out of 40 gives 40 >= 40, which
        // counts as the bottom.
        boolean isAtBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
        LinearLayout morePhotosLayout = (LinearLayout) getView().findViewById(R.id.more_photos_view);
        if (morePhotosLayout != null)
        {
            // A fade starts only once the grid is filled and no other fade is running, and only
            // when it would change the footer's current state.
            if (isAtBottom && _gridIsPopulated && !_isVisible && _animationFinished)
            {
                _animationFinished = false;
                morePhotosLayout.startAnimation(_fadeInAnimation);
            }
            else if (!isAtBottom && _gridIsPopulated && _isVisible && _animationFinished)
            {
                _animationFinished = false;
                morePhotosLayout.startAnimation(_fadeOutAnimation);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (getView() != null)
        {
            LinearLayout moreImages = (LinearLayout) getView().findViewById(R.id.more_photos_view);
            if (moreImages != null)
            {
                // Compared by reference with the instance loaded in safeOnResume; any other
                // animation counts as a fade-out.
                if (animation == _fadeInAnimation)
                {
                   moreImages.setVisibility(View.VISIBLE);
                }
                else
                {
                    moreImages.setVisibility(View.GONE);
                }
                // Read back from the view, so the next onScroll decision sees the footer's actual
                // state.
                _isVisible = moreImages.getVisibility() != View.GONE;
                _animationFinished = true;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
