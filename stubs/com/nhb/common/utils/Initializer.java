// Stand-in for the outside com.nhb library: a program's one-time start-up, which here only sets
// up the log (slf4j-simple, at info unless the caller chose a level).
package com.nhb.common.utils;

public class Initializer {

	public static void bootstrap(Class<?> mainClass) {
		System.getProperties().putIfAbsent("org.slf4j.simpleLogger.defaultLogLevel", "info");
		System.getProperties().putIfAbsent("org.slf4j.simpleLogger.showDateTime", "true");
	}
}
