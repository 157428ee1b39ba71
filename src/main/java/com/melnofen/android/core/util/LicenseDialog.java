package com.melnofen.android.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that shows a list of third-party licenses.  It is populated from an array of library names
 * (corresponding to the "component" value in a license object) and their licenses (corresponding to 
 * the "license" value in a license object)
 *
 */
public class LicenseDialog {
	
	/** 
	 * Show a dialog with a list of third-party licenses
	 * @param context
	 * @param components -- names of the third party components
	 * @param licenses -- the corresponding licenses of the components
	 */
	public static void showLicenses(Context context, String[] components, String[] licenses) {
		ListView lv = new ListView(context);
		
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setView(lv)
			.setTitle(R.string.third_party_licenses)
			.setPositiveButton(R.string.ok, null)
			.create();
		
		// move data into a list of License objects
		List<License> licensesList = new ArrayList<License>();
		for (int i=0; i<components.length; i++) {
			License l = new License();
			l.component = components[i];
			l.license = licenses[i];
			licensesList.add(l);
		}

		LicenseAdapter adapter = new LicenseAdapter(context, licensesList);
		lv.setAdapter(adapter);
		
		dialog.show();
	}
	
	private static class LicenseAdapter extends ArrayAdapter<License> {

		LayoutInflater inflater;
		
		public LicenseAdapter(Context context, List<License> objects) {
			super(context, 0, objects);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.license_list_item, parent, false);
				convertView.setEnabled(false);
			}
			
			TextView componentTV = (TextView)convertView.findViewById(R.id.component);
			TextView licenseTV = (TextView)convertView.findViewById(R.id.license);
			
			License l = getItem(position);
			componentTV.setText(l.component);
			licenseTV.setText(l.license);
			licenseTV.setMovementMethod(LinkMovementMethod.getInstance());
			return convertView;
		}
		
	}
	

	private static class License {
		String component;
		String license;
	}
}
