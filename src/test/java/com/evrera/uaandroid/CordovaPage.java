package com.evrera.uaandroid;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the web page of the Cordova-era plugins. As Cordova does, it reads the plugins from the app's
 * config.xml (ConfigXmlParser), and Cordova's own PluginManager loads each one into the activity (the
 * plugins' cordova.getActivity()) and runs an action as the page's cordova.exec(service, action, args) does. The web view is a bare CordovaWebView that keeps
 * the PluginResults sent back to each call, and prints them.
 */
public class CordovaPage {

    private final PluginManager plugins;
    private final Map<String, List<PluginResult>> answers = new ConcurrentHashMap<>();
    private int calls;

    public CordovaPage(AppCompatActivity activity) {
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(activity);
        CordovaPreferences preferences = config.getPreferences();
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CordovaWebView.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "sendPluginResult":
                            PluginResult result = (PluginResult) args[0];
                            System.out.println("  " + args[1] + " <- " + said(Arrays.asList(result)));
                            answers.get((String) args[1]).add(result);
                            return null;
                        case "getPreferences":
                            return preferences;
                        case "getContext":
                            return activity;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        plugins = new PluginManager(webView, new CordovaInterfaceImpl(activity), config.getPluginEntries());
    }

    /** cordova.exec(service, action, args): the answers to this call, as they come. */
    public List<PluginResult> exec(String service, String action, Object... args) {
        String callbackId = service + ++calls;
        List<PluginResult> results = new CopyOnWriteArrayList<>();
        answers.put(callbackId, results);
        System.out.println("page: " + callbackId + " " + service + "." + action + new JSONArray(Arrays.asList(args)));
        plugins.exec(service, action, callbackId, new JSONArray(Arrays.asList(args)).toString());
        return results;
    }

    /** What the page was told: each answer's status and message, "(kept)" when its callback stays open. */
    public static String said(List<PluginResult> results) {
        StringBuilder out = new StringBuilder();
        for (PluginResult r : results) {
            out.append(out.length() > 0 ? "; " : "").append(PluginResult.StatusMessages[r.getStatus()]).append(' ')
                    .append(r.getMessage()).append(r.getKeepCallback() ? " (kept)" : "");
        }
        return out.toString();
    }
}
