/*
 * Provides the adapter that draws one TextView cell per module and the click listener that turns a
 * tap into launchModule. launchModule either starts the module or, for a shortcut request, hands
 * back a shortcut intent and finishes the activity.
 */
package com.melnofen.android.central.util;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.Module;

import java.util.ArrayList;

/**
 * The springboard grid: one cell per module (its icon over its label), and what a tap on a cell does.
 */
public class SpringboardGridFragmentUtil
{
  /**
   * Starts the module, or, when the springboard was opened to make a home-screen shortcut, returns that shortcut.
   */
  public static void launchModule(Module module, Activity activity, boolean isShortcutRequest)
  {
    // The shortcut intent carries the module's launch intent, its label and its icon resource.
    // setResult plus finish returns it to the activity that asked for the shortcut, and the return
    // keeps the module from also being started.
    if(isShortcutRequest)
    {
      Intent shortcut = new Intent();
      shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, module.getIntent());
      shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, module.getLabelStr(activity));
      shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, module.getImageRef()));
      activity.setResult(Activity.RESULT_OK, shortcut);
      activity.finish();
      return;
    }
    // The module load is reported to analytics only once the opt-in dialog has been shown; the
    // module starts either way.
    if(BbApplication.getInstance().getAndroidPrefs().hasOptInDialogBeenDisplayed())
    {
      MosaicAnalytics.moduleLoad(MosaicAnalyticsUtil.get(activity), module.getName());
    }
    activity.startActivity(module.getIntent());
  }

  public static class GridFragmentModuleAdapter extends BaseAdapter
  {
    private final ArrayList<Module> _modules;
    private final Activity _activity;

    public GridFragmentModuleAdapter(ArrayList<Module> modules, Activity activity)
    {
      _modules = modules;
      _activity = activity;
    }

    @Override
    public int getCount()
    {
      return _modules.size();
    }

    @Override
    public Module getItem(int position)
    {
      return _modules.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      // Ids are positions, so they change if the module list is reordered.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // A recycled cell is reused only when it is a TextView, otherwise a new one is made.
      // Gravity, icon and label are set again either way, so nothing from a previous module stays.
      TextView cell = convertView instanceof TextView ? (TextView)convertView : new TextView(_activity);
      Module module = getItem(position);
      cell.setGravity(Gravity.CENTER_HORIZONTAL);
      // The icon goes in the top slot, so it sits above the label.
      cell.setCompoundDrawablesWithIntrinsicBounds(0, module.getImageRef(), 0, 0);
      cell.setText(module.getLabelStr(_activity));
      return cell;
    }
  }

  public static class GridFragmentOnClickListener implements AdapterView.OnItemClickListener
  {
    private final Activity _activity;
    private final GridView _gridView;
    private final boolean _isShortcutRequest;

    public GridFragmentOnClickListener(Activity activity, GridView gridView, boolean isShortcutRequest)
    {
      _activity = activity;
      _gridView = gridView;
      _isShortcutRequest = isShortcutRequest;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // The module is looked up from the grid itself at the clicked position and launched with the
      // shortcut flag given at construction.
      launchModule((Module)_gridView.getItemAtPosition(position), _activity, _isShortcutRequest);
    }
  }
}
