/*
 * Shows the campus list and switches the saved campus when the user picks a different one.
 * onCreate copies the descriptor's campuses into _campuses, and CampusesAdapter draws one row per
 * entry. A list position therefore indexes both the adapter and _campuses. A click on a new campus
 * clears the cached requests and images, stores the new campus name, and asks the widgets to
 * refresh. It then opens a fresh SpringboardActivity. A click on the current campus only reports
 * RESULT_CANCELED; in both cases the activity finishes with a fade.
 */
package com.melnofen.android.central.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.central.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.util.ImageLoaderUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChooseCampusHelperActivity
  extends ListActivity
{
  public static final String CAMPUS_IDS = "campus.ids";
  private CopyOnWriteArrayList<Campus> _campuses;
  /**
   * Starts true and is cleared after the first widget refresh, so one instance sends the two
   * update broadcasts at most once.
   */
  private boolean _widgetsNotYetUpdated;
  
  public ChooseCampusHelperActivity()
  {
    _widgetsNotYetUpdated = true;
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.choose_campus_view);
    AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);
    // The list is filled before setListAdapter, because the CampusesAdapter constructor reads
    // _campuses to build its rows.
    this._campuses = new CopyOnWriteArrayList();
    this._campuses.addAll(appDescriptor.getCampusList());
    MosaicAndroidPrefs prefs = (MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs();
    setListAdapter(new CampusesAdapter(this, R.layout.campus_picker_list_item, R.id.campus_name_text_view, prefs.getCurrentCampus()));
  }
  
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    String currentCampusName = ((MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs()).getCurrentCampus();
    // Campuses are compared by name. Picking the campus that is already current skips the reset
    // and only cancels.
    if (!currentCampusName.equals(this._campuses.get(position).getCampusName()))
    {
      // The old campus's pending requests, cached data and cached images are cleared before the
      // name changes, so later screens load only content for the new campus.
      MosaicDataRequestor.getInstance().clearRequests();
      MosaicDataRequestor.getInstance().clearCache();
      ImageLoaderUtils.getImageLoader(this).clearMemoryCache();
      ImageLoaderUtils.getImageLoader(this).clearDiscCache();
      AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);
      AppDescriptor.setCurrentCampusName(this._campuses.get(position).getCampusName());
      setResult(RESULT_OK);
      synchronized (this)
      {
        // The broadcasts go out only when the descriptor reports more than one campus, and only on
        // the first change handled by this instance.
        if ((this._widgetsNotYetUpdated) && (appDescriptor.hasMultipleCampuses()))
        {
          this._widgetsNotYetUpdated = false;
          Intent widgetUpdateIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
          widgetUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          sendBroadcast(widgetUpdateIntent);
          Intent rssWidgetUpdateIntent = new Intent("com.melnofen.android.util.UPDATE_RSS_WIDGET");
          rssWidgetUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          sendBroadcast(rssWidgetUpdateIntent);
        }
      }
      // A new springboard is started for the new campus, while SpringboardActivity's
      // onActivityResult gets RESULT_OK and reloads as well.
      startActivity(new Intent(this, SpringboardActivity.class));
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    else
    {
      setResult(RESULT_CANCELED);
    }
    // Both branches reach this point, so the picker closes whether or not the campus changed.
    finish();
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }
  
  /**
   * Hands the campus list to the system so it can be kept across a configuration change.
   */
  public Object onRetainNonConfigurationInstance()
  {
    return this._campuses;
  }
  
  /**
   * Holds only campus names, added in the same order as _campuses. getView relies on that order
   * when it reads the Campus at the same position.
   */
  private class CampusesAdapter
    extends ArrayAdapter<String>
  {
    public CampusesAdapter(Context context, int resource, int textViewResourceId, String currentCampus)
    {
      super(context, resource, textViewResourceId);
      // Iterating a CopyOnWriteArrayList walks a snapshot, so a change to _campuses during this
      // loop does not affect the rows added.
      Iterator iterator = ChooseCampusHelperActivity.this._campuses.iterator();
      while (iterator.hasNext())
      {
        Campus campus = (Campus)iterator.next();
        add(campus.getCampusName());
      }
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
      if (convertView == null) {
        // A new row is inflated only when there is no recycled view; otherwise the recycled row is
        // rebound below.
        convertView = ((LayoutInflater)ChooseCampusHelperActivity.this.getSystemService("layout_inflater")).inflate(R.layout.campus_picker_list_item, null);
      }
      String campusName = ChooseCampusHelperActivity.this._campuses.get(position).getCampusName();
      boolean campusHasIcon = ChooseCampusHelperActivity.this._campuses.get(position).getCampusHasIcon();
      String campusId = ChooseCampusHelperActivity.this._campuses.get(position).getCampusID();
      // For a blank name the view is returned without any binding.
      if (StringUtils.isNotBlank(campusName))
      {
        TextView nameView = (TextView)convertView.findViewById(R.id.campus_name_text_view);
        ImageView iconView = (ImageView)convertView.findViewById(R.id.campus_icon);
        if (nameView != null) {
          nameView.setText(campusName);
        }
        if ((campusHasIcon) && (iconView != null))
        {
          // The icon is looked up by the name campusId + "_campusIcon", so campus ID "north"
          // becomes "north_campusIcon". R.drawable.widget_edittext is passed as the second
          // argument.
          iconView.setImageResource(TCR.getDrawable(campusId + "_campusIcon", R.drawable.widget_edittext));
          iconView.setVisibility(View.VISIBLE);
        }
        else
        {
          iconView.setVisibility(View.GONE);
        }
      }
      return convertView;
    }
  }
}
