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
  private CopyOnWriteArrayList<Campus> _campusIds;
  private boolean first;
  
  public ChooseCampusHelperActivity()
  {
    first = true;
  }
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.choose_campus_view);
    AppDescriptor localAppDescriptor = AppDescriptor.getAppDescriptor(this);
    this._campusIds = new CopyOnWriteArrayList();
    this._campusIds.addAll(localAppDescriptor.getCampusList());
    MosaicAndroidPrefs localMosaicAndroidPrefs = (MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs();
    setListAdapter(new CampusesAdapter(this, R.layout.campus_picker_list_item, R.id.campus_name_text_view, localMosaicAndroidPrefs.getCurrentCampus()));
  }
  
  public void onListItemClick(ListView paramListView, View paramView, int position, long id)
  {
    String currentCampusName = ((MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs()).getCurrentCampus();
    if (!currentCampusName.equals(this._campusIds.get(position).getCampusName()))
    {
      MosaicDataRequestor.getInstance().clearRequests();
      MosaicDataRequestor.getInstance().clearCache();
      ImageLoaderUtils.getImageLoader(this).clearMemoryCache();
      ImageLoaderUtils.getImageLoader(this).clearDiscCache();
      AppDescriptor localAppDescriptor = AppDescriptor.getAppDescriptor(this);
      AppDescriptor.setCurrentCampusName(this._campusIds.get(position).getCampusName());
      setResult(-1);
      synchronized (this)
      {
        if ((this.first) && (localAppDescriptor.hasMultipleCampuses()))
        {
          this.first = false;
          Intent widgetUpdateIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
          widgetUpdateIntent.setFlags(268435456);
          sendBroadcast(widgetUpdateIntent);
          Intent rssWidgetUpdateIntent = new Intent("com.melnofen.android.util.UPDATE_RSS_WIDGET");
          rssWidgetUpdateIntent.setFlags(268435456);
          sendBroadcast(rssWidgetUpdateIntent);
        }
      }
      startActivity(new Intent(this, SpringboardActivity.class));
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    else
    {
      setResult(0);
    }
    finish();
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }
  
  public Object onRetainNonConfigurationInstance()
  {
    return this._campusIds;
  }
  
  private class CampusesAdapter
    extends ArrayAdapter<String>
  {
    public CampusesAdapter(Context paramContext, int resource, int textViewResourceId, String currentCampus)
    {
      super(paramContext, resource, textViewResourceId);
      Iterator localIterator = ChooseCampusHelperActivity.this._campusIds.iterator();
      while (localIterator.hasNext())
      {
        Campus localCampus = (Campus)localIterator.next();
        add(localCampus.getCampusName());
      }
    }
    
    public View getView(int position, View paramView, ViewGroup paramViewGroup)
    {
      if (paramView == null) {
        paramView = ((LayoutInflater)ChooseCampusHelperActivity.this.getSystemService("layout_inflater")).inflate(R.layout.campus_picker_list_item, null);
      }
      String campusName = ((Campus)ChooseCampusHelperActivity.this._campusIds.get(position)).getCampusName();
      boolean campusHasIcon = ((Campus)ChooseCampusHelperActivity.this._campusIds.get(position)).getCampusHasIcon();
      String campusId = ((Campus)ChooseCampusHelperActivity.this._campusIds.get(position)).getCampusID();
      if (StringUtils.isNotBlank(campusName))
      {
        TextView localTextView = (TextView)paramView.findViewById(R.id.campus_name_text_view);
        ImageView localImageView = (ImageView)paramView.findViewById(R.id.campus_icon);
        if (localTextView != null) {
          localTextView.setText(campusName);
        }
        if ((campusHasIcon) && (localImageView != null))
        {
          localImageView.setImageResource(TCR.getDrawable(campusId + "_campusIcon", R.drawable.widget_edittext));
          localImageView.setVisibility(0);
        }
        else
        {
          localImageView.setVisibility(8);
        }
      }
      return paramView;
    }
  }
}
