// Stand-in for the in-house library com.hw.common (not served): an HTTP response.
package com.hw.common.web;

public class ResponseEntity {

    private final int status;
    private final String content;
    private final String cookie;

    /**
     * status is the HTTP status code, or -1 when no response came; cookie holds the response's
     * Set-Cookie values as "name=value; name2=value2", or null.
     */
    public ResponseEntity(int status, String content, String cookie) {
        this.status = status;
        this.content = content;
        this.cookie = cookie;
    }

    public int getStatus() {
        return status;
    }

    public String getContentAsString() {
        return content;
    }

    public String getCookie() {
        return cookie;
    }

    @Override
    public String toString() {
        return "ResponseEntity{status=" + status + ", cookie=" + cookie + ", content=" + content + "}";
    }
}
