// Stand-in for AndPermission (not served): runtime permission requests. No system dialog can ask
// the user here, so a request answers from what is granted now: granted when all are, else
// denied; a denied permission stays denied.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Request with(Context context) {
        return new Request(context);
    }

    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        return !denied(context, permissions).isEmpty();
    }

    private static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }

    /** One request, in the older (requestCode, callback) form or the newer (onGranted, onDenied) form. */
    public static class Request {
        private final Context context;
        private List<String> permissions = new ArrayList<>();
        private int requestCode;
        private PermissionListener listener;
        private Action<List<String>> onGranted, onDenied;

        Request(Context context) {
            this.context = context;
        }

        public Request runtime() {
            return this;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = Arrays.asList(permissions);
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Request onGranted(Action<List<String>> action) {
            onGranted = action;
            return this;
        }

        public Request onDenied(Action<List<String>> action) {
            onDenied = action;
            return this;
        }

        public void start() {
            List<String> denied = denied(context, permissions);
            if (denied.isEmpty()) {
                if (listener != null) listener.onSucceed(requestCode, permissions);
                if (onGranted != null) onGranted.onAction(permissions);
            } else {
                if (listener != null) listener.onFailed(requestCode, denied);
                if (onDenied != null) onDenied.onAction(denied);
            }
        }
    }
}
