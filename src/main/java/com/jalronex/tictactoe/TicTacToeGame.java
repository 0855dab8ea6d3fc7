package com.jalronex.tictactoe;

import java.util.Arrays;
import java.util.Random;

// The 3x3 board: 'X' is player one, '0' player two or the phone.
public class TicTacToeGame {
	private static final int BOARD_SIZE = 9;
	private static final char HUMAN_PLAYER = 'X';
	private static final char ANDROID_PLAYER = '0';
	private static final char EMPTY_SPACE = ' ';
	private static final int[][] LINES = { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 }, { 0, 3, 6 },
			{ 1, 4, 7 }, { 2, 5, 8 }, { 0, 4, 8 }, { 2, 4, 6 } };
	private char[] mBoard = new char[BOARD_SIZE];
	private Random mRand = new Random();

	public static int getBOARD_SIZE() {
		return BOARD_SIZE;
	}

	public void clearBoard() {
		Arrays.fill(mBoard, EMPTY_SPACE);
	}

	public void setMove(char player, int location) {
		mBoard[location] = player;
	}

	// 0 while no one has won and a square is free, 1 for a tie, 2 when 'X' has won, 3 when '0' has.
	public int checkForWinner() {
		for (int[] line : LINES) {
			char c = mBoard[line[0]];
			if (c != EMPTY_SPACE && c == mBoard[line[1]] && c == mBoard[line[2]]) {
				return c == HUMAN_PLAYER ? 2 : 3;
			}
		}
		for (char c : mBoard) {
			if (c == EMPTY_SPACE) {
				return 0;
			}
		}
		return 1;
	}

	// A free square for '0': its winning square, else the one that blocks 'X', else any.
	public int getComputerMove() {
		int move = findWinningMove(ANDROID_PLAYER, 3);
		if (move < 0) {
			move = findWinningMove(HUMAN_PLAYER, 2);
		}
		while (move < 0 || mBoard[move] != EMPTY_SPACE) {
			move = mRand.nextInt(BOARD_SIZE);
		}
		return move;
	}

	private int findWinningMove(char player, int win) {
		for (int i = 0; i < BOARD_SIZE; i++) {
			if (mBoard[i] == EMPTY_SPACE) {
				mBoard[i] = player;
				int winner = checkForWinner();
				mBoard[i] = EMPTY_SPACE;
				if (winner == win) {
					return i;
				}
			}
		}
		return -1;
	}
}
