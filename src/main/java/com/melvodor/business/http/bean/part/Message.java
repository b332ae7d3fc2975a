/*
 * A message as Gson reads it from its JSON keys. CommonUtils.HandlerMessage reads action and
 * actionParam to choose the page to open: "snatch_info" opens the grab order detail with
 * actionParam as the order id, and "income_list" opens the income list.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.Entity;

/**
 * 消息. action and action_param point where opening it goes, as a push notice does.
 */
public class Message extends Entity {

    @SerializedName("message_id")
    private String messageId;

    @SerializedName("message_type")
    private String messageType;

    /**
     * Unix seconds, as text
     */
    @SerializedName("time")
    private String time;

    @SerializedName("content")
    private String content;

    /**
     * 0 unread
     */
    @SerializedName("is_read")
    private int isRead;

    /**
     * Compared by exact string match in CommonUtils.HandlerMessage, so any other value, or null,
     * opens nothing.
     */
    @SerializedName("action")
    private String action;

    @SerializedName("action_param")
    private String actionParam;

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getAction() {
        return action;
    }

    public String getActionParam() {
        return actionParam;
    }
}
