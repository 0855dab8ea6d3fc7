/*
 * Checks the board rules directly, without screens: each of the eight lines wins for the player
 * holding it, a full board with no line is a tie, and the phone's move picks its own win before a
 * block and otherwise any free square. board builds a position from a string.
 */
package com.jalronex.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TicTacToeGameTest {

	// Squares hold 'X', '0' or '.' for a free one.
	private static TicTacToeGame board(String squares) {
		TicTacToeGame game = new TicTacToeGame();
		game.clearBoard();
		for (int i = 0; i < squares.length(); i++) {
			// Characters after the ninth would overrun the board.
			if (squares.charAt(i) != '.') {
				game.setMove(squares.charAt(i), i);
			}
		}
		return game;
	}

	@Test
	public void everyLineWinsForItsPlayer() {
		int[][] lines = { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 }, { 0, 3, 6 }, { 1, 4, 7 }, { 2, 5, 8 },
				{ 0, 4, 8 }, { 2, 4, 6 } };
		for (int[] line : lines) {
			for (char player : new char[] { 'X', '0' }) {
				TicTacToeGame game = board("");
				for (int square : line) {
					assertEquals(0, game.checkForWinner());
					game.setMove(player, square);
				}
				assertEquals(player == 'X' ? 2 : 3, game.checkForWinner());
			}
		}
	}

	@Test
	public void fullBoardWithoutALineIsATie() {
		assertEquals(1, board("X0XX0X0X0").checkForWinner());
		assertEquals(0, board("X0XX0X0X.").checkForWinner());
	}

	@Test
	public void computerWinsBeforeItBlocks() {
		// '0' completes the middle row at 5, which comes before blocking X at 2; the board stays
		// unfinished because the trial moves are undone.
		TicTacToeGame game = board("XX.00....");
		assertEquals(5, game.getComputerMove());
		assertEquals(0, game.checkForWinner());
	}

	@Test
	public void computerBlocksTheWinningSquare() {
		// X holds 0 and 3, so 6 blocks the left column.
		assertEquals(6, board("X..X0....").getComputerMove());
	}

	@Test
	public void computerTakesAFreeSquareWhenNoLineIsOpen() {
		TicTacToeGame game = board("X0.......");
		for (int i = 0; i < 20; i++) {
			int move = game.getComputerMove();
			// Squares 0 and 1 are taken, so each random pick has to land between 2 and 8.
			assertTrue(move >= 2 && move < 9);
		}
		assertEquals(0, game.checkForWinner());
	}
}
