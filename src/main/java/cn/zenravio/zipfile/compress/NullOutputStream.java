package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.OutputStream;

public abstract class NullOutputStream extends OutputStream {

    @Override
    public void write(int b) throws IOException {

    }
}
