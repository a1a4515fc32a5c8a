// Stand-in for the IM service SDK's message. The in-process service carries text messages only.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
    }

    private final Type type = Type.TXT;
    private final String text;
    private final String to;
    private String from;
    private long msgTime;
    private final Map<String, Boolean> attributes = new HashMap<String, Boolean>();

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    /** A text message to the given user; the sender and time are set when it is sent. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(text, to);
    }

    void setSent(String from, long time) {
        this.from = from;
        this.msgTime = time;
    }

    public Type getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Boolean value = attributes.get(name);
        return value != null ? value : defaultValue;
    }
}
