/*
 * Accepts file names ending in ".stacktrace", the suffix CrashHandler gives its report files.
 */
package com.wbtech.ums.crash;

import java.io.File;
import java.io.FilenameFilter;

final class StackTraceFilter implements FilenameFilter {

	public final boolean accept(File dir, String name) {
		return name.endsWith(".stacktrace");
	}

}
