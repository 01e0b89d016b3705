/*
 * Mutable holder of an input length, an output length and a byte array; both lengths have a getter
 * and a setter, and the bytes have a setter only.
 */
package ir.pellalia.monolyticsdk.Models;

public class CHelper {
    private int inputLength;
    private int outputLength;
    private byte[] bytes;

    public int getInputLength() {
        return inputLength;
    }

    public void setInputLength(int inputLength) {
        this.inputLength = inputLength;
    }

    public int getOutputLength() {
        return outputLength;
    }

    public void setOutputLength(int outputLength) {
        this.outputLength = outputLength;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
