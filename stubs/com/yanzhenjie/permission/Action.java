// Stand-in for AndPermission's Action (not served): the answer to a permission request.
package com.yanzhenjie.permission;

public interface Action<T> {

    void onAction(T data);
}
