/*
 * Gson-mapped cancellation status: an int charge value plus idCard, toast and telephone strings.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;

public class CancellationStatus {
    @SerializedName("charge")
    public int charge;
    @SerializedName("id_card")
    public String idCard;
    @SerializedName("toast")
    public String toast;
    @SerializedName("telephone")
    public String telephone;
}
