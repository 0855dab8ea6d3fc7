/*
 * Drives the real screens under Robolectric, starting from the manifest's launch intent and
 * following each started intent, the way a person moves through the app. The helpers chain in
 * order: main opens the menu, players taps a menu control, game then picks a first move and
 * presses start, and play taps squares by board index. Pieces and turn marks are read back as the
 * drawable resource ids the shadows recorded. Sounds are checked through a create listener that
 * records each shadow media player. The phone's answers arrive from a background thread, so those
 * checks idle the main looper while they wait.
 */
package com.jalronex.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// What a person does on each screen, from the screen where it starts.
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Maps board index 0 to 8 onto the square views, so play(game, 4) taps R.id.five.
	 */
	private static final int[] SQUARES = { R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
			R.id.seven, R.id.eight, R.id.nine };
	/**
	 * The create listener can add a player while played() is looping over the list; a
	 * copy-on-write list lets each loop walk its own snapshot instead of failing.
	 */
	private final List<ShadowMediaPlayer> sounds = new CopyOnWriteArrayList<>();

	@Before
	public void registerSounds() {
		// The shadow media player rejects a data source it has no media info for, so each raw
		// sound's resource URI is registered before the screens try to play it.
		for (int id : new int[] { R.raw.click, R.raw.piece, R.raw.chalk }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.jalronex.tictactoe/" + id),
					new ShadowMediaPlayer.MediaInfo());
		}
		// Records every player the screens create, so a test can later read its source id and
		// state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
	}

	// The launcher's start, as the manifest names it.
	private static MainActivity main() {
		// Asserting the class ties every test to the activity the manifest marks as the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jalronex.tictactoe");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup takes the activity through create, start and resume, so its views and listeners
		// are ready for taps.
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent off the activity's started list, so calling this twice moves on to the
		// next one; if nothing was started the intent is null and the line below throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void tap(Activity activity, int id) {
		// performClick returns true only when a click listener ran, so tapping a view that has no
		// handler fails the test.
		assertTrue(activity.findViewById(id).performClick());
	}

	private static PlayersActivity players(int menuControl) {
		MainActivity main = main();
		tap(main, menuControl);
		return next(main, PlayersActivity.class);
	}

	/**
	 * firstMove is the id of one of the first-move views on the players screen, not GameManager's
	 * number 1, 2 or 3.
	 */
	private static GameActivity game(int menuControl, int firstMove) {
		PlayersActivity players = players(menuControl);
		tap(players, firstMove);
		tap(players, R.id.start_game_img);
		return next(players, GameActivity.class);
	}

	private static void play(GameActivity game, int... squares) {
		for (int square : squares) {
			tap(game, SQUARES[square]);
		}
	}

	/**
	 * A missing drawable gives 0, so piece returns 0 for an empty square.
	 */
	private static int res(Drawable drawable) {
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	private static int piece(GameActivity game, int square) {
		return res(game.findViewById(SQUARES[square]).getBackground());
	}

	private static int image(Activity activity, int id) {
		return res(((ImageView) activity.findViewById(id)).getDrawable());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Each turn image holds a _yes or _no drawable; the pair of ids says whose move the screen
	 * shows.
	 */
	private static void assertTurn(GameActivity game, int oMove, int xMove) {
		assertEquals(oMove, image(game, R.id.o_move_img));
		assertEquals(xMove, image(game, R.id.x_move_img));
	}

	/**
	 * The banner container must hold the ad view as its first child.
	 */
	private static void assertBanner(Activity activity, int id) {
		assertTrue(((ViewGroup) activity.findViewById(id)).getChildAt(0) instanceof AdView);
	}

	/**
	 * Here the first player's taps show o_piece and the phone shows x_piece, so counting x_piece
	 * counts the phone's moves.
	 */
	private static int phonePieces(GameActivity game) {
		int count = 0;
		for (int square = 0; square < 9; square++) {
			count += piece(game, square) == R.drawable.x_piece ? 1 : 0;
		}
		return count;
	}

	// The phone's pieces once it has answered from its background thread.
	private static int awaitPhone(GameActivity game, int pieces) throws InterruptedException {
		// Tries up to 100 times, 50 ms apart (about 5 s in all), idling the main looper each time
		// so work posted from the background reaches the views. It returns the count even when it
		// falls short, so the caller's assertEquals shows the real number.
		for (int i = 0; i < 100 && phonePieces(game) < pieces; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return phonePieces(game);
	}

	/**
	 * Polls up to 100 times, 20 ms apart, for any recorded player with that source that has
	 * reached STARTED.
	 */
	private boolean played(int resId) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (ShadowMediaPlayer sound : sounds) {
				if (sound.getSourceResId() == resId && sound.getState() == ShadowMediaPlayer.State.STARTED) {
					return true;
				}
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void mainMenuShowsItsControlsAndBanner() {
		MainActivity main = main();
		for (int id : new int[] { R.id.player1_img, R.id.player2_img, R.id.settings_img }) {
			assertTrue(main.findViewById(id).hasOnClickListeners());
		}
		assertBanner(main, R.id.ad_banner_relative);
	}

	@Test
	public void onePlayerSetUpPlaysThePhone() {
		PlayersActivity players = players(R.id.player1_img);
		assertTrue(GameManager.getInstance().isAndroid());
		// In the one-player set-up the second name field is disabled.
		assertFalse(players.findViewById(R.id.player_two_text).isEnabled());
		((TextView) players.findViewById(R.id.player_one_text)).setText("Ann");
		tap(players, R.id.start_game_img);
		GameActivity game = next(players, GameActivity.class);
		assertEquals("Ann", text(game, R.id.player_one_text));
		// The phone's name is carried to the game screen unchanged.
		assertEquals(text(players, R.id.player_two_text), text(game, R.id.player_two_text));
	}

	@Test
	public void twoPlayerSetUpNamesBothPlayers() {
		PlayersActivity players = players(R.id.player2_img);
		assertFalse(GameManager.getInstance().isAndroid());
		assertTrue(players.findViewById(R.id.player_two_text).isEnabled());
		assertEquals(GameManager.getInstance().getPlayerTwoName(), text(players, R.id.player_two_text));
		assertEquals(R.drawable.players2, image(players, R.id.player_title_img));
		((TextView) players.findViewById(R.id.player_two_text)).setText("Bob");
		tap(players, R.id.start_game_img);
		assertEquals("Bob", text(next(players, GameActivity.class), R.id.player_two_text));
	}

	@Test
	public void firstMoveChoiceKeepsExactlyOneOn() {
		PlayersActivity players = players(R.id.player2_img);
		// The "yes" tag marks the chosen option; alternate is chosen when the screen opens.
		assertEquals("yes", players.findViewById(R.id.first_move_ox_img).getTag());
		tap(players, R.id.first_move_x_img);
		assertEquals(2, GameManager.getInstance().getFirstMove());
		// Choosing x also sets the current move to 2, so the x side starts.
		assertEquals(2, GameManager.getInstance().getCurrentMove());
		assertEquals(R.drawable.first_move_x_on, image(players, R.id.first_move_x_img));
		assertEquals(R.drawable.first_move_o_off, image(players, R.id.first_move_o_img));
		assertEquals(R.drawable.first_move_ox_off, image(players, R.id.first_move_ox_img));
		// Tapping the option that is already chosen leaves it chosen and keeps the first move at
		// 2.
		players.findViewById(R.id.first_move_x_img).performClick();
		assertEquals("yes", players.findViewById(R.id.first_move_x_img).getTag());
		assertEquals(2, GameManager.getInstance().getFirstMove());
		tap(players, R.id.first_move_o_img);
		assertEquals(1, GameManager.getInstance().getFirstMove());
		assertEquals("no", players.findViewById(R.id.first_move_x_img).getTag());
		tap(players, R.id.first_move_ox_img);
		assertEquals(3, GameManager.getInstance().getFirstMove());
		// Choosing alternate puts the current move back to 1.
		assertEquals(1, GameManager.getInstance().getCurrentMove());
		assertEquals("no", players.findViewById(R.id.first_move_o_img).getTag());
	}

	@Test
	public void phoneAnswersAndBlocksTheWinningSquare() throws InterruptedException {
		GameActivity game = game(R.id.player1_img, R.id.first_move_o_img);
		// The person takes square 0 and the phone answers with one piece. The phone's single piece
		// can sit in at most one of the three lines through 0, so at least one line has both other
		// squares free. The person takes one of them and the phone must block the other. Example:
		// the phone took 4, so {1, 2} is free; the person plays 1 and the phone has to take 2.
		play(game, 0);
		assertEquals(R.drawable.o_piece, piece(game, 0));
		assertEquals(1, awaitPhone(game, 1));
		int[][] lines = { { 1, 2 }, { 3, 6 }, { 4, 8 } };
		for (int[] line : lines) {
			if (piece(game, line[0]) == 0 && piece(game, line[1]) == 0) {
				play(game, line[0]);
				assertEquals(2, awaitPhone(game, 2));
				assertEquals(R.drawable.x_piece, piece(game, line[1]));
				return;
			}
		}
	}

	@Test
	public void phoneMovesFirstWhenChosen() {
		// Counted right after setup, with no waiting, so the phone's opening move has to be on the
		// board by then.
		assertEquals(1, phonePieces(game(R.id.player1_img, R.id.first_move_x_img)));
	}

	@Test
	public void twoPlayersTakeTurns() {
		GameActivity game = game(R.id.player2_img, R.id.first_move_o_img);
		assertTurn(game, R.drawable.o_move_yes, R.drawable.x_move_no);
		play(game, 4);
		assertEquals(R.drawable.o_piece, piece(game, 4));
		assertTurn(game, R.drawable.o_move_no, R.drawable.x_move_yes);
		// Tapping a taken square changes neither its piece nor whose turn it is.
		game.findViewById(SQUARES[4]).performClick();
		assertEquals(R.drawable.o_piece, piece(game, 4));
		assertTurn(game, R.drawable.o_move_no, R.drawable.x_move_yes);
		play(game, 0);
		assertEquals(R.drawable.x_piece, piece(game, 0));
		assertTurn(game, R.drawable.o_move_yes, R.drawable.x_move_no);
	}

	@Test
	public void gameEndShowsTheWinnerAndStopsTheBoard() {
		GameActivity game = game(R.id.player2_img, R.id.first_move_o_img);
		// Player one takes 0, 1 and 2, completing the top row, while player two takes 3 and 4.
		play(game, 0, 3, 1, 4, 2);
		assertEquals(View.VISIBLE, game.findViewById(R.id.result_layout).getVisibility());
		assertEquals(text(game, R.id.player_one_text) + " Wins", text(game, R.id.result_text));
		assertEquals("1", text(game, R.id.player_one_score_text));
		assertEquals("0", text(game, R.id.player_two_score_text));
		// Once the game is over, a tap on a free square places nothing.
		play(game, 8);
		assertEquals(0, piece(game, 8));
		// While the result shows, these two controls still handle the tap but do nothing: the
		// screen stays open, nothing is started, and the score and board stay as they were.
		tap(game, R.id.main_menu_relative);
		tap(game, R.id.new_game_relative);
		assertFalse(game.isFinishing());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("1", text(game, R.id.player_one_score_text));
		assertEquals(R.drawable.o_piece, piece(game, 0));
	}

	@Test
	public void playAgainStartsWithTheChosenPlayer() {
		GameActivity game = game(R.id.player2_img, R.id.first_move_o_img);
		// Player two completes the middle row with 3, 4 and 5 while player one holds 0, 1 and 8.
		play(game, 0, 3, 1, 4, 8, 5);
		assertTurn(game, R.drawable.o_move_no, R.drawable.x_move_yes);
		tap(game, R.id.new_game_layout);
		assertEquals(View.GONE, game.findViewById(R.id.result_layout).getVisibility());
		assertEquals(0, piece(game, 3));
		// With o chosen to start, the next game starts with o again, whoever won.
		assertTurn(game, R.drawable.o_move_yes, R.drawable.x_move_no);
		assertEquals("1", text(game, R.id.player_two_score_text));
	}

	@Test
	public void playAgainAlternatesWhoStartsAndShowsATie() {
		GameActivity game = game(R.id.player2_img, R.id.first_move_ox_img);
		// Alternate first: player one wins the top row, then the next game shows x to move.
		play(game, 0, 3, 1, 4, 2);
		tap(game, R.id.new_game_layout);
		assertTurn(game, R.drawable.o_move_no, R.drawable.x_move_yes);
		// x starts and ends with 0, 2, 3, 5 and 7, and o with 1, 4, 6 and 8; no line is complete,
		// so the ninth move gives a tie and neither score changes.
		play(game, 0, 1, 2, 4, 3, 6, 5, 8, 7);
		assertEquals(R.drawable.x_piece, piece(game, 0));
		assertEquals("It's a tie", text(game, R.id.result_text));
		assertEquals("1", text(game, R.id.player_one_score_text));
		assertEquals("0", text(game, R.id.player_two_score_text));
		tap(game, R.id.new_game_layout);
		// After the tie it alternates again, back to o.
		assertTurn(game, R.drawable.o_move_yes, R.drawable.x_move_no);
	}

	@Test
	public void newGameResetsTheScores() {
		GameActivity game = game(R.id.player2_img, R.id.first_move_o_img);
		play(game, 0, 3, 1, 4, 2);
		tap(game, R.id.new_game_layout);
		play(game, 4);
		// Unlike play again, this control resets both scores to 0 and clears the board.
		tap(game, R.id.new_game_relative);
		assertEquals("0", text(game, R.id.player_one_score_text));
		assertEquals(0, GameManager.getInstance().getPlayerOneScore());
		assertEquals(0, piece(game, 4));
	}

	@Test
	public void mainMenuClosesTheGameAndPlayersScreens() {
		GameActivity game = game(R.id.player2_img, R.id.first_move_o_img);
		// The main menu control finishes the game screen and starts the main menu, which next
		// asserts.
		tap(game, R.id.main_menu_relative);
		assertTrue(game.isFinishing());
		next(game, MainActivity.class);
		// Then does the same from the players screen.
		PlayersActivity players = players(R.id.player1_img);
		tap(players, R.id.main_menu_relative);
		assertTrue(players.isFinishing());
	}

	@Test
	public void soundSettingIsStoredAndShownNextTime() {
		MainActivity main = main();
		tap(main, R.id.settings_img);
		SettingsActivity settings = next(main, SettingsActivity.class);
		assertTrue(((Checkable) settings.findViewById(R.id.soundCheckbox)).isChecked());
		// Unchecking stores the setting at once; a newly built settings screen reads it back.
		tap(settings, R.id.soundCheckbox);
		assertFalse(new AppSettings(settings).isSound());
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((Checkable) settings.findViewById(R.id.soundCheckbox)).isChecked());
	}

	@Test
	public void soundsPlayOnlyWhenSoundIsOn() throws InterruptedException {
		GameActivity game = game(R.id.player2_img, R.id.first_move_o_img);
		// Pressing start while setting up the game already played the click.
		assertTrue(played(R.raw.click));
		// Four moves with no win yet play the piece sound.
		play(game, 0, 3, 1, 4);
		assertTrue(played(R.raw.piece));
		// The winning move plays the chalk sound.
		play(game, 2);
		assertTrue(played(R.raw.chalk));
		new AppSettings(game).setSound(false);
		sounds.clear();
		tap(game, R.id.new_game_layout);
		// With sound off, a whole game creates no player at all; the 200 ms wait gives a
		// background start time to show up.
		play(game, 0, 3, 1, 4, 2);
		Thread.sleep(200);
		assertTrue(sounds.isEmpty());
	}

	@Test
	public void quickClicksReleaseTheEarlierClickSound() throws InterruptedException {
		PlayersActivity players = players(R.id.player2_img);
		assertTrue(played(R.raw.click));
		sounds.clear();
		// Holding each creation for 300 ms makes the second tap arrive while the first click's
		// player is still being set up.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			sounds.add(shadow);
			LockSupport.parkNanos(300_000_000L);
		});
		tap(players, R.id.start_game_img);
		tap(players, R.id.start_game_img);
		// Waits up to about 2 s for the second click's player to start, then expects the first one
		// released, in END.
		for (int i = 0; i < 100
				&& (sounds.size() < 2 || sounds.get(1).getState() != ShadowMediaPlayer.State.STARTED); i++) {
			Thread.sleep(20);
		}
		assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState());
	}

	@Test
	public void shareOffersTheStoreLink() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		tap(settings, R.id.settingShare);
		// Share opens a chooser wrapping a plain-text send of the constant share link.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with your friends!", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals(IConstants.GOOGLE_SHAREURL, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreAppsOpensTheMarketOrDoesNothing() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		tap(settings, R.id.settingSeeMore);
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market", view.getData().getScheme());
		// From here a start with no matching activity throws; the second tap still succeeds and
		// starts nothing, so the screen handles a missing market.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(settings, R.id.settingSeeMore);
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void backClosesTheSettings() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		tap(settings, R.id.backImg);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void everyScreenAsksForAdsAndNoneFails() {
		PlayersActivity players = players(R.id.player2_img);
		assertBanner(players, R.id.ad_banner_relative);
		// The settings screen keeps its banner in a container with a different id.
		assertBanner(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.addbanner);
		tap(players, R.id.start_game_img);
		GameActivity game = next(players, GameActivity.class);
		assertBanner(game, R.id.ad_banner_relative);
		// Nine new-game taps in a row must leave the game screen open.
		for (int i = 0; i < 9; i++) {
			tap(game, R.id.new_game_relative);
		}
		assertFalse(game.isFinishing());
	}
}
