// Stand-in for com.igexin.sdk.message.GTNotificationMessage (Getui push SDK): a notification message; no
// members are used.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
