/*
 * Holds two public string fields, both null until a caller assigns them.
 */
package com.kernal.smartvision_bankCard;

public class BankCardEvent {
    public String cardNumber = null;
    public String CardDate = null;
    public BankCardEvent() {

    }
}
