// Stand-in for the Getui push SDK's GTCmdMessage (not served): the result of a command to the SDK.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
