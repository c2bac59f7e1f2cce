/*
 * Empty entity bound to the "parklot" table; everything it has is inherited from BaseEntity.
 */
package com.evrera.uaandroid.db;

import com.hw.common.db.BaseEntity;
import com.hw.common.db.Table;

@Table(name = "parklot")
public class ParkingLotInfoDbEntity extends BaseEntity {
}
