package com.weltavel.www.bluetooth.printutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Builds ESC/POS commands in memory; text is sent as GBK, where a CJK character is two columns wide.
 */
public abstract class PrinterWriter {
    private static final Charset GBK = Charset.forName("GBK");
    private ByteArrayOutputStream bos = new ByteArrayOutputStream();

    /**
     * parting and width size a picture; the receipts here are text only.
     */
    public PrinterWriter(int parting, int width) {
        write(0x1B, 0x40);
    }

    /**
     * Characters per line at normal size, in half-width columns.
     */
    protected abstract int getLineWidth();

    private void write(int... bytes) {
        for (int b : bytes) {
            bos.write(b);
        }
    }

    public void setAlignLeft() {
        write(0x1B, 0x61, 0);
    }

    public void setAlignCenter() {
        write(0x1B, 0x61, 1);
    }

    /**
     * 0 is normal size, 1 doubles width and height.
     */
    public void setFontSize(int size) {
        write(0x1D, 0x21, (size << 4) | size);
    }

    public void setEmphasizedOn() {
        write(0x1B, 0x45, 1);
    }

    public void setEmphasizedOff() {
        write(0x1B, 0x45, 0);
    }

    public void printLineFeed() {
        write(0x0A);
    }

    /**
     * A full line of dashes.
     */
    public void printLine() {
        print(spaces(getLineWidth()).replace(' ', '-'));
        printLineFeed();
    }

    public void print(String text) {
        if (text == null) {
            return;
        }
        byte[] data = text.getBytes(GBK);
        bos.write(data, 0, data.length);
    }

    /**
     * Left text at the start of the line, right text at its end.
     */
    public void printInOneLine(String left, String right, int textSize) {
        int space = getLineWidth() / (textSize + 1) - width(left) - width(right);
        print(left + spaces(space) + right);
    }

    /**
     * The first text at the start; the other three right-aligned in equal columns of the rest.
     */
    public void printInOneLine(String first, String second, String third, String fourth, int textSize) {
        int rest = getLineWidth() / (textSize + 1) - width(first);
        int column = rest / 3;
        print(first + spaces(rest - 3 * column) + spaces(column - width(second)) + second
                + spaces(column - width(third)) + third + spaces(column - width(fourth)) + fourth);
    }

    public void feedPaperCutPartial() {
        write(0x1D, 0x56, 0x42, 0);
    }

    public byte[] getDataAndReset() {
        byte[] data = bos.toByteArray();
        bos.reset();
        return data;
    }

    public byte[] getDataAndClose() throws IOException {
        byte[] data = bos.toByteArray();
        bos.close();
        return data;
    }

    private static int width(String text) {
        return text.getBytes(GBK).length;
    }

    private static String spaces(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }
}
