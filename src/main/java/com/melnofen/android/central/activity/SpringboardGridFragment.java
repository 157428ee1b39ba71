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
  private static String APPLIST = "applist";
  private static String SHORTCUT = "shortcut";
  private ArrayList<Module> _apps = new ArrayList();
  private GridView _gridView;
  private boolean _isShortcutRequest;
  
  public static final SpringboardGridFragment newInstance(ArrayList<Module> paramArrayList, boolean isShortcutRequest)
  {
    SpringboardGridFragment localSpringboardGridFragment = new SpringboardGridFragment();
    Bundle localBundle = new Bundle(2);
    localBundle.putBoolean(SHORTCUT, isShortcutRequest);
    localBundle.putParcelableArrayList(APPLIST, paramArrayList);
    localSpringboardGridFragment.setArguments(localBundle);
    return localSpringboardGridFragment;
  }
  
  public int getLayout()
  {
    return R.layout.springboard_gridview;
  }
  
  public void safeOnCreate(Bundle paramBundle)
  {
    super.safeOnCreate(paramBundle);
    this._isShortcutRequest = paramBundle == null ? getArguments().getBoolean(SHORTCUT) : paramBundle.getBoolean(SHORTCUT);
    ArrayList localArrayList = paramBundle == null ? getArguments().getParcelableArrayList(APPLIST) : paramBundle.getParcelableArrayList(APPLIST);
    this._apps.addAll(localArrayList);
  }
  
  public void safeOnSaveInstanceState(Bundle paramBundle)
  {
    super.safeOnSaveInstanceState(paramBundle);
    paramBundle.putBoolean(SHORTCUT, this._isShortcutRequest);
    paramBundle.putParcelableArrayList(APPLIST, this._apps);
  }
  
  public View safeOnCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this._gridView = ((GridView)super.safeOnCreateView(paramLayoutInflater, paramViewGroup, paramBundle));
    this._gridView.setSelector(android.R.color.transparent);
    this._gridView.setAdapter(new SpringboardGridFragmentUtil.GridFragmentModuleAdapter(this._apps, getActivity()));
    this._gridView.setOnItemClickListener(new SpringboardGridFragmentUtil.GridFragmentOnClickListener(getActivity(), this._gridView, this._isShortcutRequest));
    return this._gridView;
  }
}
