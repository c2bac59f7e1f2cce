// Stand-in for the in-house library com.hw.common (not served): what FastHttp hands a response to.
// The app's BaseAjaxCallBack implements it.
package com.hw.common.web;

public interface AjaxCallBack {

    /** Called on the main thread with the response (status -1 when the request failed). */
    void callBack(ResponseEntity response);
}
