/*
 * Declares an empty bean with no fields or methods.
 */
package com.evrera.uaandroid.bean.res;

public class Res_Reserve
{
}
