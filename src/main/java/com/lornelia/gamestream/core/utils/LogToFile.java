/*
 * Appends leveled log lines to one file per day under mSaveLogPath, and does nothing until that
 * static path is set. The v, d, i, w and e entry points each pass a one-character level to
 * writeToLog. writeToLog builds the file name from the current date, creates the directory if it
 * is missing, opens the file in append mode and writes one line per call.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogToFile {

	private static final boolean isEnableLog = false;
	/**
	 * Directory for the log files; while it stays null, every write call returns before touching
	 * storage.
	 */
	public static String mSaveLogPath;
	/**
	 * Formats only the date, so all calls on the same calendar day go to the same file name.
	 */
	public static DateFormat mDateFomat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	private static Date mDate = new Date();

	private final static char VERBOSE = 'v';

	private final static char DEBUG = 'd';

	private final static char INFO = 'i';

	private final static char WARN = 'w';

	private final static char ERROR = 'e';

	public static void initLog(Context context) {
	}

	/**
	 * Uses the app's internal files directory only when external storage is not mounted and is
	 * removable; otherwise it returns the external storage root.
	 */
	private static String getFilePath(Context context) {
		String directoryPath;
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.isExternalStorageRemovable()) {
			directoryPath = context.getFilesDir().getPath();
		} else {
			directoryPath = Environment.getExternalStorageDirectory()
					.getPath();
		}
		return directoryPath;
	}

	public static void v(String tag, String msg) {
		writeToLog(VERBOSE, tag, msg);
	}

	public static void d(String tag, String msg) {
		writeToLog(DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		writeToLog(INFO, tag, msg);
	}

	public static void w(String tag, String msg) {
		writeToLog(WARN, tag, msg);
	}

	public static void e(String tag, String msg) {
		writeToLog(ERROR, tag, msg);
	}

	private static void writeToLog(char level, String tag, String msg) {
		if (mSaveLogPath == null) {
			return;
		}

		// Builds a name of the form <path>/DLlog_<yyyy-MM-dd>.log.
		String mFileName = mSaveLogPath + File.separator + "DLlog_"
				+ mDateFomat.format(new Date()) + ".log";
		String log = mDateFomat.format(mDate) + " " + level + " " + tag + " "
				+ msg + "\n";
		File file = new File(mSaveLogPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		FileOutputStream fout = null;
		BufferedWriter writer = null;
		try {
			// The second argument turns on append mode, so each call adds one line instead of
			// replacing the file; the file is opened and closed again on every call.
			fout = new FileOutputStream(mFileName, true);
			writer = new BufferedWriter(new OutputStreamWriter(fout));
			writer.write(log);
			writer.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != fout) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
