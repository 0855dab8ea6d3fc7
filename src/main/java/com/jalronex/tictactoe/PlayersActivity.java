/*
 * Collects player names and who moves first before a game. Three image toggles carry "yes"/"no"
 * tags; tapping an unselected one selects it, clears the other two and writes firstMove and
 * currentMove to GameManager: O gives 1 and 1, X gives 2 and 2, and OX gives 3 and 1, which
 * GameActivity alternates each round. Starting copies both name fields into GameManager and opens
 * GameActivity; the main menu control closes this screen.
 */
package com.jalronex.tictactoe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PlayersActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag values compared with equals to tell which first-move image is selected.
	 */
	private static final String TAG_NO = "no";
	private static final String TAG_YES = "yes";
	private AppSettings appSettings;
	private MediaPlayer _mediaPlayer;
	private TextView main_menu_text, first_move_text;
	private RelativeLayout main_menu_relative;
	private AdRequest adRequest;
	private AdView adView;
	private RelativeLayout adBanner;
	private EditText player_one_text,player_two_text;
	private ImageView player_title_img, start_game_img, first_move_o_img, first_move_x_img,first_move_ox_img;
	
	private void initialize(){
		showAdmobAdvertisement();
		appSettings = new AppSettings(getApplicationContext());
		main_menu_relative = (RelativeLayout) findViewById(R.id.main_menu_relative);
		main_menu_text = (TextView) findViewById(R.id.main_menu_text);
		first_move_text = (TextView)findViewById(R.id.first_move_text);
		player_one_text = (EditText) findViewById(R.id.player_one_text);
		player_two_text = (EditText)findViewById(R.id.player_two_text);
		player_title_img = (ImageView) findViewById(R.id.player_title_img);
		start_game_img = (ImageView) findViewById(R.id.start_game_img);
		first_move_o_img = (ImageView) findViewById(R.id.first_move_o_img);
		first_move_x_img = (ImageView) findViewById(R.id.first_move_x_img);
		first_move_ox_img = (ImageView) findViewById(R.id.first_move_ox_img);
		main_menu_relative.setOnClickListener(this);
		start_game_img.setOnClickListener(this);
		first_move_o_img.setOnClickListener(this);
		first_move_x_img.setOnClickListener(this);
		first_move_ox_img.setOnClickListener(this);
		first_move_o_img.setTag(TAG_NO);
		first_move_x_img.setTag(TAG_NO);
		// The OX image starts selected; GameManager's first move is not written here, only when a
		// toggle is tapped.
		first_move_ox_img.setTag(TAG_YES);
		// Only two-player mode prefills the second name from GameManager, enables its field and
		// shows the two-player title image.
		if(!GameManager.getInstance().isAndroid()){
			player_two_text.setText(GameManager.getInstance().getPlayerTwoName());
	        player_two_text.setEnabled(true);
	        player_title_img.setImageResource(R.drawable.players2);
		}
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/vaground.ttf");
		player_one_text.setTypeface(tf);
		player_two_text.setTypeface(tf);
		main_menu_text.setTypeface(tf);
		first_move_text.setTypeface(tf);
	}
	
    private void playClickSound(){
    	if(appSettings.isSound()){
            // Playing the click on a new thread keeps the UI responsive, and the lock on the
            // activity keeps two quick clicks from racing on _mediaPlayer.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                	synchronized (PlayersActivity.this) {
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
		
		// The request must exist before loadAd reads it for the banner.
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
		// initialize depends on this layout for every findViewById call.
		setContentView(R.layout.activity_players);
		initialize();
	}

	@Override
	public void onClick(View v) {
		if(v == start_game_img){
			playClickSound();
			// Names are stored as typed, including an empty string if a field was left blank.
			GameManager.getInstance().setPlayerOneName(player_one_text.getText().toString());
			GameManager.getInstance().setPlayerTwoName(player_two_text.getText().toString());
			startActivity(new Intent(this, GameActivity.class));
		}else if(v == first_move_o_img){
			// Every select branch clears the other two tags and they start with one "yes", so
			// exactly one stays selected; tapping the selected image therefore finds no other
			// "yes" and changes nothing.
			if(first_move_o_img.getTag().equals(TAG_YES)){
				if(first_move_x_img.getTag().equals(TAG_YES)||first_move_ox_img.getTag().equals(TAG_YES)){
					playClickSound();
					first_move_o_img.setTag(TAG_NO);
					first_move_o_img.setImageResource(R.drawable.first_move_o_off);
				}
			}else{
				playClickSound();
				// First move 1 starts both turn values at 1, so the first piece placed is 'X' and
				// the O indicator lights.
				GameManager.getInstance().setFirstMove(1);
				GameManager.getInstance().setCurrentMove(1);
				first_move_o_img.setTag(TAG_YES);
				first_move_o_img.setImageResource(R.drawable.first_move_o_on);
				first_move_x_img.setTag(TAG_NO);
				first_move_x_img.setImageResource(R.drawable.first_move_x_off);
				first_move_ox_img.setTag(TAG_NO);
				first_move_ox_img.setImageResource(R.drawable.first_move_ox_off);
			}
		}else if(v == first_move_x_img){
			if(first_move_x_img.getTag().equals(TAG_YES)){
				if(first_move_o_img.getTag().equals(TAG_YES)||first_move_ox_img.getTag().equals(TAG_YES)){
					playClickSound();
					first_move_x_img.setTag(TAG_NO);
					first_move_x_img.setImageResource(R.drawable.first_move_x_off);
				}
			}else{
				playClickSound();
				// First move 2 sets the shared turn to 2, which lets the computer open in
				// one-player mode.
				GameManager.getInstance().setFirstMove(2);
				GameManager.getInstance().setCurrentMove(2);
				first_move_x_img.setTag(TAG_YES);
				first_move_x_img.setImageResource(R.drawable.first_move_x_on);
				first_move_o_img.setTag(TAG_NO);
				first_move_o_img.setImageResource(R.drawable.first_move_o_off);
				first_move_ox_img.setTag(TAG_NO);
				first_move_ox_img.setImageResource(R.drawable.first_move_ox_off);
			}
		}else if(v == first_move_ox_img){
			if(first_move_ox_img.getTag().equals(TAG_YES)){
				if(first_move_o_img.getTag().equals(TAG_YES)||first_move_x_img.getTag().equals(TAG_YES)){
					playClickSound();
					first_move_ox_img.setTag(TAG_NO);
					first_move_ox_img.setImageResource(R.drawable.first_move_ox_off);
				}
			}else{
				playClickSound();
				// First move 3 starts at turn 1; GameActivity then flips the shared turn on each
				// new round.
				GameManager.getInstance().setFirstMove(3);
				GameManager.getInstance().setCurrentMove(1);
				first_move_ox_img.setTag(TAG_YES);
				first_move_ox_img.setImageResource(R.drawable.first_move_ox_on);
				first_move_o_img.setTag(TAG_NO);
				first_move_o_img.setImageResource(R.drawable.first_move_o_off);
				first_move_x_img.setTag(TAG_NO);
				first_move_x_img.setImageResource(R.drawable.first_move_x_off);
			}
		}else if(v == main_menu_relative){
			playClickSound();
	        // Finishing returns to whatever screen opened this one.
	        finish();
		}
	}


}
