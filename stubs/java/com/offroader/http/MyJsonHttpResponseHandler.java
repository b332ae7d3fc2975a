/*
 * Stand-in for the OffRoader framework's MyJsonHttpResponseHandler, which no registry serves: a
 * JsonResponseHandler that is told its caller (the page that made the request) before the call.
 */
package com.offroader.http;

public abstract class MyJsonHttpResponseHandler<Caller, T> extends JsonResponseHandler<T> {

    public MyJsonHttpResponseHandler() {
    }

    public abstract void init(Caller caller);
}
