package com.evrera.uaandroid.AliPay;

/**
 * The outcome of Alipay's password-free payment signing: whether it succeeded, the agreement's
 * number and the bank of the card.
 */
public class AvoidResultEvent {
    public boolean isSucc;
    public String signNo;
    public String bankId;
}
