// Stand-in for the Aliyun OSS (old mbaas SDK) OSSException (not served): a failed upload.
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {

    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
