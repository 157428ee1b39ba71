/*
 * Renders a single text message as a details-table row by inflating a row layout and setting its
 * text view.
 */
package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.mosaic_shared.R;

public class DetailsMessageAttribute implements DetailsAttributeInterface {

	private String _message;
		
	public DetailsMessageAttribute(String message) {
		_message = message;
	}
	
	@Override
	public TableRow getTableRow(Context serviceContext) {
		int layout = R.layout.details_attribute_message;
		TableRow tr = new TableRow(serviceContext);
		// The new row only supplies layout parameters. The inflated row is returned unattached,
		// with no text if its view is missing.
		TableRow subTr = (TableRow) LayoutInflater.from(serviceContext).inflate(layout, tr, false);
		TextView tv = (TextView) subTr.findViewById(R.id.details_attribute_message);
		if(tv != null) {
			tv.setText(_message);
		}
		return subTr;
	}
}
