/*
 * Builds the drawables used as backgrounds for the springboard, its loading screen and the about
 * screen, and assigns them to a given LinearLayout. Every colour and image id comes from a TCR
 * lookup that takes a key name plus an R resource id. The three private helpers each build a
 * three-colour top-to-bottom gradient. The about screen uses its gradient alone, while the two
 * springboard setups stack an image over their gradient in a LayerDrawable.
 */
package com.melnofen.android.central.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.melnofen.android.central.R;
import com.melnofen.android.core.util.DisplayUtils;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * Sets up the springboard, loading and about screen backgrounds
 */
public class BackgroundUtil {

    private static GradientDrawable getSpringboardGradient(Context context) {
        Resources resources = context.getResources();
        int topGradientColor = resources.getColor(TCR.getColor("springboardGradientStart", R.color.springboardGradientStart));
        int centerGradientColor = resources.getColor(TCR.getColor("springboardGradientCenter", R.color.springboardGradientCenter));
        int bottomGradientColor = resources.getColor(TCR.getColor("springboardGradientEnd", R.color.springboardGradientEnd));
        // Colours run top, center, bottom; GradientDrawable spaces them evenly, so the center
        // colour sits at half height.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topGradientColor, centerGradientColor, bottomGradientColor});
    }

    private static GradientDrawable getAboutGradient(Context context) {
        Resources resources = context.getResources();
        int aboutStartColor = resources.getColor(TCR.getColor("aboutGradientStart", R.color.aboutGradientStart));
        int aboutCenterColor = resources.getColor(TCR.getColor("aboutGradientCenter", R.color.aboutGradientCenter));
        int aboutEndColor = resources.getColor(TCR.getColor("aboutGradientEnd", R.color.aboutGradientEnd));
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{aboutStartColor, aboutCenterColor, aboutEndColor});
    }

    private static GradientDrawable getSpringboardLoadingGradient(Context context) {
        Resources resources = context.getResources();

        // Uses the four-argument getColor form, unlike the other two gradients; the same form is
        // used for the launch image below.
        int launchStartColor = resources.getColor(TCR.getColor("launchImageGradientStart", "", "", R.color.launchImageGradientStart));
        int launchCenterColor = resources.getColor(TCR.getColor("launchImageGradientCenter", "", "", R.color.launchImageGradientCenter));
        int launchEndColor = resources.getColor(TCR.getColor("launchImageGradientEnd", "", "", R.color.launchImageGradientEnd));

        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{launchStartColor, launchCenterColor, launchEndColor});
    }

    public static void setupSpringboardLoadingBackground(Context context, LinearLayout layout) {
        int navLogoId = TCR.getDrawable("launch_image", "", "", R.drawable.launch_image);
        // The cast requires the resource to be a bitmap; any other drawable type throws
        // ClassCastException here. setGravity exists only on BitmapDrawable, which is why the cast
        // is made.
        BitmapDrawable navigationLogo = (BitmapDrawable) context.getResources().getDrawable(navLogoId);
        // With a gravity other than fill, the bitmap is drawn at its own size in the middle rather
        // than stretched over the layout.
        navigationLogo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        GradientDrawable gradient = getSpringboardLoadingGradient(context);
        // Layers draw in array order, so the gradient is the backdrop and the image is painted
        // over it.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {gradient, navigationLogo});
        layout.setBackgroundDrawable(layerDrawable);
    }

    public static void setupSpringboardBackground(Context context, AppDescriptor appDescriptor, LinearLayout layout) {
        // Options are looked up for the current campus; a null result selects the hard-coded
        // defaults below.
        AppDescriptor.SpringboardBgOptions springboardBgOptions = appDescriptor.getCampusSpringboardBgOptions(appDescriptor.getCurrentCampus());
        int gravity;
        int bottomOffset;
        if (springboardBgOptions != null) {
            gravity = springboardBgOptions.getLogoGravity();
            bottomOffset = springboardBgOptions.getBottomOffset();
        } else {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // default when the campus has no options: bottom-center
            // Offset is in dip and is converted to pixels when the inset is applied.
            bottomOffset = 30;
        }

        GradientDrawable gradient = getSpringboardGradient(context);

        int bottomLogoId = TCR.getDrawable("springboard_background_logo", R.drawable.noimage);
        BitmapDrawable bottomLogo = (BitmapDrawable) context.getResources().getDrawable(bottomLogoId);
        // The gravity decides where the logo sits inside its layer's bounds, which the inset below
        // shrinks from the bottom.
        bottomLogo.setGravity(gravity);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradient, bottomLogo});
        // Layer index 1 is the logo. Only its bottom edge is inset, so a bottom-aligned logo sits
        // bottomOffset dip above the layout's bottom edge. For example, the default 30 dip becomes
        // 60 px on a screen where one dip equals two pixels.
        layerDrawable.setLayerInset(1, 0, 0, 0, (int) DisplayUtils.dipToPixels(context, bottomOffset));
        layout.setBackgroundDrawable(layerDrawable);
    }

    public static void setupAboutScreenBackground(Context context, LinearLayout layout) {
        // Plain gradient with no image layer.
        layout.setBackgroundDrawable(getAboutGradient(context));
    }

}
