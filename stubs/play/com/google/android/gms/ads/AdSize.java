package com.google.android.gms.ads;

/**
 * Stand-in for the ad service, which is not rebuilt: banner sizes in dp. FULL_WIDTH and AUTO_HEIGHT
 * mark a side that follows the screen.
 */
public final class AdSize
{
	private static final int FULL_WIDTH = -1;
	private static final int AUTO_HEIGHT = -2;

	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
	public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);

	private final int FWidth;
	private final int FHeight;

	private AdSize(int AWidth, int AHeight)
	{
		FWidth = AWidth;
		FHeight = AHeight;
	}
}
