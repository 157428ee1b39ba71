/*
 * Fills the about screen after super.safeOnCreate has run. Most texts and the logo come from TCR
 * lookups with R resources as fallbacks. For the campus about link and support email, the label is
 * preferred, the raw link is used when there is no label, and the section is hidden when both are
 * empty. The link is stored as the view's tag, and one shared touch listener opens it as a web URL
 * or an email address. The options menu adds one entry that opens the open source license dialog.
 */
package com.melnofen.android.central.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.central.R;
import com.melnofen.android.central.util.BackgroundUtil;
import com.melnofen.android.core.util.LicenseDialog;
import com.melnofen.android.core.util.ReleaseBuild;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.util.MosaicBuildNumber;
import com.melnofen.android.mosaic_shared.util.MosaicFireOffIntentUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * The about page of the springboard
 *
 */
public class AboutActivity extends MosaicFragmentActivity {

	/**
	 * Menu item id for the licenses entry, added in safeOnCreateOptionsMenu and matched in
	 * safeOnOptionsItemSelected.
	 */
	protected static final int ACTION_LICENSES = 9982608;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		BackgroundUtil.setupAboutScreenBackground(this, (LinearLayout) findViewById(R.id.about_screen_container));

        AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);

		((ImageView) findViewById(R.id.about_univ_logo)).setImageResource(TCR.getDrawable("about_logo", R.drawable.about_logo));
		((TextView) findViewById(R.id.about_link_header)).setText(TCR.getString("about_link_header", R.string.about_link_header));
		((TextView) findViewById(R.id.about_email_header)).setText(TCR.getString("about_email_header", R.string.about_email_header));
		((TextView) findViewById(R.id.bb_mobile)).setText(TCR.getString("bb_mobile", R.string.bb_mobile));
        ((TextView) findViewById(R.id.mobile_email_addr)).setText(TCR.getString("mobile_feedback_email", R.string.mobile_feedback_email));
		((TextView) findViewById(R.id.created_by_header)).setText(TCR.getString("created_by", R.string.created_by));
		((TextView) findViewById(R.id.mobile_link)).setText(TCR.getString("mobile_url", R.string.mobile_url));

        Campus currentCampus = appDescriptor.getCurrentCampus();
        String aboutLabel = currentCampus.getCampusAboutLabel();
        String aboutLink = currentCampus.getCampusAboutLink();
        String supportLabel = currentCampus.getCampusSupportLabel();
        String supportLink = currentCampus.getCampusSupportEmail();

        TextView aboutLinkTextView = (TextView) findViewById(R.id.about_link);
        // The tag always holds the link, even when the label is shown. If a label is set but the
        // link is empty, the text still appears and the touch listener finds nothing to open.
        if (StringUtils.isNotEmpty(aboutLabel)) {
            aboutLinkTextView.setText(aboutLabel);
            aboutLinkTextView.setTag(aboutLink);
        } else if (StringUtils.isNotEmpty(aboutLink)) {
            aboutLinkTextView.setText(aboutLink);
            aboutLinkTextView.setTag(aboutLink);
        } else {
            // The listener is still attached below when the section is hidden; the tag stays null,
            // so a touch does nothing.
            findViewById(R.id.about_link_section).setVisibility(View.GONE);
        }
        aboutLinkTextView.setOnTouchListener(_aboutClickListener);

        TextView supportView = (TextView) findViewById(R.id.support_email);
        if (StringUtils.isNotEmpty(supportLabel)) {
            supportView.setText(supportLabel);
            supportView.setTag(supportLink);
        } else if (StringUtils.isNotEmpty(supportLink)) {
            supportView.setText(supportLink);
            supportView.setTag(supportLink);
        } else {
            findViewById(R.id.support_email_section).setVisibility(View.GONE);
        }
        supportView.setOnTouchListener(_aboutClickListener);

        // The campus's made-with-love flag decides whether both build information lines are shown
        // or both are hidden.
        boolean visible = AppDescriptor.getAppDescriptor(this).getCurrentCampus().getMadeWithLove();
        TextView love1 = (TextView) findViewById(R.id.made_with_love);
        TextView love2 = (TextView) findViewById(R.id.made_with_love2);

        if (!visible) {
            love1.setVisibility(View.GONE);
            love2.setVisibility(View.GONE);
        } else {
            love1.setVisibility(View.VISIBLE);
            love1.setText(TCR.getString("build_information", R.string.build_information));
            love2.setVisibility(View.VISIBLE);
            love2.setText(TCR.getString("build_information_line2", R.string.build_information_line2));
        }

        String buildVersion = ReleaseBuild.getVersionName(this);

        TextView buildVersionView = (TextView) findViewById(R.id.build_version);

        if (StringUtils.isEmpty(buildVersion)) {
            buildVersionView.setVisibility(View.GONE);
        } else {
            buildVersionView.setVisibility(View.VISIBLE);
            // TCR.getString returns a resource id here, and that resource is used as a format
            // string with the version name as its argument.
            buildVersionView.setText(getResources().getString(TCR.getString("build_version", R.string.build_version), buildVersion));
        }

        // Joins the build number and commit hash with a hyphen.
        String buildNumber = MosaicBuildNumber.getBuildNumber() + "-" + MosaicBuildNumber.getCommitHash();

        TextView buildNumberView = (TextView)findViewById(R.id.build_number);

        // The joined string always contains at least the hyphen, so only a layout without a
        // build_number view skips this text.
        if (buildNumberView != null && !StringUtils.isEmpty(buildNumber)) {
            buildNumberView.setText(getResources().getString(TCR.getString("build_number", R.string.build_number), buildNumber));
        }
    }

    private View.OnTouchListener _aboutClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // This is the tag set in safeOnCreate, which is null when neither a label nor a link
            // was present.
            String link = (String) ((TextView)v).getTag();
            if (link != null && StringUtils.isNotEmpty(link)) {
                // Any link starting with "http", including "https", opens in the browser; any
                // other non-empty value is passed to sendEmail as an address.
                if (link.startsWith("http")) {
                    MosaicFireOffIntentUtil.openWebUrl(AboutActivity.this, link);
                } else {
                    MosaicFireOffIntentUtil.sendEmail(AboutActivity.this, link);
                }
            }
            // Returning false leaves the touch event unconsumed, so the view's normal touch
            // handling still runs.
            return false;
        }
    };

    @Override
    public boolean safeOnCreateOptionsMenu(Menu menu) {
        // Adds the item with group 0 and order 0; its title is a TCR-resolved resource id.
        menu.add(0, ACTION_LICENSES, 0, getString(TCR.getString("open_source_licenses", R.string.open_source_licenses)));
        return true;
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // show the open source licenses
            case ACTION_LICENSES: {
                // Shows the dialog from two parallel string arrays, component names and license
                // texts.
                LicenseDialog.showLicenses(this,
                        getResources().getStringArray(R.array.component_names),
                        getResources().getStringArray(R.array.licenses));
                return true;
            }
            default:
                // Any other item id is passed to the base activity.
                return super.safeOnOptionsItemSelected(item);
        }
    }

	@Override
	public int getLayout() {
		// The layout that holds every view id looked up in safeOnCreate.
		return R.layout.about_screen;
	}
}
