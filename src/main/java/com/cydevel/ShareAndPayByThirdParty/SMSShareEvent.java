/*
 * Holds a single package-private success flag for an SMS share outcome.
 */
package com.cydevel.ShareAndPayByThirdParty;

public class SMSShareEvent {
    boolean success;
}
