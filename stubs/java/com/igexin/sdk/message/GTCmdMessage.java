// Stand-in for com.igexin.sdk.message.GTCmdMessage (Getui push SDK): a command result; no members are used.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
