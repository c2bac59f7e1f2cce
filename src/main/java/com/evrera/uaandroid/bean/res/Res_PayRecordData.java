package com.evrera.uaandroid.bean.res;

/**
 * The recharge records screen keeps one of these; it carries no fields.
 */
public class Res_PayRecordData
{
}
