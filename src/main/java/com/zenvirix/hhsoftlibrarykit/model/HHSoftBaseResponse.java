/*
 * Serializable holder for a result string, numeric code, message and payload.
 */
package com.zenvirix.hhsoftlibrarykit.model;

import java.io.Serializable;

public class HHSoftBaseResponse<T> implements Serializable {
    public String result;
    public int code;
    public String msg;
    public T object;
}
