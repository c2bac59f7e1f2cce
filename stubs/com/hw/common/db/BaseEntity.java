// Stand-in for the in-house library com.hw.common (not served): base class of entities that
// DbManage stores.
package com.hw.common.db;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
