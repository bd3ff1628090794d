/*
 * Keeps a singly linked stack of transformer stages, newest first, ending in a HeadStage, and
 * feeds bytes in at the top. Stages are added first. initialize then records a direction, FORWARD
 * when the attributes give none, and inits the top stage. Update calls stream data through that
 * stage. Every finish call flushes with lastUpdate and then resets, so initialize must run again
 * before more data.
 */
package cn.zenravio.zipfile.compress;

import gnu.crypto.assembly.TransformerException;

import java.util.Map;

public class TransformerChain {

    public TransformerStage head;
    public CipherDirection direction;

    public static final String DIRECTION_KEY = "gnu.crypto.assembly.assembly.direction";

    public TransformerChain() {
        super();

        direction = null;
        head = new HeadStage();
    }

    public void addEncodingStage(TransformerStage stage) {
        insertStage(stage, StagePosition.ENCODING);
    }

    public void addDecodingStage(TransformerStage stage) {
        insertStage(stage, StagePosition.DECODING);
    }

    public void initialize(Map attributes) throws TransformerException {
        if (direction != null)
            throw new IllegalStateException();

        // The direction is read from DIRECTION_KEY but written back under a different key, which
        // is the one the stages receive.
        CipherDirection dir = (CipherDirection) attributes.get(DIRECTION_KEY);
        if (dir == null)
            dir = CipherDirection.FORWARD;

        // update the requested attributes
        attributes.put("gnu.crypto.assembly.transformer.direction", dir);

        head.init(attributes);

        // direction is set only after head.init succeeds, so a failing init leaves the chain
        // uninitialized and retryable.
        direction = dir;
    }

    public final void insertStage(TransformerStage stage, StagePosition position) {
        // A stage already linked into a chain has a non-null next, so adding the same stage twice
        // is rejected.
        if (stage.next != null)
            throw new IllegalArgumentException();

        stage.setPosition(position);
        stage.next = head;
        head = stage;
    }

    public byte[] updateBytes(byte[] in) throws TransformerException {
        return updateRange(in, 0, in.length);
    }

    public byte[] updateByte(byte in) throws TransformerException {
        return updateRange(new byte[]{in}, 0, 1);
    }

    public byte[] finish() throws TransformerException {
        return finishRange(new byte[0], 0, 0);
    }

    public byte[] finishBytes(byte[] in) throws TransformerException {
        return finishRange(in, 0, in.length);
    }

    public byte[] finishByte(byte in) throws TransformerException {
        return finishRange(new byte[]{in}, 0, 1);
    }

    public byte[] updateRange(byte[] in, int offset, int length) throws TransformerException {
        checkInit();

        byte[] out = head.update(in, offset, length);
        return out;
    }

    public byte[] finishRange(byte[] in, int offset, int length) throws TransformerException {
        checkInit();

        byte[] out = head.lastUpdate(in, offset, length);

        reset();

        return out;
    }

    public void reset() {
        head.reset();

        // A null direction marks the chain uninitialized for checkInit and lets initialize run
        // again.
        direction = null;
    }

    private void checkInit() throws IllegalStateException {
        if (direction == null)
            throw new IllegalStateException();
    }
}
