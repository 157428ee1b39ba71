package com.melnofen.android.core.listview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melnofen.android.core.util.StringUtils;

/**
 * Creates a simple confirm dialog with customizable title, text, buttons and actions.
 */
public class ConfirmDialog extends AlertDialog
{
	/**
	 * Create a new {@code ConfirmDialog} with given parameters
	 * 
	 * @param context the context to use
	 * @param titleStringResID string resource ID for dialog title
	 * @param messageStringResID string resource ID for dialog message
	 * @param isCancelable boolean value to decide if the dialog can be cancelled or not
	 * @param positiveButtonTextStringResID string resource ID for positive button text
	 * @param positiveButtonListener the listener called on positive button click
	 * @param negativeButtonTextStringResID string resource ID for negative button text
	 * @param negativeButtonListener the listener called on negative button click
	 */
	public ConfirmDialog(Context context, int titleStringResID, int messageStringResID, boolean isCancelable,
						int positiveButtonTextStringResID, DialogInterface.OnClickListener positiveButtonListener,
						int negativeButtonTextStringResID, DialogInterface.OnClickListener negativeButtonListener)
	{
		super(context);
		
		if (messageStringResID == 0 || positiveButtonTextStringResID == 0 || positiveButtonListener == null)
		{
			throw new IllegalArgumentException("Illegal value(s) passed");
		}
		
		this.setMessage(context.getString(messageStringResID));
		this.setCancelable(isCancelable);
		
		this.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(positiveButtonTextStringResID), positiveButtonListener);
		
		if (titleStringResID != 0)
		{
			this.setTitle(titleStringResID);
		}
		
		if (negativeButtonTextStringResID != 0 && negativeButtonListener != null)
		{
			this.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(negativeButtonTextStringResID), negativeButtonListener);
		}		
	}
	

	/**
	 * Create a new {@code ConfirmDialog} with given parameters.
	 * 
	 * This version takes the message and button texts as strings.
	 * 
	 * @param context the context to use
	 * @param titleStringResID string resource ID for dialog title
	 * @param message the text message in dialog body
	 * @param isCancelable boolean value to decide if the dialog can be cancelled or not
	 * @param positiveButtonText the text for the positive button
	 * @param positiveButtonListener the listener called on positive button click
	 * @param negativeButtonText the text for the negative button
	 * @param negativeButtonListener the listener called on negative button click
	 */
	public ConfirmDialog(Context context, int titleStringResID, String message, boolean isCancelable,
						String positiveButtonText, DialogInterface.OnClickListener positiveButtonListener, 
						String negativeButtonText, DialogInterface.OnClickListener negativeButtonListener)
	{
		super(context);
		
		if (StringUtils.isBlank(message) || StringUtils.isBlank(positiveButtonText) || positiveButtonListener == null)
		{
			throw new IllegalArgumentException("Illegal value(s) passed");
		}
		
		this.setMessage(message);
		this.setCancelable(isCancelable);
		this.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener);
		
		if (titleStringResID != 0)
		{
			this.setTitle(titleStringResID);
		}
		
		if (StringUtils.isNotBlank(negativeButtonText) && negativeButtonListener != null)
		{
			this.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener);
		}
	}
}
