package com.evrera.uaandroid.bean.res;

/**
 * A model's specification; the car screen keeps one, no fields are read.
 */
public class Res_VehicleDetailModel
{
}
