/*
 * Reads the course id, name and title from the launching intent, records the visit in the local
 * history and requests the course details on every resume. The response arrives on the event bus.
 * populateView rebuilds the details layout from the first course returned: one header card per
 * term, followed by a card per attribute group. The favorite menu item reads and toggles the
 * course's favorite entry through the same DAO, then invalidates the menu so its label follows the
 * new state.
 */
package com.melnofen.android.courses.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.data.CoursesTerm;
import com.melnofen.android.courses.database.CoursesDao;
import com.melnofen.android.courses.response.CoursesCourseDetailsResponse;
import com.melnofen.android.courses.util.CoursesAnalytics;
import com.melnofen.android.courses.util.CoursesCallBuilderUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicDataFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Details of one course: its terms, each with its attribute cards (meeting days, time, links), and a menu item that
 * adds the course to or removes it from the favorites. Opening it adds the course to the recent courses.
 */
public class CoursesDetailsActivity extends MosaicDataFragmentActivity
{
	/**
	 * Menu item id compared in safeOnOptionsItemSelected to tell this item from others.
	 */
	private static final int MENU_ADD_REMOVE_FAVORITE = 11;

	private String _courseId;
	private String _courseName;
	private String _courseTitle;

	private CoursesDao _dao = null;

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// The three extras are expected under these keys. The id drives the request and the
		// favorite lookup; the name and title fill the action bar and the DAO rows.
		_courseId = bundle.getString("COURSE_ID");
		_courseName = bundle.getString("COURSE_NAME");
		_courseTitle = bundle.getString("COURSE_TITLE");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(_courseTitle);
		actionBar.setSubtitle(_courseName);

		_dao = CoursesDao.getCourseDao(this);
		// A saved state means the activity is being recreated, for example after a rotation, so
		// the history entry is written only on the first creation.
		if (savedInstanceState == null)
		{
			_dao.insertHistory(_courseName, _courseId, _courseTitle);
		}
	}

	@Override
	public int getLayout()
	{
		return R.layout.details_view;
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();
		// There is no populated check here, so the details are requested again each time the
		// screen returns.
		startDataLoad();
	}

	@Override
	public void startDataLoad()
	{
		RequestCallSpec call = CoursesCallBuilderUtil.getCourseDetailCall(this, _courseId);
		MosaicDataRequestor.getInstance().enqueueRequest(call);
	}

	@Subscribe
	public void onCoursesCourseDetailsResponseError(CoursesCourseDetailsResponse.Error error)
	{
		handleTaskException(error.getThrowable(), CoursesCourseDetailsResponse.class, (RequestCallSpec) error.getRequest());
	}

	@Subscribe
	public void onCoursesCourseDetailsResponse(CoursesCourseDetailsResponse response)
	{
		Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}

	@Override
	public void populateView(Object data)
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.details_view);
		// Cleared first because every resume repopulates; without it the cards of each load would
		// pile up.
		layout.removeAllViews();

		List<CoursesCourse> courses = ((CoursesCourseDetailsResponse) data).getResult();
		// Only the first course in the result is shown; an empty result is treated like a course
		// with no terms.
		List<CoursesTerm> terms = courses.isEmpty() ? null : courses.get(0).getTerms();
		if (terms == null || terms.isEmpty())
		{
			layout.addView(DetailsUtil.getMessageAttributeLayout(this,
					getString(TCR.getString("no_detail_available", R.string.no_detail_available))));
			return;
		}

		for (CoursesTerm term : terms)
		{
			DetailsCard termCard = new DetailsCard();
			termCard.setName(term.getTermName());
			layout.addView(termCard.getLayout(this));

			List<TCAttributeGroup> groups = term.getAttributeGroups();
			for (TCAttributeGroup group : groups)
			{
				DetailsCard card = new DetailsCard();
				card.setName(group.getName());
				card.addAttributes(group.getAttributes());
				layout.addView(card.getLayout(this));
			}
		}
	}

	@Override
	public boolean safeOnCreateOptionsMenu(Menu menu)
	{
		// The label reflects the favorite state when the menu is built.
		// supportInvalidateOptionsMenu after a toggle rebuilds it with the other label.
		int textId = _dao.isAlreadyAFavorite(_courseId)
				? TCR.getString("remove_from_bookmarks", R.string.remove_from_bookmarks)
				: TCR.getString("add_to_bookmarks", R.string.add_to_bookmarks);
		menu.add(Menu.NONE, MENU_ADD_REMOVE_FAVORITE, Menu.NONE, textId)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item)
	{
		// Other items go to the base class; this one is handled in full and returns true.
		if (item.getItemId() != MENU_ADD_REMOVE_FAVORITE)
		{
			return super.safeOnOptionsItemSelected(item);
		}

		int messageId;
		// The DAO decides the direction: an existing favorite is deleted, otherwise one is
		// inserted, each with its own analytics event and message.
		if (_dao.isAlreadyAFavorite(_courseId))
		{
			_dao.deleteFavorite(_courseId);
			CoursesAnalytics.deleteBookmark(MosaicAnalyticsUtil.get(this), _courseTitle);
			messageId = TCR.getString("favorite_removed", R.string.favorite_removed);
		}
		else
		{
			_dao.insertFavorite(_courseName, _courseId, _courseTitle);
			CoursesAnalytics.addBookmark(MosaicAnalyticsUtil.get(this), _courseTitle);
			messageId = TCR.getString("favorite_added", R.string.favorite_added);
		}
		Toast.makeText(this, getString(messageId), Toast.LENGTH_LONG).show();
		supportInvalidateOptionsMenu();
		return true;
	}
}
