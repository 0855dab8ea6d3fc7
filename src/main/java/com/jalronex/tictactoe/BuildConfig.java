package com.jalronex.tictactoe;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
