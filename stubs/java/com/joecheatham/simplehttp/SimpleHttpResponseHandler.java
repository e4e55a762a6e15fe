/*
 * Stand-in for com.joecheatham.simplehttp (SimpleHttp, not served here): the callback that receives
 * the status code and body of a SimpleHttp request on the main thread.
 */
package com.joecheatham.simplehttp;

public interface SimpleHttpResponseHandler {

    void onResponse(int statusCode, String response);
}
