package com.jaltavo.missingmagician;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
