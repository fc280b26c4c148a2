/*
 * Wraps a java.util.logging logger with two gates: info messages depend on a static debug flag,
 * while warnings, severe messages and file output depend on the app's develop mode.
 */
package com.lornelia.gamestream.core.utils;

import com.lornelia.base.components.AppInfo;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * 桌面流文件日志打印工具类
 */
public class GSLog {

    // 为true时输出 info 日志
    public static boolean mIsDebug;

    private static final Logger LOGGER = Logger.getLogger(GSLog.class.getName());

    public static void setDebugMode(boolean isDebugMode){

        // Only info is affected; warning and severe ignore this flag.
        mIsDebug = isDebugMode;
    }

    public static void info(String msg)
    {
        if(mIsDebug)
            LOGGER.info(msg);
    }

    public static void warning(String msg)
    {
        if(AppInfo.isDevelopMode())
            LOGGER.warning(msg);
    }

    public static void severe(String msg)
    {
        if(AppInfo.isDevelopMode())
            LOGGER.severe(msg);
    }

    public static void setFileHandler(String fileName) throws IOException {
        // Each call adds a new FileHandler, so handlers pile up when this is called repeatedly;
        // creating one can throw IOException.
        if(AppInfo.isDevelopMode())
            LOGGER.addHandler(new FileHandler(fileName));
    }
}
