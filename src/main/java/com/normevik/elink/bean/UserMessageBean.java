/*
 * Immutable title-and-content pair for one message-center entry, read by UserMessageAdapter to
 * fill a row.
 */
package com.normevik.elink.bean;

/**
 * 消息中心的一条消息
 */
public class UserMessageBean {
    private String title;
    private String content;

    public UserMessageBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
