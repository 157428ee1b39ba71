/*
 * Holds one campus's display settings, feature flags and modules, which are filled in through
 * setters and read back by the app descriptor. Modules sit in an insertion-ordered map keyed by
 * module ID, so a later module with the same ID replaces the earlier one but keeps its original
 * position. The about and support labels are turned into text only when asked for, using the
 * stored Context and a TCR string lookup, and are null when their flag is off.
 */
package com.melnofen.android.mosaic_shared.data;

import android.content.Context;

import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Collection;
import java.util.LinkedHashMap;

public class Campus {
    private String _campusID;
    private String _campusFullName;
    /**
     * Raw comma-separated option string; AppDescriptor.getCampusSpringboardBgOptions splits it,
     * reading numbers as the bottom offset and Gravity constant names as the logo gravity.
     */
    private String _campusSpringBgOptions;
    private String _campusColor;
    private String _defaultAreaCode;
    private String _aboutLink;
    private String _supportEmail;
    private String _campusTimeZone;
    private boolean _campusHasIcon;
    private boolean _disableLandOnSpringBoard = false;
    private boolean _poweredByBlackboard = false;
    private boolean _madeWithLove = false;
    private boolean _hasWelcomeImage = false;
    private boolean _hasAboutLabel = false;
    private boolean _hasSupportLabel = false;
    private boolean _hasOptInDialog = false;

    private LinkedHashMap<String, Module> _moduleMap = null;
    /**
     * Kept only to resolve label strings in getCampusAboutLabel and getCampusSupportLabel.
     */
    private Context _context;

    public Campus(Context context) {
        _context = context;
        _moduleMap = new LinkedHashMap<String, Module> ();
    }

    public void setOptInDialog(boolean optInDialog) {
        _hasOptInDialog = optInDialog;
    }
    public boolean getOptInDialog() {
        return _hasOptInDialog;
    }

    public void setHasWelcomeImage(boolean hasWelcome) {
        _hasWelcomeImage = hasWelcome;
    }

    public boolean hasWelcomeImage() {
        return _hasWelcomeImage;
    }

    public void setCampusHasIcon(boolean campusHasIcon) {
        _campusHasIcon = campusHasIcon;
    }

    public boolean getCampusHasIcon(){
        return _campusHasIcon;
    }

    public void setCampusID(String id){
        _campusID = id;
    }

    public String getCampusID(){
        return _campusID;
    }

    public void setCampusName(String name){
        _campusFullName = name;
    }

    /**
     * School.addCampus keys its campus map by this name, so changing the name after the campus is
     * added leaves the map key stale.
     */
    public String getCampusName(){
        return _campusFullName;
    }

    public void setCampusTimeZone( String timeZone) {
        _campusTimeZone = timeZone;
    }

    public String getCampusTimeZone() {
        return _campusTimeZone;
    }

    public void setCampusSpringboardBgOptions( String options) {
        _campusSpringBgOptions = options;
    }

    public String getCampusSpringboardBgOptions() {
        return _campusSpringBgOptions;
    }

    public void setCampusAreaCode( String campusAreaCode) {
        _defaultAreaCode = campusAreaCode;
    }

    public String getCampusAreaCode() {
        return _defaultAreaCode;
    }

    public void setHideLandOnSpringboard(boolean disableLandOnSpringBoard) {
        _disableLandOnSpringBoard = disableLandOnSpringBoard;
    }

    public boolean getHideLandOnSpringboard() {
        return _disableLandOnSpringBoard;
    }

    public void setCampusColor(String backgroundColor) {
        _campusColor = backgroundColor;
    }

    public String getCampusColor() {
        return _campusColor;
    }

    public void setCampusAboutLink(String aboutLink) {
        _aboutLink = aboutLink;
    }

    public String getCampusAboutLink() {
        return _aboutLink;
    }

    public void setCampusHasAboutLabel( boolean hasAboutLabel) {
        _hasAboutLabel = hasAboutLabel;
    }

    public String getCampusAboutLabel() {
        // The resource id comes from TCR.getString, given the key and the bundled default id; the
        // result is null rather than text when the flag is unset.
        return _hasAboutLabel ? _context.getString( TCR.getString( "aboutLinkLabel", R.string.aboutLinkLabel)) : null;
    }

    public void setCampusSupportEmail( String supportEmail) {
        _supportEmail = supportEmail;
    }

    public String getCampusSupportEmail() {
        return _supportEmail;
    }

    public void setCampusHasSupportLabel( boolean hasSupportLabel) {
        _hasSupportLabel = hasSupportLabel;
    }

    public String getCampusSupportLabel() {
        // Same lookup as the about label but with the support key; null when the flag is off.
        return _hasSupportLabel ? _context.getString( TCR.getString( "supportLinkLabel", R.string.supportLinkLabel)) : null;
    }

    public void setPoweredByBB( boolean poweredByBB) {
        _poweredByBlackboard = poweredByBB;
    }

    public boolean getPoweredByBB() {
        return _poweredByBlackboard;
    }

    public void setMadeWithLove( boolean madeWithLoveByBB) {
        _madeWithLove = madeWithLoveByBB;
    }

    public boolean getMadeWithLove() {
        return _madeWithLove;
    }

    /**
     * A null ID is a valid LinkedHashMap key, so such a module is still stored and can be found
     * with getModule(null).
     */
    public void addModule( Module module) {
        String moduleID = module.getID();
        _moduleMap.put( moduleID, module);
    }

    public boolean hasModule(String moduleID) {
        return _moduleMap.containsKey( moduleID);
    }

    /**
     * Unknown IDs give null, and AppDescriptor passes that on to its callers unchecked.
     */
    public Module getModule(String moduleID) {
        if ( _moduleMap.containsKey( moduleID) )
            return _moduleMap.get( moduleID);
        else
            return null;
    }

    /**
     * A live view of the map, not a copy: it reflects later addModule calls, and removing from it
     * removes modules.
     */
    public Collection<Module> getModuleList() {
        return _moduleMap.values();
    }


}
