package com.norratra.magic.eight.ball;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
