package com.pelbelor.chat_app_demo.data;

/**
 * One node under users/<uid>, as FirebaseRecyclerAdapter fills it: the fields take the children
 * of the same name.
 */
public class Users {
    private String name;
    private String status;
    private String thumb_image;

    public Users() {
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getThumbImage() {
        return thumb_image;
    }
}
