package com.melnofen.android.mosaic_shared.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.HashMap;

/**
 * A module entry with a parcelable form. writeToParcel and the Parcel constructor must stay in the
 * same field order.
 */
public class Module implements Parcelable {
    private String _moduleID;
    private String _moduleName;
    private int _imageRef;
    private int _labelRef;
    private Intent _intent;
    private HashMap<String, Object> _moduleConfigurations;

    public Module() { }

    /**
     * Reads name, ID, image ref, label ref, intent, then the config bundle, mirroring
     * writeToParcel. Changing one order without the other misreads every later field.
     */
    public Module(Parcel source) {

        _moduleName = source.readString();
        _moduleID = source.readString();
        _imageRef = source.readInt();
        _labelRef = source.readInt();
        _intent = source.readParcelable(Intent.class.getClassLoader());

        // The config map travels as a Serializable under "map", so every stored value must itself
        // be Serializable.
        Bundle bundle = source.readBundle();
        @SuppressWarnings("unchecked")
        HashMap<String,Object> map = (HashMap<String, Object>) bundle.getSerializable("map");

        // copy the parcel data into our own map.
        _moduleConfigurations = new HashMap<String, Object>();
        _moduleConfigurations.putAll( map);
    }
    
    /**
     * Unlike the no-arg constructor, this one always leaves a usable config map.
     */
    public Module(int logoRef, int labelRef, Intent intent, String moduleName, String moduleID) {
        // make sure this map is initialized.
        _moduleConfigurations = new HashMap<String, Object>();

        _imageRef = logoRef;
        _labelRef = labelRef;
        _intent = intent;
        _moduleName = moduleName;
        _moduleID = moduleID;
    }
    public String getName() {
        return _moduleName;
    }

    public String getID(){return _moduleID;}

    /**
     * This returns true if the hash map contains this String config item
     *
     * @param key the string key to search for
     */
    public boolean containsConfiguration( String key) {
        return _moduleConfigurations.containsKey( key);
    }

    /**
     * @param key the key used to store to the map
     * @param value the Object to store in the map
     */
    public void addModuleConfiguration( String key, Object value) {
        _moduleConfigurations.put(key, value);
    }

    /**
     * @param key the key used to store to the map
     * @return the Object stored in the map
     */
    public Object getModuleConfiguration( String key) {
        return _moduleConfigurations.get( key);
    }

    /**
     * Return the resource id of the "logo" image
     */
    public int getImageRef() {
        return _imageRef;
    }

    /**
     * Return the resource id of the "alt-text" for the logo image
     */
    public int getLabelRef() {
        return _labelRef;
    }

    /** Unique keyname used appropriately */
    public String getInternalHandle() {
        // Returns the module name, not the module ID.
        return _moduleName;
    }

    /**
     * Requires getLabelRef to be a valid string resource id.
     */
    public String getLabelStr(Context context) {
        return context.getString( getLabelRef());
    }

    /** How is this action to be launched */
    public Intent getIntent() {
        return _intent;
    }

    @Override
    public String toString() {
        return "SpringboardActionBean{" +
                "_internalHandle='" + _moduleName + '\'' +
                ", _labelRef=" + _labelRef +
                ", _intent=" + _intent +
                '}';
    }

    /**
     * This returns a string resource ref to the startup/enable-action dialog for this action
     *
     * @return - int - a resource id to a string
     */
    public int getDialogText() {
        // These dialog strings do not depend on the module, so every module returns the same ids.
        return TCR.getString( "startupText", R.string.startupText);
    }

    /**
     * This returns a string resource ref to the accept startup/enable-action button
     *
     * @return - int - a resource id to a string
     */
    public int getDialogAcceptLabel() {
        return TCR.getString( "startupTextYesButton", R.string.startupTextYesButton);
    }

    /**
     * This returns a string resource ref to the decline-enable-action button
     *
     * @return - int - a resource id to a string
     */
    public int getDialogDeclineLabel() {
        return TCR.getString( "startupTextNoButton", R.string.startupTextNoButton);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString(_moduleName);
        dest.writeString(_moduleID);
        dest.writeInt(_imageRef);
        dest.writeInt(_labelRef);
        dest.writeParcelable(_intent, flags);

        Bundle bundle = new Bundle();
        bundle.putSerializable("map", _moduleConfigurations);
        dest.writeBundle(bundle);
    }
    public static final Parcelable.Creator<com.melnofen.android.mosaic_shared.data.Module> CREATOR = new Parcelable.Creator<com.melnofen.android.mosaic_shared.data.Module>() {
        public com.melnofen.android.mosaic_shared.data.Module createFromParcel(Parcel source) {
            return new com.melnofen.android.mosaic_shared.data.Module(source);
        }

        public com.melnofen.android.mosaic_shared.data.Module[] newArray(int size) {
            return new com.melnofen.android.mosaic_shared.data.Module[size];
        }
    };

}
