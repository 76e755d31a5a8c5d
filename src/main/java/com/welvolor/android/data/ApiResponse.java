/*
 * A server answer parsed as a JSON object; isSuccess holds only when code is 1, and a missing code
 * reads as 0.
 */
package com.welvolor.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回：code、msg、data
 */
public class ApiResponse extends JSONObject {

  public ApiResponse(String content) throws JSONException {
    super(content);
  }

  public boolean isSuccess() {
    return optInt("code") == 1;
  }
}
