/*
 * The withdrawal card as Gson reads or writes it. All four fields have setters, so the app can
 * fill one in from a form and store it in JSON under the same keys.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;

/**
 * The card last used to withdraw, kept on the device by AccessWithdrawInfoKeeper.
 */
public class WithDrawInfo {

    @SerializedName("cardholder")
    private String cardholder;

    @SerializedName("card_number")
    private String cardNumber;

    @SerializedName("bank_name")
    private String bankName;

    /**
     * The JSON key is band_id, not bank_id, so stored data must use that spelling for the id to
     * come back.
     */
    @SerializedName("band_id")
    private int bandId;

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getBandId() {
        return bandId;
    }

    public void setBandId(int bandId) {
        this.bandId = bandId;
    }
}
