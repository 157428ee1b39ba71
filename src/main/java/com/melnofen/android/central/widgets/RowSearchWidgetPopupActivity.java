/*
 * Shows a chooser of five search modules and returns the chosen module code as the activity
 * result. Each layout slot is wrapped in a ModuleHolder and stored in _moduleMap under its module
 * name. That name is also the icon's tag, so one shared click listener can find the holder and
 * return its result code. Building a holder hides its slot when the module is absent from the
 * current campus, and counts it in _enabledModulesCount otherwise. refactorUIIfNeeded reads that
 * count to move News into the first hidden slot, and Back returns RESULT_NOTHING_SELECTED.
 */
package com.melnofen.android.central.widgets;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.central.R;
import com.melnofen.android.central.util.WidgetUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;

import java.util.HashMap;

/**
 * Popup activity to switch the module that is intended to be searched.
 */
public class RowSearchWidgetPopupActivity extends MosaicFragmentActivity {

    //===========================================================
    // Members
    //===========================================================
    
    HashMap<String, ModuleHolder> _moduleMap = new HashMap<String, ModuleHolder>();
    /**
     * This array and _moduleIDs are parallel, so index i in both describes the same module. Their
     * order (maps, library, directory, courses, news) matches layout slots 1 to 5 and result codes
     * 0 to 4.
     */
    private String[] _moduleNames = new String[] { 
        InterModuleConstants.MAPS.getModuleName(),
        InterModuleConstants.LIBRARY.getModuleName(),
        InterModuleConstants.DIRECTORY.getModuleName(),
        InterModuleConstants.COURSES.getModuleName(),
        InterModuleConstants.NEWS.getModuleName() };
    
    
    private String[] _moduleIDs = new String[] {
        InterModuleConstants.MAPS.getModuleID(),
        InterModuleConstants.LIBRARY.getModuleID(),
        InterModuleConstants.DIRECTORY.getModuleID(),
        InterModuleConstants.COURSES.getModuleID(),
        InterModuleConstants.NEWS.getModuleID() };
    
    /**
     * Each ModuleHolder constructor adds one to this for an enabled module, so the count is final
     * only after all five holders exist.
     */
    private int _enabledModulesCount = 0;

    //===========================================================
    // Setup and cleanup
    //===========================================================

    @Override
    public int getLayout() {
        return R.layout.widget_search_row_popup_activity;
    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);

