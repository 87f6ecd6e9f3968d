package com.taobao.ump.marketing.internal;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the leading spaces of an indented line: indent levels of step spaces each.
 */
final class Indent {

    /** Spaces per level in the JSON text. */
    private static final int JSON_STEP = 2;

    private Indent() {
    }

    static void applyTo(Writer writer, int indent) throws IOException {
        for (int i = indent * JSON_STEP; i > 0; i--) {
            writer.append(' ');
        }
    }

    static StringBuilder applyTo(StringBuilder appender, int indent, int step) {
        for (int i = indent * step; i > 0; i--) {
            appender.append(' ');
        }
        return appender;
    }
}
