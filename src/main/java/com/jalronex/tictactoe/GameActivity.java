/*
 * Runs one tic-tac-toe screen: it reads names, scores and turn settings from the GameManager
 * singleton, wires nine board buttons to a TicTacToeGame model, and shows results, sounds and ads.
 * A board tap goes through ButtonClickListener to move(), which asks the model for a winner and
 * either passes the turn or ends the round and updates the shared scores. In one-player mode the
 * user plays 'X' and, after a one-second pause on a worker thread, the model's computer move is
 * played as '0' on the UI thread.
 */
package com.jalronex.tictactoe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GameActivity extends Activity implements View.OnClickListener {
	private AppSettings appSettings;
	private MediaPlayer _mediaPlayer, _mediaPlayerChalk, _mediaPlayerPiece;
	private ImageView o_move_img, x_move_img;
	private TextView player_one_text,player_two_text, player_one_score_text, player_two_score_text,result_text,main_menu_text,new_game_text;
	private LinearLayout result_layout,new_game_layout;
	private RelativeLayout new_game_relative, main_menu_relative, adBanner;
	private AdRequest adRequest;
	private AdView adView;
	private InterstitialAd interstitial; 
	private TicTacToeGame mGame;
	private Button[] mBoardButtons;
	/**
	 * True once a round has a winner or a tie; board taps and the top-bar menu and reset controls
	 * do nothing until a new round starts.
	 */
	private boolean mGameOver = false;
	/**
	 * In two-player mode 1 means the next tap places 'X' and 2 means '0'; one-player mode reads
	 * GameManager's turn instead.
	 */
	private int currentMove = 1;
	private int counter = 0;
	/**
	 * Set while a computer reply is pending, so the user cannot tap during the pause.
	 */
	private boolean waitingForMove = false;

	
	
	
	private void initialize(){
		showAdmobAdvertisement();
		appSettings = new AppSettings(getApplicationContext());
		main_menu_relative = (RelativeLayout) findViewById(R.id.main_menu_relative);
		new_game_relative = (RelativeLayout) findViewById(R.id.new_game_relative);
		result_layout = (LinearLayout) findViewById(R.id.result_layout);
		new_game_layout = (LinearLayout) findViewById(R.id.new_game_layout);
		main_menu_text = (TextView) findViewById(R.id.main_menu_text);
		new_game_text = (TextView) findViewById(R.id.new_game_text);
		result_text = (TextView) findViewById(R.id.result_text);
		player_one_text =(TextView) findViewById(R.id.player_one_text);
		player_two_text =(TextView) findViewById(R.id.player_two_text);
		player_one_score_text =(TextView) findViewById(R.id.player_one_score_text);
		player_two_score_text =(TextView) findViewById(R.id.player_two_score_text);
		o_move_img = (ImageView) findViewById(R.id.o_move_img);
		x_move_img = (ImageView) findViewById(R.id.x_move_img);
		player_one_text.setText(GameManager.getInstance().getPlayerOneName());
		player_two_text.setText(GameManager.getInstance().getPlayerTwoName());
		player_one_score_text.setText(GameManager.getInstance().getPlayerOneScore()+"");
		player_two_score_text.setText(GameManager.getInstance().getPlayerTwoScore()+"");
		new_game_layout.setOnClickListener(this);
		main_menu_relative.setOnClickListener(this);
		new_game_relative.setOnClickListener(this);		
		
		// The length comes from the model, but exactly nine buttons are assigned below and
		// startNewGame touches every slot, so the two sizes must agree.
		mBoardButtons = new Button[TicTacToeGame.getBOARD_SIZE()];
		mBoardButtons[0] = (Button) findViewById(R.id.one);
		mBoardButtons[1] = (Button) findViewById(R.id.two);
		mBoardButtons[2] = (Button) findViewById(R.id.three);
		mBoardButtons[3] = (Button) findViewById(R.id.four);
		mBoardButtons[4] = (Button) findViewById(R.id.five);
		mBoardButtons[5] = (Button) findViewById(R.id.six);
		mBoardButtons[6] = (Button) findViewById(R.id.seven);
		mBoardButtons[7] = (Button) findViewById(R.id.eight);
		mBoardButtons[8] = (Button) findViewById(R.id.nine);
		// With first move 2, both turn values start at 2, so in one-player mode the computer opens
		// and in two-player mode the first tap places '0'.
		if(GameManager.getInstance().getFirstMove() == 2){
			GameManager.getInstance().setCurrentMove(2);
			currentMove = 2;
		}
		startNewGame();
		setMoveImages();
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/vaground.ttf");
        player_one_text.setTypeface(tf);
        player_two_text.setTypeface(tf);
        player_one_score_text.setTypeface(tf);
        player_two_score_text.setTypeface(tf);
        result_text.setTypeface(tf);
        main_menu_text.setTypeface(tf);
        new_game_text.setTypeface(tf);
	}
	
	/**
	 * Both indicators are switched off first so only one is lit afterwards; one-player mode always
	 * lights O, otherwise turn 1 lights O and turn 2 lights X.
	 */
	private void setMoveImages(){
		o_move_img.setImageResource(R.drawable.o_move_no);
		x_move_img.setImageResource(R.drawable.x_move_no);
		if(GameManager.getInstance().isAndroid()){
			o_move_img.setImageResource(R.drawable.o_move_yes);
		}else{
			if(currentMove == 1){
				o_move_img.setImageResource(R.drawable.o_move_yes);
			}else{
				x_move_img.setImageResource(R.drawable.x_move_yes);
			}	
		}		
	}
	
	private void updateScore(){
		player_one_score_text.setText(GameManager.getInstance().getPlayerOneScore()+"");
		player_two_score_text.setText(GameManager.getInstance().getPlayerTwoScore()+"");		
	}
	
	private void playPieceSound(){
		if(appSettings.isSound()){
			_mediaPlayerPiece = playSound(_mediaPlayerPiece, R.raw.piece);
		}
	}
	
	// Releases the sound's last player and plays the sound anew.
	private MediaPlayer playSound(MediaPlayer mediaPlayer, int resId){
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
		mediaPlayer.start();
		return mediaPlayer;
	}
	
    private void playClickSound(){
    	if(appSettings.isSound()){
            // A new thread keeps player creation off the UI thread, and the lock on the activity
            // stops two quick clicks from releasing and replacing _mediaPlayer at once.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                	synchronized (GameActivity.this) {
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
    
    private void playChalkSound(){
    	if(appSettings.isSound()){
    		_mediaPlayerChalk = playSound(_mediaPlayerChalk, R.raw.chalk);
    	}
	}
    
 	
	//////////////////////////////////////////
	///////////// ADMOB PART /////////////////
	//////////////////////////////////////////	
	
	private void showAdmobAdvertisement() {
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		// initialize needs the layout for its findViewById calls and starts the first round; an
		// interstitial is also requested on every creation.
		initialize();
		loadInterstitialAd();
	}

	// Set up the game board for a new game.
	private void startNewGame() {
		// A fresh model per round lets a pending computer reply detect, by identity, that its
		// round is gone.
		mGame = new TicTacToeGame();
		mGame.clearBoard();

		// Reset all buttons
		for (int i = 0; i < mBoardButtons.length; i++) {
			mBoardButtons[i].setBackgroundResource(0);
			mBoardButtons[i].setEnabled(true);
			// Re-enabling is needed because setMove disables a taken cell and the click listener
			// acts only on enabled buttons.
			mBoardButtons[i].setOnClickListener(new ButtonClickListener(i));
		}

		// The computer opens only in one-player mode with the shared turn at 2; it uses setMove,
		// not move, so no winner check or turn change follows.
		if (GameManager.getInstance().isAndroid()) { 
			if(GameManager.getInstance().getCurrentMove() == 2){
				int move = mGame.getComputerMove();
				setMove('0',move);
			}
		}

		mGameOver = false;
		// Every ninth call requests an interstitial: counter is 1 after the round from onCreate,
		// reaches 9 on the ninth call, triggers the load and returns to 0.
		counter++;
		if(counter > 8){
			loadInterstitialAd();
			counter = 0;
		}
	}

	private class ButtonClickListener implements View.OnClickListener {
		int location;

		public ButtonClickListener(int location) {
			this.location = location;
		}
		
		@Override
		public void onClick(View view) {
			if (!mGameOver && !waitingForMove) {
				// A disabled button is an occupied cell, so tapping it again does nothing.
				if (mBoardButtons[location].isEnabled()) {
					playPieceSound();
					if (GameManager.getInstance().isAndroid()) {
						// User's move
						move('X', location);
					} else {
						if (currentMove == 1) {
							move('X', location);
						} else {
							move('0', location);
						}
					}

					// The computer replies only if the user's move left the round open, so nothing
					// is queued after a win or tie.
					int winner = mGame.checkForWinner();
					if (winner == 0 && GameManager.getInstance().isAndroid()) {
						waitingForMove = true;
						// If a new round replaced mGame during the pause, the captured model no
						// longer matches and the stale reply is skipped.
						final TicTacToeGame game = mGame;
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (game == mGame) {
											int move = mGame.getComputerMove();
											move('0', move);
										}
										// Cleared even when the reply was skipped, otherwise the
										// next round would stay locked.
										waitingForMove = false;
									}
								});
							}
						});
						thread.start();

					}
				}
			}
		}
	}

	// Handles a move
	private void move(char player, int location) {

		// Winner codes handled below: 0 the round goes on, 1 tie, 2 player one wins, any other
		// value player two wins.
		setMove(player, location);
		int winner = mGame.checkForWinner();
		if (winner == 0) {
			// Only two-player mode swaps turns: for example, turn 1 places 'X', no winner follows,
			// the turn becomes 2 and the X indicator lights.
			if (!GameManager.getInstance().isAndroid()) {
				if (currentMove == 1) {
					currentMove = 2;
				} else {
					currentMove = 1;
				}
				setMoveImages();
			}
		} else if (winner == 1) {
			playChalkSound();
			mGameOver = true;
			result_text.setText("It's a tie");
			result_layout.setVisibility(View.VISIBLE);
		} else if (winner == 2) {
			playChalkSound();
			GameManager.getInstance().addPlayerOneScore();
			mGameOver = true;
			updateScore();
			result_text.setText(GameManager.getInstance().getPlayerOneName() + " Wins");
			result_layout.setVisibility(View.VISIBLE);
		} else {
			playChalkSound();
			GameManager.getInstance().addPlayerTwoScore();
			mGameOver = true;
			updateScore();
			result_text.setText(GameManager.getInstance().getPlayerTwoName() + " Wins");
			result_layout.setVisibility(View.VISIBLE);
		}

	}

	// Places the piece on the board and shows it on its button
	private void setMove(char player, int location) {
		mGame.setMove(player, location);

		mBoardButtons[location].setEnabled(false);
		// 'X' is drawn with o_piece and '0' with x_piece, matching setMoveImages where turn 1
		// lights the O indicator.
		if(player == 'X'){
			mBoardButtons[location].setBackgroundResource(R.drawable.o_piece);
		}else{
			mBoardButtons[location].setBackgroundResource(R.drawable.x_piece);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == new_game_layout){
			playClickSound();
			// First move 3 alternates the opener, flipping the shared turn between 1 and 2 each
			// round; first moves 1 and 2 reset the local turn to that value.
			if(GameManager.getInstance().getFirstMove() == 3){
				if(GameManager.getInstance().getCurrentMove() == 1){
					GameManager.getInstance().setCurrentMove(2);
					currentMove = 2;
				}else{
					GameManager.getInstance().setCurrentMove(1);
					currentMove = 1;
				}
			}
			if(GameManager.getInstance().getFirstMove() == 1){
				currentMove = 1;
			}
			if(GameManager.getInstance().getFirstMove() == 2){
				currentMove = 2;
			}
			setMoveImages();
			// The turn is settled before startNewGame, which reads the shared turn to decide
			// whether the computer opens.
			startNewGame();
			result_layout.setVisibility(View.GONE);
		}else if(v == main_menu_relative){
			// Ignored while a result is showing; otherwise the game screen finishes and a new main
			// menu opens.
			if(!mGameOver){
				playClickSound();
		        finish();
		        startActivity(new Intent(this, MainActivity.class));				
			}
		}else if(v == new_game_relative){
			// Zeroes both shared scores and starts a new board; the turn values are left as they
			// stand.
			if(!mGameOver){
				playClickSound();
				GameManager.getInstance().setPlayerOneScore(0);
				GameManager.getInstance().setPlayerTwoScore(0);
				updateScore();
				startNewGame();
			}	
		}
	}
	
	
    ////////////////////////////////////////////////
    //////////// INTERSTITIAL ADVERTISEMENT ////////          
    ////////////////////////////////////////////////
      
    public void loadInterstitialAd()
    { 
        // Each call makes a new interstitial, and its listener shows the ad as soon as it loads;
        // load failures are ignored.
        interstitial = new InterstitialAd(this);       
        interstitial.setAdUnitId(getString(R.string.admobpublisherID_Inters));      
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);	        
	    interstitial.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdLoaded() {	          
	    		showFullScreenAd();
	    	}
	    	@Override
	    	public void onAdFailedToLoad(int errorcode) {
	    	}
	    });               
    }
 
    private void showFullScreenAd()
    	{
	        if(interstitial.isLoaded())
	        {
	            interstitial.show();
	        }
 	}


}
