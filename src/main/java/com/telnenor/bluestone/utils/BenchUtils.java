/*
 * Times sections of code: start logs a header and resets the shared static lastTime, and each lap
 * logs the milliseconds since the previous start or lap.
 */
package com.telnenor.bluestone.utils;

public class BenchUtils {
    private static long lastTime;

    public static void start(String message){
        logBench("-----------------Bench on " + message + " -------------------");
        lastTime = System.currentTimeMillis();
    }

    public static void lap(String message){
        long current = System.currentTimeMillis();
        logBench(message + " time in millisecond:" + (current - lastTime));
        lastTime = current;
    }

    private static void logBench(String message){
        AliLog.LogD("bench", message);
    }
}
