/*
 * Anything that can render itself as one table row in a details card.
 */
package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.widget.TableRow;

public interface DetailsAttributeInterface {
	public TableRow getTableRow(Context serviceContext);
}
