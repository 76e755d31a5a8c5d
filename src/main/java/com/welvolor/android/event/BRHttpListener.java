/*
 * Base OkHttp Callback that owns an optional loading dialog, moves work to the main thread and
 * offers onSuccess and onFailure hooks. On a response it dismisses the loading dialog and reads
 * the body. It may show a phone-verification dialog first, then calls onSuccess with the body.
 * Errors along the way end in onFailure(Throwable, String), which toasts and logs.
 */
package com.welvolor.android.event;

import android.content.DialogInterface;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.welvolor.android.R;
import com.welvolor.android.core.BRAppContext;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.error.BRResponseException;
import com.welvolor.android.ui.ErrorDialog;
import com.welvolor.android.ui.LoadingDialog;
import com.welvolor.android.ui.PopupDialog;
import com.welvolor.android.ui.ShowPhoneDialog;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求监听
 */
public abstract class BRHttpListener implements Callback {

  private LoadingDialog loadingDialog;

  public BRHttpListener() {
    // The cast selects the String overload; a bare null would be ambiguous with the LoadingDialog
    // constructor.
    this((String) null);
  }

  /**
   * Creates and shows a dialog only for a non-empty message. The no-argument form therefore shows
   * none, and the loading methods then do nothing.
   */
  public BRHttpListener(String message) {
    if (BRUtils.isNotEmpty(message)) {
      loadingDialog = new LoadingDialog(message);
      loadingDialog.showDialog();
    }
  }

  public BRHttpListener(LoadingDialog loadingDialog) {
    this.loadingDialog = loadingDialog;
  }

