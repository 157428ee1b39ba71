/*
 * Abstract month-grid calendar fragment that fills a six-by-seven grid of CalendarCellView cells
 * from the month held in a MonthDisplayHelper, keeps one day selected, and lists that day's events
 * below the grid. The month buttons step the helper, redraw through displayCalendar and then call
 * the subclass hook postMonthChange. Tapping a cell moves the selection and calls the subclass's
 * loadEvents. Subclasses send back the days that have events through displayEventIndicators, which
 * redraws the cells with event backgrounds, and send loaded data through populateView. The
 * selected date is written to DateUtil on pause and read back on resume, which also starts a new
 * load.
 */
package com.melnofen.android.events.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.events.view.CalendarCellView;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.util.HappySet;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public abstract class EventsBaseMonthFragment extends MosaicDataListFragment
{

	/**
	 * Day currently selected; set by displayDate and setCellAsSelected, compared against every
	 * cell on each redraw, and written to DateUtil on pause.
	 */
	protected Calendar _selectedCellDate;
	/**
	 * Month on screen: its rows of day numbers fill the grid; displayDate replaces it and the
	 * month buttons step it.
	 */
	protected MonthDisplayHelper _helper;
	protected ImageButton _previousMonthButton;
	protected ImageButton _nextMonthButton;
	/**
	 * Color from the "color_code" argument; it stays 0 when the fragment has no arguments, and it
	 * is passed to the event list and the detail screen.
	 */
	protected int _colorCode;
	private TextView _currentMonthYearView;
	/**
	 * Day-of-month numbers that have events in the shown month; null until displayEventIndicators
	 * supplies them, and reset to null on every month change.
	 */
	private HappySet _days;
	/**
	 * Cell last highlighted, kept so the next tap can give it its normal look again.
	 */
	private CalendarCellView _selectedCellView;
	private TableLayout _gridLayout;
	private static final int CONTENT_VIEW_LAYOUT = R.layout.calendar;
	/**
	 * The layout must supply this many TableRow children, each holding one CalendarCellView per
	 * weekday, because initiateCells casts every child it reads.
	 */
	private static final int NUM_ROWS_TO_DISPLAY = 6;
	private static final int NUM_DAYS_WEEK = 7;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Calendar calendar = Calendar.getInstance();
		// Starts on the current month; safeOnResume then jumps to the last viewed date.
		_helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

		Bundle args = getArguments();
		if(args != null)
		{
			_colorCode = args.getInt("color_code");
		}
	}

	@Override
	public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(CONTENT_VIEW_LAYOUT, container, false);

		_previousMonthButton = (ImageButton) view.findViewById(R.id.get_previous_month);
		_previousMonthButton.setOnClickListener(new GetPreviousMonthListener());

		_nextMonthButton = (ImageButton) view.findViewById(R.id.get_next_month);
		_nextMonthButton.setOnClickListener(new GetNextMonthListener());

		_currentMonthYearView = (TextView) view.findViewById(R.id.current_month_year);

		_gridLayout = (TableLayout) view.findViewById(R.id.calendar_cell_grid);

		((TextView) view.findViewById(R.id.calendar_sun)).setText(TCR.getString("sun", R.string.sun));
		((TextView) view.findViewById(R.id.calendar_mon)).setText(TCR.getString("mon", R.string.mon));
		((TextView) view.findViewById(R.id.calendar_tue)).setText(TCR.getString("tue", R.string.tue));
		((TextView) view.findViewById(R.id.calendar_wed)).setText(TCR.getString("wed", R.string.wed));
		((TextView) view.findViewById(R.id.calendar_thu)).setText(TCR.getString("thu", R.string.thu));
		((TextView) view.findViewById(R.id.calendar_fri)).setText(TCR.getString("fri", R.string.fri));
		((TextView) view.findViewById(R.id.calendar_sat)).setText(TCR.getString("sat", R.string.sat));

		return view;
	}

	protected class GetNextMonthListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			// The helper moves first so that both the redraw and the subclass hook see the new
			// month.
			_helper.nextMonth();
			displayCalendar();
			postMonthChange();
		}
	}

	protected class GetPreviousMonthListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			_helper.previousMonth();
			displayCalendar();
			postMonthChange();
		}
	}

	public void displayDate(Calendar cal) {
		_selectedCellDate = cal;
		// Rebuilds the helper for the month that contains cal, so the grid jumps to that month and
		// initiateCells highlights the cell matching cal.
		_helper = new MonthDisplayHelper(_selectedCellDate.get(Calendar.YEAR), _selectedCellDate.get(Calendar.MONTH));
		displayCalendar();
	}

	private void initiateCells() {

		for(int i = 0; i < NUM_ROWS_TO_DISPLAY; i++) {

			TableRow row = (TableRow) _gridLayout.getChildAt(i);
			// Each row holds seven day numbers and can include trailing days of the previous month
			// or leading days of the next.
			int[] digits = _helper.getDigitsForRow(i);

			for(int column = 0; column < digits.length; column++) {
				CalendarCellView cell = (CalendarCellView) row.getChildAt(column);
				cell.setText(Integer.toString(digits[column]));
				cell.setIsWithinCurrentMonth(_helper.isWithinCurrentMonth(i, column));
				// Every redraw attaches new click listeners to all cells.
				cell.setOnClickListener(new CellOnTouchListener());

				int year = _helper.getYear();
				// Cells outside the shown month need the neighbouring month, which getMonthForDay
				// works out from the day number.
				int month = getMonthForDay(i, column, digits[column]);
				int day = digits[column];
				// Only year, month and day are set, so the time of day stays at the current time;
				// the comparison below uses only the day.
				Calendar date = Calendar.getInstance();
				date.set(year, month, day);

				cell.setDate(date);

				// Only the cell whose date equals _selectedCellDate is highlighted; every other
				// cell, including the one selected before, gets its normal look.
				if (DateUtils.isSameDay(_selectedCellDate, cell.getDate())) {
					setCellAsSelected(cell);
				} else {
					setCellAsUnSelected(cell);
				}
			}
		}
	}

	/**
	 * Returns the helper's month for an in-month cell; for other cells a day number of 14 or more
	 * counts as the previous month and a smaller one as the next. Example: a first row starting
	 * 28, 29, 30, 1 gives month minus one for the 28. A result of -1 or 12 is rolled into the
	 * adjacent year by the lenient Calendar in initiateCells.
	 */
	public int getMonthForDay(int week, int day, int date) {
		int month = 0;
		if(_helper.isWithinCurrentMonth(week, day)) {
			month = _helper.getMonth();
		} else {
			if(date >= 14) {
				month = _helper.getMonth()-1;
			} else if (date <= 14) {
				month = _helper.getMonth()+1;
			}
		}
		return month;
	}

	private class CellOnTouchListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// The old cell is reset first because setCellAsSelected overwrites _selectedCellView;
			// a null old cell is ignored.
			setCellAsUnSelected(_selectedCellView);
			setCellAsSelected((CalendarCellView) v);
			doLoadEvents();
		}
	}

	public void doLoadEvents()
	{
		// Clears the inherited flag before the subclass load; the day fragment clears the same
		// flag while more responses are still due.
		_hasBeenPopulated = false;
		loadEvents();
	}

	/**
	 * Chooses the background from three facts: whether the cell is today, whether its day is in
	 * _days, and whether it lies in the shown month. Today keeps white text; other days get black
	 * text inside the month and light gray outside it.
	 */
	private void setCellAsUnSelected(CalendarCellView cell) {
		if(cell != null) {
			if(DateUtils.isSameDay(cell.getDate(), Calendar.getInstance())) {
				cell.setTextColor(getResources().getColor(R.color.white));
				if(_days != null) {
					// The in-month check stops a neighbouring month's day, such as a leading 3 of
					// the next month, from showing the marker that belongs to this month's 3rd.
					if(_days.contains(cell.getDate().get(Calendar.DAY_OF_MONTH)) && cell.isWithinCurrentMonth()) {
						cell.setBackgroundResource(R.drawable.today_default_events);
					} else {
						cell.setBackgroundResource(R.drawable.today_default);
					}
				} else {
					cell.setBackgroundResource(R.drawable.today_default);
				}
			} else {
				if(_days != null) {
					if(_days.contains(cell.getDate().get(Calendar.DAY_OF_MONTH)) && cell.isWithinCurrentMonth()) {
						cell.setBackgroundResource(R.drawable.day_default_events);
					} else {
						cell.setBackgroundResource(R.drawable.day_default);
					}
				} else {
					cell.setBackgroundResource(R.drawable.day_default);
				}
				if (cell.isWithinCurrentMonth()) {
					cell.setTextColor(getResources().getColor(R.color.black));
				} else {
					cell.setTextColor(getResources().getColor(R.color.light_gray));
				}
			}
		}
	}

	/**
	 * Uses the same three facts as setCellAsUnSelected but with the selected drawables and white
	 * text, and records the cell and its date as the new selection.
	 */
	private void setCellAsSelected(CalendarCellView cell) {
		if(cell != null) {
			_selectedCellView = cell;
			if(DateUtils.isSameDay(cell.getDate(), Calendar.getInstance())) {
				if(_days != null) {
					if(_days.contains(cell.getDate().get(Calendar.DAY_OF_MONTH)) && cell.isWithinCurrentMonth()) {
						cell.setBackgroundResource(R.drawable.today_selected_events);
					} else {
						cell.setBackgroundResource(R.drawable.today_selected);
					}
				} else {
					cell.setBackgroundResource(R.drawable.today_selected);

				}
			} else {
				if(_days != null) {
					if(_days.contains(cell.getDate().get(Calendar.DAY_OF_MONTH)) && cell.isWithinCurrentMonth()) {
						cell.setBackgroundResource(R.drawable.day_selected_events);
					} else {
						cell.setBackgroundResource(R.drawable.day_selected);
					}
				} else {
					cell.setBackgroundResource(R.drawable.day_selected);
				}
			}
			cell.setTextColor(getResources().getColor(R.color.white));
			_selectedCellDate = cell.getDate();
		}
	}

	private void displayCalendar() {
		// Event markers belong to the previous month, so they are cleared until the subclass calls
		// displayEventIndicators for the new month.
		_days = null;
		setMonthYear();
		initiateCells();
	}

	private void setMonthYear() {
		// The header shows the first day of the helper's month, formatted with the localized
		// events_calendar_header pattern.
		Date date = DateUtils.toDate(new GregorianCalendar(_helper.getYear(), _helper.getMonth(), 1));
		String formatString = getString(TCR.getString("events_calendar_header",
				R.string.events_calendar_header));
		_currentMonthYearView.setText(DateUtils.format(date, formatString));

	}

	@Override
	public void safeOnPause()
	{
		super.safeOnPause();
		// Saved here so that safeOnResume can reopen the same day.
		DateUtil.setLastViewedDate(_selectedCellDate);
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();
		// Restores the month and the selection first, then reloads the events for that day.
		displayDate(DateUtil.getLastViewedDate());
		doLoadEvents();
	}

	@Override
	public void safeOnListItemClick(ListView l, View v, int position, long id)
	{
		EventsEventViewObject eventItem = (EventsEventViewObject) l.getItemAtPosition(position);
		// Records this activity's class in its own intent and hands that intent's extras on to the
		// detail screen.
		Intent intent = getActivity().getIntent();
		intent.putExtra("PARENT_CLASS", getActivity().getClass().getName());
		Bundle bundle = intent.getExtras();

		int colorCode = ColorCodeUtil.getColorWithFallback(_colorCode,
			eventItem.getColorCode());
		String date = DateUtil.getDateToDisplayInEventsDetail(
			getActivity(), eventItem);
		InterModuleConstants.kickToEventsDetailActivity(
			getActivity(), colorCode, eventItem.getId(),
			eventItem.getTitle(), eventItem.getLocation(),
			eventItem.getStartDate().date, eventItem.getEndDate().date,
			eventItem.getAllDayString(), date, bundle);
		// The same click is reported to two analytics services, both keyed by the event title.
		EventsAnalytics.detailFromMonthView(
			MosaicAnalyticsUtil.get(getActivity()), eventItem.getTitle());

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("EventTitle", eventItem.getTitle());
		MosaicLocalyticsUtil.tagEvent(getActivity(),
			"Events Detail From MonthView", map);
	}

	/**
	 * Called after every cell tap and from doLoadEvents; subclasses start fetching the events to
	 * show here.
	 */
	protected abstract void loadEvents();

	/**
	 * Called after a month button has moved the helper and redrawn the grid.
	 */
	public abstract void postMonthChange();

	/**
	 * Subclasses pass the day numbers of the shown month that have events; the grid is redrawn
	 * without changing the month.
	 */
	protected void displayEventIndicators(HappySet days) {
		_days = days;
		initiateCells();
	}

	@Override
	public void populateView(Object data)
	{
		getListView().setDivider(null);
		EventsEventObject eventsObject = (EventsEventObject) data;
		List<EventsEventViewObject> events = null;
		if (eventsObject != null)
		{
			events = eventsObject.getAllEvents();
		}
		// Null data and a response with no events both end in the no_events message.
		if (CollectionUtils.isEmpty(events))
		{
			displayText(TCR.getString("no_events", R.string.no_events),
				R.color.black);
		}
		else
		{
			View view = getView();
			if (view != null)
			{
				TextView text = (TextView) view.findViewById(R.id.results_text);
				if (text != null)
				{
					text.setVisibility(View.GONE);
				}
			}
			ListViewUtil.displayEvents(this, events, _colorCode);
		}
	}
}
