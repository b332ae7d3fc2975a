package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;

/**
 * A push notice: action "snatch_info" (action_param is an order id) or "income_list".
 */
public class Notice {

    @SerializedName("action")
    private String action;

    @SerializedName("data")
    private Data data;

    public String getAction() {
        return action;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("action_param")
        private String action_param;

        @SerializedName("message")
        private String message;

        /**
         * The count of new open orders, shown on the grab tab's bubble.
         */
        @SerializedName("total_count")
        private String total_count;

        public String getAction_param() {
            return action_param;
        }

        public String getMessage() {
            return message;
        }

        public String getTotal_count() {
            return total_count;
        }
    }
}