        // Returns the result of the tapped module icon.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is a module name. After refactorUIIfNeeded moves News, the moved slot's
                // tag is the News name, so this lookup returns the News holder, whose result is
                // still RESULT_NEWS_SELECTED.
                ModuleHolder holder = _moduleMap.get(v.getTag());
                setResult(holder.result);
                finish();
            }
        };
        
        ImageView mapsIcon = (ImageView) findViewById(R.id.widget_search_popup_module_icon1);
        // Uses the same selector index mapping as RowSearchWidgetActivity.initUI.
        mapsIcon.setBackgroundDrawable(WidgetUtil.getWidgetPopupSelector(this, RowSearchWidgetActivity.RESULT_DIRECTORY_SELECTED));
        _moduleMap.put(_moduleNames[0], new ModuleHolder(_moduleIDs[0], _moduleNames[0], mapsIcon, 
                (TextView) findViewById(R.id.widget_search_popup_module_label1),
                (LinearLayout) findViewById(R.id.widget_popup_icon1), 
                appDescriptor, listener, RowSearchWidgetActivity.RESULT_MAPS_SELECTED));

        ImageView libraryIcon = (ImageView) findViewById(R.id.widget_search_popup_module_icon2);
        libraryIcon.setBackgroundDrawable(WidgetUtil.getWidgetPopupSelector(this, RowSearchWidgetActivity.RESULT_NEWS_SELECTED));
        // The icon is looked up again with the same id, so it is the same view as libraryIcon.
        _moduleMap.put(_moduleNames[1], new ModuleHolder(_moduleIDs[1], _moduleNames[1], (ImageView) findViewById(R.id.widget_search_popup_module_icon2),
        (TextView) findViewById(R.id.widget_search_popup_module_label2),
        (LinearLayout) findViewById(R.id.widget_popup_icon2), 
        appDescriptor, listener, RowSearchWidgetActivity.RESULT_LIBRARY_SELECTED));
        
        ImageView directoryIcon = (ImageView) findViewById(R.id.widget_search_popup_module_icon3);
        directoryIcon.setBackgroundDrawable(WidgetUtil.getWidgetPopupSelector(this, 1));
        _moduleMap.put(_moduleNames[2], new ModuleHolder(_moduleIDs[2], _moduleNames[2], (ImageView) findViewById(R.id.widget_search_popup_module_icon3),
                (TextView) findViewById(R.id.widget_search_popup_module_label3),
                (LinearLayout) findViewById(R.id.widget_popup_icon3), 
                appDescriptor, listener, RowSearchWidgetActivity.RESULT_DIRECTORY_SELECTED));
        
        ImageView coursesIcon = (ImageView) findViewById(R.id.widget_search_popup_module_icon4);
        coursesIcon.setBackgroundDrawable(WidgetUtil.getWidgetPopupSelector(this, 0));
        _moduleMap.put(_moduleNames[3], new ModuleHolder(_moduleIDs[3], _moduleNames[3], (ImageView) findViewById(R.id.widget_search_popup_module_icon4),
                (TextView) findViewById(R.id.widget_search_popup_module_label4),
                (LinearLayout) findViewById(R.id.widget_popup_icon4), 
                appDescriptor, listener, RowSearchWidgetActivity.RESULT_COURSES_SELECTED));
        
        ImageView newsIcon = (ImageView) findViewById(R.id.widget_search_popup_module_icon5);
        newsIcon.setBackgroundDrawable(WidgetUtil.getWidgetPopupSelector(this, 3));
        _moduleMap.put(_moduleNames[4], new ModuleHolder(_moduleIDs[4], _moduleNames[4], (ImageView) findViewById(R.id.widget_search_popup_module_icon5),
                (TextView) findViewById(R.id.widget_search_popup_module_label5),
                (LinearLayout) findViewById(R.id.widget_popup_icon5), appDescriptor, listener, RowSearchWidgetActivity.RESULT_NEWS_SELECTED));
        
        // Runs after all five holders are built, so _enabledModulesCount is complete by then.
        refactorUIIfNeeded();
    }
    
    //===========================================================
    // Public
    //===========================================================

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back sets -1, which the calling activity's initUI ignores, and closes the popup.
            setResult(RowSearchWidgetActivity.RESULT_NOTHING_SELECTED);
            finish();
            break;
        default:
            super.onKeyDown(keyCode, event);
            break;
        }
        // Returns false for every key, including Back after finishing.
        return false;
    }

    //===========================================================
    // Private/helpers
    //===========================================================
    /**
     * Moves the News entry into the first hidden slot when some of the modules are disabled.
     */
    private void refactorUIIfNeeded() {
        // Only when two to four modules are enabled. With none, one or all five enabled, the
        // layout stays as it is.
        if (_enabledModulesCount > 1 && _enabledModulesCount < 5) {
            if (_moduleMap.get(InterModuleConstants.NEWS.getModuleName()).isEnabled) {
                ModuleHolder holderInFirstRow = null;
                // Walks the slots in order and remembers the first disabled holder. On reaching an
                // enabled News with an earlier hidden slot, it copies News's label, icon, tag and
                // result into that slot and hides the News slot. For example, with library and
                // directory absent, maps, courses and news are enabled (count 3). Slot 2 is then
                // the first hidden slot, so News shows in slot 2 and slot 5 is hidden.
                for (int ii = 0; ii < _moduleNames.length; ++ii) {
                    String moduleName = _moduleNames[ii];
                    ModuleHolder holder = _moduleMap.get(moduleName);
                    if (holder.isEnabled) {
                        if (moduleName.equalsIgnoreCase(InterModuleConstants.NEWS.getModuleName()) && holderInFirstRow != null) {
                            holderInFirstRow.label.setText(holder.label.getText());
                            holderInFirstRow.label.setVisibility(View.VISIBLE);
                            holderInFirstRow.icon.setBackgroundDrawable(holder.icon.getBackground());
                            // This tag makes a click on the moved slot resolve to the News holder
                            // in _moduleMap.
                            holderInFirstRow.icon.setTag(InterModuleConstants.NEWS.getModuleName());
                            holderInFirstRow.icon.setVisibility(View.VISIBLE);
                            holderInFirstRow.viewHolderLayout.setVisibility(View.VISIBLE);
                            holderInFirstRow.result = RowSearchWidgetActivity.RESULT_NEWS_SELECTED;
                            holderInFirstRow.isEnabled = true;
                            
                            holder.icon.setVisibility(View.GONE);
                            holder.label.setVisibility(View.GONE);
                            holder.viewHolderLayout.setVisibility(View.GONE);
                            // The News holder is marked disabled but keeps its map entry and
                            // result, which the moved slot's click lookup depends on.
                            holder.isEnabled = false;
                            break;
                        }
                    } else if (holderInFirstRow == null) {
                        holderInFirstRow = holder;
                    }
                }
            }
        }
    }
    
    //===========================================================
    // Helper/Static classes
    //===========================================================
    
    class ModuleHolder {
        
        ImageView icon;
        TextView label;
        LinearLayout viewHolderLayout;
        int result;
        boolean isEnabled;
        
        /**
         * Every icon gets the listener and its name tag, even when its slot is hidden. An absent
         * module gets RESULT_NOTHING_SELECTED and is left out of the count.
         */
        public ModuleHolder(String moduleId, String name, ImageView icon, TextView label,
                LinearLayout viewHolder, AppDescriptor appDescriptor, OnClickListener listener, int result) {
            this.icon = icon;
            this.icon.setOnClickListener(listener);
            this.icon.setTag(name);
            this.label = label;
            viewHolderLayout = viewHolder;
            if (!appDescriptor.containsModuleInCurrentCampus(moduleId)) {
                this.icon.setVisibility(View.GONE);
                this.label.setVisibility(View.GONE);
                viewHolderLayout.setVisibility(View.GONE);
                this.result = RowSearchWidgetActivity.RESULT_NOTHING_SELECTED;
                this.isEnabled = false;
            } else {
                this.result = result;
                this.isEnabled = true;
                // ModuleHolder is an inner class, so it can update the enclosing activity's count
                // directly.
                ++_enabledModulesCount;
            }
        }
    }
    
}
