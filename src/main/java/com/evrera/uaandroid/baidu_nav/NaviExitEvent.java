/*
 * Empty type carrying no data; only its class has meaning.
 */
package com.evrera.uaandroid.baidu_nav;

public class NaviExitEvent {
}
