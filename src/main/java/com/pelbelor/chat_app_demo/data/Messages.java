/*
 * Maps a stored message node to its text, the one field the chat list shows.
 */
package com.pelbelor.chat_app_demo.data;

/**
 * One message under messages/<uid>/<otherId>/<messageId>.
 */
public class Messages {
    private String message;

    public Messages() {
    }

    public String getMessage() {
        return message;
    }
}
