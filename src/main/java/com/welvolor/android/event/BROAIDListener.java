/*
 * Delivers an OAID string to onFinished when it becomes available.
 */
package com.welvolor.android.event;

/**
 * OAID信息变动监听
 */
public interface BROAIDListener {

  void onFinished(String oaid);
}
