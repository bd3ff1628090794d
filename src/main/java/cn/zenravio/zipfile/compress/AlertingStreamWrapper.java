/*
 * Wraps a RecordLayer so that any failure during read or write first calls the delegate's fail
 * method with an alert code, then reaches the caller as an IOException. The available,
 * getPendingBytes and close methods pass straight through without that handling.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.bouncycastle.crypto.tls.TlsFatalAlert;

/**
 * 传输包装器，读写出错时先发送致命告警再抛出异常
 */
public class AlertingStreamWrapper implements PacketTransport {

    public final RecordLayer delegate;

    public AlertingStreamWrapper(RecordLayer delegate) {
        this.delegate = delegate;
    }

    @Override
    public int read(byte[] buf, int off, int len, int waitMillis) throws IOException {
        try {
            return delegate.read(buf, off, len, waitMillis);
        } catch (TlsFatalAlert e) {
            // An alert that already carries a description is reported with that code and rethrown
            // unchanged. This catch must come before the IOException one, because TlsFatalAlert is
            // an IOException.
            delegate.fail(e.getAlertDescription());
            throw e;
        } catch (IOException e) {
            delegate.fail((short) 80);
            throw e;
        } catch (RuntimeException e) {
            // Unchecked exceptions are reported with code 80 and rewrapped as a TlsFatalAlert, so
            // callers of read get an IOException instead of a RuntimeException.
            delegate.fail((short) 80);
            throw new TlsFatalAlert((short) 80, e);
        }
    }

    @Override
    public int available() throws IOException {
        return delegate.available();
    }

    @Override
    public int getPendingBytes() throws IOException {
        return delegate.getPendingBytes();
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        try {
            delegate.write(buf, off, len);
        } catch (TlsFatalAlert e) {
            delegate.fail(e.getAlertDescription());
            throw e;
        } catch (IOException e) {
            delegate.fail((short) 80);
            throw e;
        } catch (RuntimeException e) {
            // Same mapping as in read: the delegate is failed before the exception leaves write.
            delegate.fail((short) 80);
            throw new TlsFatalAlert((short) 80, e);
        }
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
