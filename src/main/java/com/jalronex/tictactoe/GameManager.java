/*
 * Keeps one match's state in a single instance that each screen reaches through getInstance, so
 * whatever one screen sets, the next one reads. init zeroes both scores, sets the first move to
 * alternate (3) with player one to move, and sets a default second name. It leaves the player one
 * name and the android flag as they were. The remaining methods are plain getters and setters plus
 * two score increments; none of them checks a value or keeps currentMove in step with firstMove.
 */
package com.jalronex.tictactoe;

// The one match that the players, game and main menu screens share: who plays, the names, the
// scores and who moves first (1 player one, 2 player two, 3 alternate) and now (1 or 2).
public class GameManager {
	private static GameManager instance;
	private boolean android;
	private String playerOneName, playerTwoName;
	private int playerOneScore, playerTwoScore;
	private int firstMove, currentMove;

	/**
	 * The first call creates the instance and every later call returns that same one. Until init
	 * runs, the fields hold Java defaults: scores 0, both moves 0, names null, android false.
	 */
	public static GameManager getInstance() {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	/**
	 * Sets no playerOneName and no android flag, so a caller sets those apart from this reset.
	 */
	public void init() {
		playerOneScore = 0;
		playerTwoScore = 0;
		firstMove = 3;
		currentMove = 1;
		playerTwoName = "Player 2";
	}

	public boolean isAndroid() {
		return android;
	}

	public void setAndroid(boolean android) {
		this.android = android;
	}

	public String getPlayerOneName() {
		return playerOneName;
	}

	public void setPlayerOneName(String playerOneName) {
		this.playerOneName = playerOneName;
	}

	public String getPlayerTwoName() {
		return playerTwoName;
	}

	public void setPlayerTwoName(String playerTwoName) {
		this.playerTwoName = playerTwoName;
	}

	public int getPlayerOneScore() {
		return playerOneScore;
	}

	public void setPlayerOneScore(int playerOneScore) {
		this.playerOneScore = playerOneScore;
	}

	public void addPlayerOneScore() {
		playerOneScore++;
	}

	public int getPlayerTwoScore() {
		return playerTwoScore;
	}

	public void setPlayerTwoScore(int playerTwoScore) {
		this.playerTwoScore = playerTwoScore;
	}

	public void addPlayerTwoScore() {
		playerTwoScore++;
	}

	public int getFirstMove() {
		return firstMove;
	}

	public void setFirstMove(int firstMove) {
		this.firstMove = firstMove;
	}

	public int getCurrentMove() {
		return currentMove;
	}

	public void setCurrentMove(int currentMove) {
		this.currentMove = currentMove;
	}
}
