/*
 * Single-method callback carrying one value; BRHttpListener uses it for dialog buttons.
 */
package com.welvolor.android.event;

/**
 * 获取所需值监听
 */
public interface BRValueListener<D> {

  void onValue(D data);
}
