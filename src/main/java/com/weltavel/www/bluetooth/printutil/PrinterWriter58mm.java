package com.weltavel.www.bluetooth.printutil;

/**
 * ESC/POS writer for 58mm paper: 32 columns a line.
 */
public class PrinterWriter58mm extends PrinterWriter {
    public static final int TYPE_58 = 58;

    public PrinterWriter58mm(int parting, int width) {
        super(parting, width);
    }

    @Override
    protected int getLineWidth() {
        return 32;
    }
}
