/*
 * Stand-in for the host game's logging helper, which is not served: hands out an slf4j Logger
 * named after the calling class.
 */
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
	public static Logger getLogger() {
		return LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
	}
}
