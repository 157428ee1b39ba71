/*
 * Shows app dialogs: a one-time opt-in dialog and confirmation dialogs built on ConfirmDialog. The
 * opt-in flow reads the displayed flag from the application's AndroidPrefs and shows a
 * non-cancelable dialog. EnableOnCheckListener ties the continue button's enabled state to the
 * accept checkbox, and OptInDismissListener saves the flag and closes the dialog. Message dialogs
 * use DismissListener, and confirm dialogs use StartActivityListener for the default button.
 */
package com.melnofen.android.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melnofen.android.core.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.listview.ConfirmDialog;

public class DialogHelper
{
  public static void showOptInDialog(Activity owner)
  {
    // If the dialog hasn't been displayed yet, show it.
    AndroidPrefs prefs = BbApplication.getInstance().getAndroidPrefs();
    if(!prefs.hasOptInDialogBeenDisplayed())
    {
      LayoutInflater inflater = (LayoutInflater)owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(R.layout.dialog_opt_in, (ViewGroup)owner.findViewById(R.id.layout_root));
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner);
      dialogBuilder.setView(view);
      AlertDialog dialog = dialogBuilder.create();
      // Back presses and outside touches cannot cancel it, so in this code the continue button is
      // the only way to close it.
      dialog.setCancelable(false);
      dialog.show();

      Button button = (Button)view.findViewById(R.id.continue_button);
      button.setOnClickListener(new OptInDismissListener(dialog, prefs));
      CheckBox checkbox = (CheckBox)view.findViewById(R.id.accept);
      checkbox.setOnCheckedChangeListener(new EnableOnCheckListener(button));
    }
  }

  private static void showDialog(Context context, int title, String message, int button)
  {
    DialogInterface.OnClickListener defaultListener = new DismissListener();
    // The dialog gets one button, labeled from the given string resource, that dismisses it; the
    // second label and listener are passed as null.
    new ConfirmDialog(context, title, message, false, context.getString(button), defaultListener, null, null).show();
  }

  public static void showMessage(Context context, String message)
  {
    showDialog(context, 0, message, R.string.ok);
  }

  public static void showConfirmThenStart(Context context, String message,
                                          String defaultLabel, String cancelLabel, Intent intent)
  {
    DialogInterface.OnClickListener startListener = new StartActivityListener(context, intent);
    DialogInterface.OnClickListener cancelListener = new CancelListener();
    new ConfirmDialog(context, 0, message, false,
      defaultLabel, startListener, cancelLabel, cancelListener).show();
  }

  private static class EnableOnCheckListener implements CompoundButton.OnCheckedChangeListener
  {
    private Button button;

    public EnableOnCheckListener(Button button_)
    {
      button = button_;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
      // The button is enabled exactly while the box is checked, and unchecking disables it again.
      if(isChecked) button.setEnabled(true);
      else button.setEnabled(false);
    }
  }

  private static class OptInDismissListener implements View.OnClickListener
  {
    private Dialog _dialog;
    private AndroidPrefs _prefs;

    public OptInDismissListener(Dialog dialog, AndroidPrefs prefs)
    {
      _dialog = dialog;
      _prefs = prefs;
    }

    @Override
    public void onClick(View v)
    {
      // Saving the flag before cancelling makes every later showOptInDialog call skip the dialog.
      _prefs.setIsOptInDialogAsDisplayed();
      _dialog.cancel();
    }
  }
}
