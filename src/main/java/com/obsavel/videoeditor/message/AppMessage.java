package com.obsavel.videoeditor.message;

/** A message sent through MessageCenter: its id and what it carries. */
public class AppMessage {
    public final int id;
    public final Object obj;

    public AppMessage(int id, Object obj) {
        this.id = id;
        this.obj = obj;
    }
}
