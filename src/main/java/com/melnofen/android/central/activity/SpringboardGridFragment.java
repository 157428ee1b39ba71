/*
 * Provides one page of the springboard's module grid. newInstance stores the page's modules and
 * the shortcut flag in the fragment arguments. safeOnCreate reads them from the saved state if
 * there is one, otherwise from the arguments. safeOnSaveInstanceState writes them back under the
 * same keys. safeOnCreateView binds the grid to a module adapter and a click listener that carries
 * the shortcut flag.
 */
package com.melnofen.android.central.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melnofen.android.central.R;
import com.melnofen.android.central.util.SpringboardGridFragmentUtil;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.fragment.MosaicFragment;

import java.util.ArrayList;

public class SpringboardGridFragment
  extends MosaicFragment
{
  /**
   * The same keys are used for the arguments and the saved state, so either bundle can be read the
   * same way.
   */
  private static String APPLIST = "applist";
  private static String SHORTCUT = "shortcut";
  private ArrayList<Module> _apps = new ArrayList();
  private GridView _gridView;
  private boolean _isShortcutRequest;
  
  public static final SpringboardGridFragment newInstance(ArrayList<Module> modules, boolean isShortcutRequest)
  {
    SpringboardGridFragment fragment = new SpringboardGridFragment();
    // The bundle is sized for its two entries, the flag and the module list.
    Bundle args = new Bundle(2);
    args.putBoolean(SHORTCUT, isShortcutRequest);
    args.putParcelableArrayList(APPLIST, modules);
    fragment.setArguments(args);
    return fragment;
  }
  
  public int getLayout()
  {
    return R.layout.springboard_gridview;
  }
  
  public void safeOnCreate(Bundle savedInstanceState)
  {
    super.safeOnCreate(savedInstanceState);
    // After a recreate, the saved state is used instead of the original arguments.
    this._isShortcutRequest = savedInstanceState == null ? getArguments().getBoolean(SHORTCUT) : savedInstanceState.getBoolean(SHORTCUT);
    ArrayList apps = savedInstanceState == null ? getArguments().getParcelableArrayList(APPLIST) : savedInstanceState.getParcelableArrayList(APPLIST);
    // _apps starts empty on each new instance, so this fills it with just this page's modules.
    this._apps.addAll(apps);
  }
  
  public void safeOnSaveInstanceState(Bundle outState)
  {
    super.safeOnSaveInstanceState(outState);
    outState.putBoolean(SHORTCUT, this._isShortcutRequest);
    outState.putParcelableArrayList(APPLIST, this._apps);
  }
  
  public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The cast requires the root of the layout from getLayout to be a GridView.
    this._gridView = ((GridView)super.safeOnCreateView(inflater, container, savedInstanceState));
    // A transparent selector hides the grid's default highlight on touch.
    this._gridView.setSelector(android.R.color.transparent);
    this._gridView.setAdapter(new SpringboardGridFragmentUtil.GridFragmentModuleAdapter(this._apps, getActivity()));
    this._gridView.setOnItemClickListener(new SpringboardGridFragmentUtil.GridFragmentOnClickListener(getActivity(), this._gridView, this._isShortcutRequest));
    return this._gridView;
  }
}
