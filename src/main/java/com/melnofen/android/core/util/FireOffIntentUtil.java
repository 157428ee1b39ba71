/*
 * Each method builds one implicit intent and starts it from the given context, leaving the choice
 * of app to the system.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a link on to the app that handles it: browser, e-mail, dialer, messaging or maps.
 */
public class FireOffIntentUtil
{
  public static void openWebUrl(Context context, String url)
  {
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  public static void sendEmail(Context context, String address)
  {
    context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
  }

  public static void dialPhone(Context context, String number)
  {
    context.startActivity(DialIntents.createDialIntent(number));
  }

  public static void sendSms(Context context, String number, String body)
  {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
    // A null body leaves the extra out, so only the number is passed.
    if(body != null) intent.putExtra("sms_body", body);
    context.startActivity(intent);
  }

  public static void goToAddress(Context context, String address)
  {
    // The address is encoded into the query so spaces and reserved characters survive. The 0,0
    // coordinates are the form a geo URI takes when only a search query is given.
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
  }
}
