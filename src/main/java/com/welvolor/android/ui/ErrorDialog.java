/*
 * Shows a message with up to two buttons. Each chained setter stores a text resource and a
 * listener in slot 0 or 1, and initView later reads those slots to build the layout. A click hands
 * the dialog itself to the tapped button's listener, which decides what happens next, including
 * whether to dismiss it.
 */
package com.welvolor.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.event.BRValueListener;

/**
 * 提示信息和两个按钮，按钮把对话框交给各自的监听
 */
public class ErrorDialog extends BRUIDialog {
    private final String message;

    /**
     * Slot 0 is the first button and slot 1 the second; a slot that was never set keeps text id 0
     * and a null listener.
     */
    private final int[] buttonTexts = new int[2];

    private final BRValueListener<ErrorDialog>[] listeners = new BRValueListener[2];

    /**
     * Package-private, so outside code goes through create; setCancelable(false) keeps the back
     * key from closing it.
     */
    ErrorDialog(String message) {
        super(false);
        this.message = message;
        setCancelable(false);
    }

    public static ErrorDialog create(String message) {
        return new ErrorDialog(message);
    }

    /**
     * initView reads the slots once, so both setters must be called before it runs for their
     * values to reach the buttons.
     */
    public ErrorDialog setFirstButton(int textId, BRValueListener<ErrorDialog> listener) {
        buttonTexts[0] = textId;
        listeners[0] = listener;
        return this;
    }

    public ErrorDialog setSecondButton(int textId, BRValueListener<ErrorDialog> listener) {
        buttonTexts[1] = textId;
        listeners[1] = listener;
        return this;
    }

    @Override
    void initView() {
        setContentView(R.layout.welvolor_error);
        ((TextView) findViewById(R.id.brMessage)).setText(message);
        initButton(findViewById(R.id.brFirst), 0);
        initButton(findViewById(R.id.brSecond), 1);
    }

    /**
     * A slot without a listener hides its button (GONE) and its text id is never used, so a dialog
     * given only setFirstButton shows one button.
     */
    private void initButton(Button button, int index) {
        if (listeners[index] == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(buttonTexts[index]);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View src) {
        // Any view other than brFirst maps to slot 1; the listener receives this dialog so it can
        // dismiss or inspect it.
        listeners[src.getId() == R.id.brFirst ? 0 : 1].onValue(this);
    }
}
