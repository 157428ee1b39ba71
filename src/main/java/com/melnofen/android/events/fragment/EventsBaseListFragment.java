/*
 * Keeps an events list scrolled to a "last viewed" date held in DateUtil, so the list can reopen
 * at the same date. On pause it stores the date of the header of the first visible row. On resume
 * it turns that date into a header key, looks up its position in the adapter and starts a data
 * load, and populateView then scrolls there. A return from event detail takes priority and
 * restores the saved row index instead.
 */
package com.melnofen.android.events.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsSortedAdapter;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;

/**
 * Base fragment for all events list view fragment that has list view.
 *
 */
public abstract class EventsBaseListFragment extends MosaicDataListFragment {
    protected boolean _isFromEventDetail = false;

    public static String IS_FROM_EVENT_DETAIL = "IS_FROM_EVENT_DETAIL";
    protected int _itemPosition = -1;

    protected EventsSortedAdapter _listAdapter;
    protected int _colorCode;
    
    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Each create resets the stored date to now, so a new fragment starts at today until a
        // pause records another date.
        DateUtil.setLastViewedDate(Calendar.getInstance());

        Bundle extras = getArguments();
        if (null != extras) {
            // getInt yields 0 when the arguments lack "color_code".
            _colorCode = extras.getInt("color_code");
        }

        if (null != savedInstanceState) {
            _isFromEventDetail = savedInstanceState
                    .getBoolean(IS_FROM_EVENT_DETAIL);
        }
    }
    
    @Override
    public void safeOnResume() {
    	super.safeOnResume();
    	// _listAdapter is not assigned in this class; while it is null, no date position is
    	// computed and _itemPosition keeps its previous value.
    	if (null != _listAdapter) {
            Calendar lastDate = DateUtil.getLastViewedDate();
            Date currentDate = DateUtils.toDate(lastDate);

            String dayOfWeek = DateUtils.formatDayOfWeek(getActivity(), currentDate);
            String useDate = DateUtils.formatDate(getActivity(), currentDate);
            // The key must be built exactly as in goToToday and match the adapter's header text,
            // or the header lookup finds no match.
            String concatedDateKeyValue = getString(
                    TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date), dayOfWeek,
                    useDate);

            _itemPosition = _listAdapter.getPositionOfHeader(concatedDateKeyValue);
        }
        startDataLoad();
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState) {
        super.safeOnSaveInstanceState(outState);
        outState.putBoolean(IS_FROM_EVENT_DETAIL, _isFromEventDetail);
    }
    
    @Override
    public void safeOnPause() {
        super.safeOnPause();

        // save the first visible item in list view
        // if user click on event in this view and come back, the list view will be scrolled to the saved position
        _listScrollIndex = this.getListView().getFirstVisiblePosition();

        // save the date of the first visible cell so that all list cells classes that display can display the same list starting at the same date later
        if (null != _listAdapter) {
            // The header text of the first visible row is converted back to a Calendar, so the
            // next resume can find the same date's header.
            String firstVisibleDate = _listAdapter.getHeaderOfPosition(this.getListView().getFirstVisiblePosition());
            Calendar dateInCalendarFormat = _listAdapter.getDateInCalendarFormat(firstVisibleDate);
            DateUtil.setLastViewedDate(dateInCalendarFormat);
        }
    }

    public void goToToday() {
        Date currentDate = DateUtils.toDate(Calendar.getInstance());

        String dayOfWeek = DateUtils.formatDayOfWeek(getActivity(), currentDate);
        String useDate = DateUtils.formatDate(getActivity(), currentDate);
        String concatedDateKeyValue = getString(
                TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date), dayOfWeek,
                useDate);

        // This reads the adapter set on the list view, not the _listAdapter field.
        EventsSortedAdapter listAdapter = (EventsSortedAdapter) this.getListAdapter();
        if (null != listAdapter) {
            int position = listAdapter.getPositionOfHeader(concatedDateKeyValue);

            // A negative position means today has no header, and the scroll is left unchanged.
            if (position > -1) {
                this.getListView().setSelection(position);
            }
        }
    }

    @Override
    public void populateView(Object result) {
        // Each index is reset to -1 after use, so a later populateView call does not jump again.
        if(_isFromEventDetail && _listScrollIndex > -1) {
            this.getListView()
                .setSelection(_listScrollIndex);
            _listScrollIndex = -1;
            _isFromEventDetail = false;
        } else if( _itemPosition > -1) {
            this.getListView().setSelection(_itemPosition);
            _itemPosition = -1;
        }
    }
}
