/*
 * Groups help-desk question and answer pairs into three categories, read from the JSON keys
 * common, account and order. Each category is a SecretaryModel with a title and a list. The models
 * start with preset titles and empty lists, so a missing key still leaves a titled, empty
 * category.
 */
package com.talvavia.snake.app.config.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SnakeSecretary {

    //1常见问题，2账户问题，3充值问题
    public static final int QA_COMMEN = 1;
    public static final int QA_ACOUNT = 2;
    public static final int QA_ORDER = 3;

    @SerializedName("common")
    public SecretaryModel commenModel = new SecretaryModel("常见问题");
    @SerializedName("account")
    public SecretaryModel accountModel = new SecretaryModel("账户问题");
    @SerializedName("order")
    public SecretaryModel orderModel = new SecretaryModel("充值问题");

    /**
     * Codes 1, 2 and 3 map to the common, account and order models. Any other code gets a new
     * untitled model with an empty list rather than null, and changes to that model are not kept
     * anywhere.
     */
    public SecretaryModel getSecretaryModelByType(int type) {
        switch (type) {
            case QA_COMMEN:
                return commenModel;
            case QA_ACOUNT:
                return accountModel;
            case QA_ORDER:
                return orderModel;
            default:
                return new SecretaryModel();
        }
    }

    public static class SecretaryModel {
        @SerializedName(value = "title")
        public String title;
        @SerializedName("qa_list")
        public ArrayList<QAInfo> qaInfos = new ArrayList<>();

        public SecretaryModel() {

        }

        public SecretaryModel(String title) {
            this.title = title;
        }
    }

    public static class QAInfo {
        @SerializedName("q")
        public String question;
        @SerializedName("a")
        public String answer;
    }
}
