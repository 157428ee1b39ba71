/*
 * Attribute bean that renders itself as a row on a details screen and, when tapped, sends its link
 * to the matching handler. getTableRow inflates the layout that getRowLayout picks and wires the
 * listener from getOnClickListener only for positive link types. That listener calls
 * handleLinkEvent, which takes its target from getUrlValue. For maps and directory links,
 * getUrlValue strips a custom scheme and prefers certain query parameters; other link types defer
 * to the superclass.
 */
package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.activity.DetailsTCAttributeActivity;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicFireOffIntentUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.ArrayList;

public class DetailsTCAttribute extends TCAttribute implements DetailsAttributeInterface {
	
	public DetailsTCAttribute() {
		super();
	}
	
	/**
	 * Returns a BeanFactory whose newBean creates a fresh DetailsTCAttribute on each call, so
	 * generic bean-building code produces this subclass.
	 */
	public static BeanFactory getFactory() {
		return new BeanFactory() {
			@Override
			public Object newBean() {
				return new DetailsTCAttribute();
			}
		};
	}
	
	/**
	 * Fills every field in one call; each child is appended through addChild, and a null child
	 * list is skipped.
	 */
	public void setAll(String label, String value, String url, int type, int linkType, ArrayList<? extends DetailsTCAttribute> childAttributes) {
		setLabel(label);
		setValue(value);
		setUrl(url);
		setType(type);
		setLinkType(linkType);
		if(childAttributes != null) {
			for(DetailsTCAttribute child : childAttributes) {
				addChild(child);
			}
		}
	}
	
	protected int getRowLayout() {
		// A non-blank value selects the horizontal label/value layout; a blank or null value uses
		// the label-only layout.
		if(_value != null && !StringUtils.isBlank(_value)) {
			return R.layout.details_attribute_horizontal_labelvalue;
		} else {
			return R.layout.details_attribute_label;
		}
	}
	
	/**
	 * Create a TableRow showing the attribute's label and value
	 * @param serviceContext The context from which to create the TableRow
	 * @return TableRow The constructed TableRow, or null if label and value are both blank
	 */
	@Override
	public TableRow getTableRow(Context serviceContext) {
		String label = getLabel();
		String value = getValue();
		TableRow subTr = null;
		// When label and value are both blank, no view is built and null is returned, so callers
		// must skip a null row.
		if(!StringUtils.isBlank(label) || !StringUtils.isBlank(value)) {
			TableRow tr = new TableRow(serviceContext);
			// The row is inflated against tr only for its layout params (attachToRoot false);
			// subTr, not tr, is the row returned.
			subTr = (TableRow) LayoutInflater.from(serviceContext).inflate(getRowLayout(), tr, false);
			TextView tv = (TextView) subTr.findViewById(R.id.details_attribute_label);
			if(tv != null) {
				if(StringUtils.isBlank(label)) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setText(getLabel());
				}
			}
			TextView tvValue = (TextView) subTr.findViewById(R.id.details_attribute_value);
			if(tvValue != null) {
				if(StringUtils.isBlank(value)) {
					tvValue.setVisibility(View.GONE);
				} else {
					// The value is parsed as HTML, so any markup in it is rendered rather than
					// shown literally.
					tvValue.setText(Html.fromHtml(value));
				}
			}
			// A link type of zero or below means no link: the caret is hidden and no click handler
			// or selector background is set.
			if(getLinkType() <= 0) {
				ImageView caret = (ImageView) subTr.findViewById(R.id.caret);
				caret.setVisibility(View.GONE);
			} else {
				subTr.setOnClickListener(getOnClickListener());
				int backgroundId = R.drawable.selector_details_attribute;
				Drawable backgroundDrawable = serviceContext.getResources().getDrawable(backgroundId);
				subTr.setBackgroundDrawable(backgroundDrawable);
			}
		}
		return subTr;
	}

	@Override
	public String getUrlValue() {
		String url = null;
		switch(getLinkType()) {
			case MAPS: // maps link
				String mapsPath = StringUtils.replace(_url, "tcmaps://", "");
				Uri mapsUri = Uri.parse(mapsPath);
				url = mapsUri.getQueryParameter("address");
		    	if(StringUtils.isBlank(url)) {
		    		url = mapsUri.getQueryParameter("search");
		    		if(StringUtils.isBlank(url)) {
		    			url = mapsUri.getQueryParameter("display");
		    			if(StringUtils.isBlank(url)) {
		    				url = mapsPath;
		    			}
		    		}
		    	}
				break;
			case DIRECTORY: // directory link
				String directoryPath = StringUtils.replace(_url, "tcdirectory://", "");
				Uri directoryUri = Uri.parse(directoryPath);
				url = directoryUri.getQueryParameter("search");
		    	if(StringUtils.isBlank(url)) {
		    		url = directoryUri.getQueryParameter("display");
		    		if(StringUtils.isBlank(url)) {
		    			url = directoryPath;
		    		}
		    	}
				break;
			default:
				url = super.getUrlValue();
				break;
		}
		return url;
	}
		
	protected final View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is taken from the clicked view at tap time, so the listener keeps no
				// context of its own.
				Context context = v.getContext();
				handleLinkEvent(context);
			}
		};
	}
	

	protected void handleLinkEvent(Context context) {
		// Most cases use the extracted URL; email uses the raw value, and maps and directory pass
		// both.
		String url = this.getUrlValue();
		String value = this.getValue();

		switch(getLinkType()) {
			case WEB_URL:
			case IMAGE_URL: // web links
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				} catch(Exception e) {
					// If the view intent cannot start, for example because no app handles it, a
					// toast is shown and the error is logged instead of crashing.
					Toast.makeText(context, context.getString(TCR.getString("unable_to_launch_browser", R.string.unable_to_launch_browser)), Toast.LENGTH_LONG).show();
					Logger.error("Unable to launch Browser", e);
				}
				break;
			case EMAIL: // e-mail
				MosaicFireOffIntentUtil.sendEmail(context, value);
				break;
			case PHONE: // phone
				MosaicFireOffIntentUtil.dialPhone(context, url);
				break;
			case SMS: // sms
				MosaicFireOffIntentUtil.sendSms(context, url, null);
				break;
			case MAPS: // maps
				InterModuleConstants.kickToMapsLinking(context, url, value, "action_linking");
				break;
			case DIRECTORY: // directory
				InterModuleConstants.kickToDirectorySearch(context, url, value, "action_linking");
				break;
			case VIDEO_URL: // video
				MosaicFireOffIntentUtil.openVideoUrl(context, url);
				break;
			case AUDIO_URL: // audio
				MosaicFireOffIntentUtil.openAudioUrl(context, url, "", 0);
				break;
			case DATA_HTTP:
			case DATA_HTTPS: // internal links
				// Internal data links open DetailsTCAttributeActivity, with the label as TITLE and
				// the extracted URL as URL_FOR_API_CALL.
				Intent intent = new Intent(context, DetailsTCAttributeActivity.class);
				intent.putExtra("TITLE", getLabel());
				intent.putExtra("URL_FOR_API_CALL", url);
				context.startActivity(intent);
				break;
			case ADDRESS: // address
				MosaicFireOffIntentUtil.goToAddress(context, url);
				break;
			// Link types not listed above do nothing on tap.
			default:
				break;
		}
	}
}
