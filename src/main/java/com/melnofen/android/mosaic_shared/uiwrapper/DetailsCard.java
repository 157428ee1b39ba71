/*
 * Collects a title and a list of row-producing attributes, then builds a fresh card view from them
 * on each getLayout call. The title and its divider are shown only when the name is not blank. A
 * table is added only when attributes exist.
 */
package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;

import java.util.List;

public class DetailsCard {

	protected String _name = "";
	protected List<DetailsAttributeInterface> _attributes = CollectionUtils.newList();
	
	public void setName(String name) {
		_name = name;
	}

	public void addAttribute(DetailsAttributeInterface attribute) {
		_attributes.add(attribute);
	}

	public void addAttributes(List<? extends DetailsAttributeInterface> list) {
		_attributes.addAll(list);
	}
	
	public LinearLayout getLayout(Context serviceContext) {
		LinearLayout card = new LinearLayout(serviceContext);
		// Inflates the card template into the new layout so that its title, divider and content
		// container can be looked up by id.
		View.inflate(serviceContext, R.layout.details_card_view, card);
		TextView tv;
		ImageView iv;
		if(!StringUtils.isBlank(_name)) {
			tv = (TextView) card.findViewById(R.id.details_card_title);
			tv.setVisibility(View.VISIBLE);
			tv.setText(_name);
			iv = (ImageView) card.findViewById(R.id.details_card_divider);
			iv.setVisibility(View.VISIBLE);
		}
		if(_attributes.size() > 0) {
			 TableLayout.LayoutParams tableLayoutParams =
					 new TableLayout.LayoutParams(
							 TableLayout.LayoutParams.MATCH_PARENT,
							 TableLayout.LayoutParams.MATCH_PARENT);
			TableLayout contentTable = new TableLayout(serviceContext);
			contentTable.setLayoutParams(tableLayoutParams);
			for(int i = 0; i < _attributes.size(); i++) {
				DetailsAttributeInterface attribute = _attributes.get(i);
				// Null attributes are logged and skipped rather than failing the whole card.
				if(attribute == null) {
					Logger.error("Attribute was null! ");
				} else {
					TableRow tr = attribute.getTableRow(serviceContext);
					// Rows are padded 20 on the sides and bottom. Because i counts attributes, no
					// row gets top padding if the first attribute is null or yields no row.
					if(tr != null) {
						// top padding only on the first row
						tr.setPadding(20, (i == 0 ? 20 : 0), 20, 20);
						contentTable.addView(tr);
					}
				}
			}
			LinearLayout layout = (LinearLayout) card.findViewById(R.id.details_card_layout);
			layout.addView(contentTable);
		}
		return card;
	}
}
