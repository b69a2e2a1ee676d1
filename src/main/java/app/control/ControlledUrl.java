/*
 * Payload holding an integer control code and a URL string in public final fields set once by the
 * constructor.
 */
package app.control;

import model.Payload;

import text.TextUtils;

public final class ControlledUrl implements Payload {
    public final int controlCode;
    public final String url;

    public ControlledUrl(int controlCode, String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public final String toString() {
        // Builds the "Ait(controlCode=...,url=" prefix, then passes it, url and the closing
        // parenthesis to TextUtils.joinTail.
        return TextUtils.joinTail(new StringBuilder("Ait(controlCode=").append(controlCode).append(",url="), url, ")");
    }
}
