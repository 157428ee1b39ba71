/*
 * Starts the Mosaic audio or video player screens, adding these two helpers to the inherited
 * FireOffIntentUtil ones.
 */
package com.melnofen.android.mosaic_shared.util;

import android.content.Context;
import android.content.Intent;

import com.melnofen.android.core.util.FireOffIntentUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicAudioPlayerActivity;
import com.melnofen.android.mosaic_shared.activity.MosaicVideoPlayerActivity;

public class MosaicFireOffIntentUtil extends FireOffIntentUtil {

    public static void openAudioUrl(Context context, String uri, String medianame, int lengthkb) {
        // The media address, display name and size travel as extras under the keys uri, medianame
        // and lengthkb, with lengthkb stored as an int extra.
        Intent i = new Intent(context, MosaicAudioPlayerActivity.class);
        i.putExtra("uri", uri);
        i.putExtra("medianame", medianame);
        i.putExtra("lengthkb", lengthkb);
        context.startActivity(i);
    }

    public static void openVideoUrl(Context context, String uri) {
        // Only the uri extra is sent to the video player.
        Intent i = new Intent(context, MosaicVideoPlayerActivity.class);
        i.putExtra("uri", uri);
        context.startActivity(i);
    }

}
