/*
 * Receives each AppMessage that MessageCenter sends under an id it registered for.
 */
package com.obsavel.videoeditor.message;

public interface MessageListener {
    void onMessage(AppMessage message);
}
