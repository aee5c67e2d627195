/*
 * Keeps one process-wide table from message id to listeners and delivers each sent message to a
 * snapshot of that id's listeners. register, unregister and the lookup in sendMessage share the
 * instance lock. Delivery runs outside the lock on the sender's thread, so a listener may register
 * or unregister from inside onMessage.
 */
package com.obsavel.videoeditor.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands a message to every listener registered under its id. */
public class MessageCenter {
    private static final MessageCenter instance = new MessageCenter();
    private final Map<Integer, List<MessageListener>> listeners = new HashMap<Integer, List<MessageListener>>();

    public static MessageCenter getInstance() {
        return instance;
    }

    public synchronized void register(int id, MessageListener listener) {
        List<MessageListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<MessageListener>();
            listeners.put(id, list);
        }
        // A listener registered twice under one id is stored once, and so called once per message.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(int id, MessageListener listener) {
        List<MessageListener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void sendMessage(int id, Object obj) {
        List<MessageListener> list;
        synchronized (this) {
            List<MessageListener> registered = listeners.get(id);
            if (registered == null) {
                return;
            }
            // The copy lets the loop run without the lock while the table changes; an id whose
            // listeners were all removed keeps an empty list and reaches nobody.
            list = new ArrayList<MessageListener>(registered);
        }
        AppMessage message = new AppMessage(id, obj);
        for (MessageListener listener : list) {
            listener.onMessage(message);
        }
    }
}