  protected void dismissLoading() {
    if (BRUtils.isNotEmpty(loadingDialog) && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Only hides the dialog, so showLoading can bring the same dialog back. dismissLoading closes it
   * for good once it is showing.
   */
  public void hideLoading() {
    if (BRUtils.isNotEmpty(loadingDialog)) {
      loadingDialog.hide();
    }
  }

  public void showLoading() {
    if (BRUtils.isNotEmpty(loadingDialog)) {
      loadingDialog.show();
    }
  }

  /**
   * 读取字符串资源
   */
  private String getString(int resId) {
    return BRAppContext.getContext().getString(resId);
  }

  /**
   * 检测网络，未连接时显示错误弹窗
   */
  public boolean checkNetwork(BRValueListener<ErrorDialog> listener) {
    // When offline, returns false and shows an error dialog. Its retry button hands the dialog to
    // the caller's listener, which decides whether to request again.
    if (!BRUtils.isNetworkConnected()) {
      hideLoading();
      if (BRUtils.isNotEmpty(loadingDialog)) {
        loadingDialog.dismiss();
      }
      ErrorDialog.create(BRUtils.isMIUI() ? getString(R.string.welvolor_mi_disconnect)
          : getString(R.string.welvolor_disconnect_error))
          .setFirstButton(R.string.welvolor_detect_text, new BRValueListener<ErrorDialog>() {
            @Override
            public void onValue(ErrorDialog value) {
              detect(value);
            }

            public void detect(ErrorDialog dialog) {
              dialog.hide(); // hide until #showAfterDismiss
              showAfterDismiss(dialog);
            }
          })
          .setSecondButton(R.string.welvolor_retry_text, listener)
          .showDialog();
      return false;
    }
    return true;
  }

  /**
   * The error dialog stays hidden while this popup is open and reappears when the popup is
   * dismissed.
   */
  private void showAfterDismiss(final ErrorDialog dialog) {
    new PopupDialog() {
      @Override
      public void onDismiss(DialogInterface di) {
        super.onDismiss(di);
        dialog.show(); // after dismiss
      }
    }.showDialog();
  }

  /**
   * 获取网络请求结果
   */
  @Override
  public final void onResponse(Call call, final Response response) throws IOException {
    // OkHttp calls this off the main thread. The dismissal is posted to the main thread, while the
    // body is read here. A throwable from handleResponse is wrapped in an IOException and sent
    // down the failure path.
    BRUtils.mainThread(new BRUtils.Worker() {
      @Override
      protected void onRunning() throws Throwable {
        BRHttpListener.this.dismissLoading(); // 加载动画取消
      }
    });
    try {
      handleResponse(response); // 网络请求结果处理
    } catch (Throwable e) {
      BRLogger.w(e);
      onFailure(call, new IOException(e));
    }
  }

  protected void handleResponse(Response response) throws Throwable {
    // Every literal "[]" becomes "null", so {"data":[]} reaches onSuccess as {"data":null}.
    final String body = response.body().string().replaceAll("\\[]", "null");
    // onSuccess runs on the main thread, and failures the worker reports go to
    // onFailure(Throwable, String).
    BRUtils.mainThread(new BRUtils.Worker() {
      @Override
      protected void onRunning() throws Throwable {
        if (!BRHttpListener.this.tryShowPhoneDialog(body)) {
          BRHttpListener.this.onSuccess(body);
        }
      }

      @Override
      protected void onFailure(Throwable e) {
        super.onFailure(e);
        BRHttpListener.this.onFailure(e, e.getMessage());
      }
    });
  }

  /**
   * Returns true only when data.showPhoneData holds an int showType and a string showTips, and
   * showType is not 2. In that case onSuccess waits until the dialog is dismissed. Bad JSON,
   * missing keys or showType 2 end in the catch and return false, so onSuccess runs at once.
   * showType 1 makes the dialog cancelable; other values do not.
   */
  private boolean tryShowPhoneDialog(final String content) {
    try {
      JSONObject response = new JSONObject(BRUtils.fmtNull(content));
      JSONObject showPhone = response.getJSONObject("data").getJSONObject("showPhoneData");
      final int showType = showPhone.getInt("showType");
      final String showTips = showPhone.getString("showTips");
      if (showType == 2) {
        throw new RuntimeException();
      }
      new ShowPhoneDialog() {
        @Override
        public void onShow(DialogInterface di) {
          setCancelable(showType == 1);
          setTips(showTips);
          super.onShow(di);
        }

        @Override
        public void dismiss() {
          super.dismiss();
          try {
            BRHttpListener.this.onSuccess(content);
          } catch (Throwable throwable) {
            BRHttpListener.this.onFailure(throwable, throwable.getMessage());
          }
        }
      }.showDialog();
      return true;
    } catch (Throwable e) {
      BRLogger.w(e);
    }
    return false;
  }

  @Override
  public final void onFailure(Call call, final IOException exception) {
    BRUtils.mainThread(new BRUtils.Worker() {
      @Override
      protected void onRunning() throws Throwable {
        BRHttpListener.this.dismissLoading();
        BRHttpListener.this.onFailure(exception, BRUtils.getErrorMessage(exception));
      }

      @Override
      protected void onFailure(Throwable e) {
        BRHttpListener.this.dismissLoading();
        super.onFailure(e);
      }
    });
  }

  /**
   * 得到成功的返回结果
   */
  protected void onSuccess(String content) throws Throwable {
  }

  /**
   * Subclasses call this from onSuccess. A response that is not a success becomes a
   * BRResponseException. Unparseable content is logged and rethrown with the localized
   * parse-failure text.
   */
  protected ApiResponse checkSuccess(String content) throws Throwable {
    try {
      ApiResponse response = new ApiResponse(content);
      if (!response.isSuccess()) {
        throw new BRResponseException(response);
      }
      return response;
    } catch (JSONException e) {
      BRUtils.printContent(content);
      BRLogger.e(e, "Parsing failed");
      throw new Throwable(getString(R.string.welvolor_analyze_failed));
    }
  }


  /**
   * 请求失败的提示
   */
  protected void onFailure(Throwable exception, String message) {
    // A message equal to "Canceled" skips the toast but is still logged.
    if (!TextUtils.equals(message, "Canceled")) {
      BRUtils.shortToast(message);
    }
    BRLogger.w(exception, "Response error");
  }

}
