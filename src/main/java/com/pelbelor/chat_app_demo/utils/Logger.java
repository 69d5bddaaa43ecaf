/*
 * Writes debug messages to standard output, each behind a fixed marker prefix.
 */
package com.pelbelor.chat_app_demo.utils;

public class Logger {

    public static void print(String msg){
        System.out.println("<<<<<"+msg);
    }
}
