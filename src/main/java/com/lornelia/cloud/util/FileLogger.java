/*
 * Appends text to a named file in App.getLogDir() only while Logger2 reports debug mode, and
 * reduces any I/O error to a single log line.
 */
package com.lornelia.cloud.util;

import android.util.Log;

import com.lornelia.cloud.App;
import com.fennevia.util.Logger2;

import java.io.File;
import java.io.FileWriter;

public class FileLogger {
    /**
     * Synchronized on the class so concurrent callers' writes do not interleave; content is
     * written as given, with no newline added.
     */
    public synchronized static void appendLog(String fileName, String content) {


        try {

            if (Logger2.isDebug()) {
                File log = new File(App.getLogDir(),
                        fileName);
                if (!log.exists()) {
                    log.createNewFile();
                }
                FileWriter fw = new FileWriter(log.getAbsoluteFile(), true);
                fw.write(content);

                fw.flush();
                fw.close();
            }
        } catch (Exception e) {
            Log.i("applog", "create logFile err");
        }


    }
}
