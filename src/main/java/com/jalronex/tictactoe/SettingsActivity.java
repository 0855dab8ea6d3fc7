/*
 * Settings screen that puts a banner ad into a layout container, shows and stores a sound toggle
 * through AppSettings, and opens store or share screens. The activity listens for clicks on all
 * four interactive views, and one handler routes each tap.
 */
package com.jalronex.tictactoe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends Activity implements View.OnClickListener {
	private CheckBox soundCheckbox;
	private ImageView backImg;

	private RelativeLayout moreAppsRelative;
	private RelativeLayout shareRelative;

	private AppSettings appSettings;

	private RelativeLayout addbannerRelative;
	private AdView adView;
	private AdRequest adRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initializeElements();
	}

	private void initializeElements() {

		// The banner is set up first. It needs the addbanner container, which exists only after
		// setContentView in onCreate.
		showAdmobAdvertisement();

		appSettings = new AppSettings(getApplicationContext());

		soundCheckbox = (CheckBox) findViewById(R.id.soundCheckbox);
		soundCheckbox.setOnClickListener(this);
		// The checkbox starts from the stored value. setChecked does not fire the click listener,
		// so opening the screen writes nothing back.
		soundCheckbox.setChecked(appSettings.isSound());

		moreAppsRelative = (RelativeLayout) findViewById(R.id.settingSeeMore);
		shareRelative = (RelativeLayout) findViewById(R.id.settingShare);

		moreAppsRelative.setOnClickListener(this);
		shareRelative.setOnClickListener(this);

		backImg = (ImageView) findViewById(R.id.backImg);
		backImg.setOnClickListener(this);
	}

	private void showAdmobAdvertisement() {
		// The request is kept in a field because loadAd reads it, so it must be built before that
		// call.
		adRequest = new AdRequest.Builder().build();
		loadAd();

	}

	private void loadAd() {

		adView = new AdView(this);

		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);

		// Ad size and unit id are set before the view loads an ad, since loading needs both.
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admobpublisherID));

		addbannerRelative.addView(adView);

		adView.loadAd(adRequest);

	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference. A tap on the checkbox stores its new checked state right
		// away.
		if (v == shareRelative)
			shareWithFriends();
		else if (v == moreAppsRelative)
			showMoreApps();
		else if (v == backImg)
			finish();
		else if (v == soundCheckbox)
			appSettings.setSound(soundCheckbox.isChecked());
	}

	private void showMoreApps() {
		// If no app can handle the market URI, the exception is swallowed and the tap does
		// nothing.
		try {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:\"Sample Studio\"")));
		} catch (Exception e) {
		}
	}

	private void shareWithFriends() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.jalronex.tictactoe");
			// The chooser lists every app that accepts plain text. Any failure is silently
			// ignored.
			startActivity(Intent.createChooser(i, "Share with your friends!"));
		} catch (Exception e) {
		}
	}

}
