package com.pelbelor.chat_app_demo.data;

/**
 * One conversation under chats/<uid>/<otherId>; seen tells whether the latest message was read.
 */
public class Conv {
    private boolean seen;

    public Conv() {
    }

    public boolean isSeen() {
        return seen;
    }
}
