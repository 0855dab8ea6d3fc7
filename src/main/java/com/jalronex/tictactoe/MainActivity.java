/*
 * Shows the main menu with a banner ad and three image buttons. Choosing one or two players sets
 * GameManager's computer-opponent flag, calls its init, and opens the player setup screen; the
 * third image opens settings. Each choice plays a click sound when AppSettings has sound on.
 */
package com.jalronex.tictactoe;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener {
	private AppSettings appSettings;
	private MediaPlayer _mediaPlayer;
	private ImageView player1_img, player2_img, settings_img;
	private SharedPreferences prefs;
	private AdRequest adRequest;
	private AdView adView;
	private RelativeLayout adBanner;	
	
	private void initialize(){
		showAdmobAdvertisement();
		appSettings = new AppSettings(getApplicationContext());
		player1_img = (ImageView) findViewById(R.id.player1_img);
		player2_img = (ImageView) findViewById(R.id.player2_img);
		settings_img = (ImageView) findViewById(R.id.settings_img);
		player1_img.setOnClickListener(this);
		player2_img.setOnClickListener(this);
		settings_img.setOnClickListener(this);
	}
	
    private void playClickSound(){
    	if(appSettings.isSound()){
            // The click player is made and started on a new thread, and the lock on the activity
            // keeps overlapping clicks from releasing and replacing _mediaPlayer at the same time.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                	synchronized (MainActivity.this) {
                		if(_mediaPlayer != null){
                			_mediaPlayer.reset();
                			_mediaPlayer.release();
                			_mediaPlayer = null;
                		}
                		_mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.click);
                		_mediaPlayer.start();
                	}
                }
            });
            thread.start();
    	}
	}

    //////////////////////////////////////////
   	///////////// ADMOB PART /////////////////
	//////////////////////////////////////////
   		
    private void showAdmobAdvertisement() {
		
		// The request is stored before loadAd, which passes this field to the banner.
		adRequest = new AdRequest.Builder().build();
		loadAd();
	}

	private void loadAd() {
		
		adView = new AdView(this);
        adBanner = (RelativeLayout) findViewById(R.id.ad_banner_relative);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admobpublisherID));	
		adBanner.addView(adView);	    
		adView.loadAd(adRequest);
	}    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initialize, whose findViewById calls read from it.
		setContentView(R.layout.activity_main);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		initialize();
	}

	@Override
	public void onClick(View v) {
		if(v == player1_img){
			playClickSound();
			// The mode is set before init, so init runs with the chosen mode already in place; the
			// one-player image turns on the computer opponent.
			GameManager.getInstance().setAndroid(true);
			GameManager.getInstance().init();
			startActivity(new Intent(this, PlayersActivity.class));
		}else if(v == player2_img){
			playClickSound();
			GameManager.getInstance().setAndroid(false);
			GameManager.getInstance().init();
			startActivity(new Intent(this, PlayersActivity.class));
		}else if(v == settings_img){
			playClickSound();
			startActivity(new Intent(this, SettingsActivity.class));
		}
	}
	
	/**
	 * Opens a store search by publisher; any exception, such as no app handling the market scheme,
	 * is caught and nothing happens.
	 */
	private void showMoreApps(){
		try {
		      startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:\"Sample Works Studio\"")));
		    }     
		    catch (Exception e) {
		    }
	}
	

}
