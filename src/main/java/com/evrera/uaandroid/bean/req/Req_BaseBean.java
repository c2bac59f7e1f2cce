package com.evrera.uaandroid.bean.req;

import java.io.Serializable;

/**
 * Base of the request beans; it carries nothing of its own (an empty JSON object on the wire).
 */
public class Req_BaseBean implements Serializable {
}
