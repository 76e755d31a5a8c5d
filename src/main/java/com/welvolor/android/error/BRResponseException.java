/*
 * Turns an error JSON response into an exception that carries the response's msg text and numeric
 * code.
 */
package com.welvolor.android.error;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Error response
 */
public class BRResponseException extends Exception {

  private final int code;

  public BRResponseException(JSONObject value) throws JSONException {
    super(value.optString("msg"));
    code = value.optInt("code");
  }

  /**
   * Appends the code in parentheses: msg "Bad token" with code 401 gives "Bad token(401)". If both
   * keys are missing, the result is "(0)".
   */
  @Override
  public String getMessage() {
    return String.format(Locale.getDefault(), "%s(%d)", super.getMessage(), code);
  }
}
