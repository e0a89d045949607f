/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * What is written to a console, handed on to the stream of the IDE console behind it.
 */
public class ConsoleOutputStream extends OutputStream {

    private final OutputStream out;

    public ConsoleOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }
}
