package com.britetia.squarewords;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
