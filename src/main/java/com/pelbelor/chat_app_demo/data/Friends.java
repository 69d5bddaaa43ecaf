package com.pelbelor.chat_app_demo.data;

/**
 * One entry under friends/<uid>/<friendId>. Friend reads only the entry's key, so no field is
 * kept.
 */
public class Friends {

    public Friends() {
    }
}
