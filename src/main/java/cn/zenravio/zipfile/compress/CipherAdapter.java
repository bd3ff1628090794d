package cn.zenravio.zipfile.compress;

import java.security.InvalidKeyException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Adapts a CipherEngine to the ModeAdapterBase interface by forwarding every call to the engine.
 */
public class CipherAdapter extends ModeAdapterBase {

    /**
     * The engine that all calls are forwarded to.
     */
    public CipherEngine engine;
    /**
     * Cached, unmodifiable set of the engine's parameter names.
     */
    public transient Set cachedKeySet;

    /**
     * Creates an adapter around the given engine.
     *
     * @param engine the engine to drive.
     */
    public CipherAdapter(CipherEngine engine, CipherDirection direction) {
        super(direction);

        this.engine = engine;
        this.cachedKeySet = null;
    }

    @Override
    public boolean isReady() {
        return engine.isReady();
    }

    @Override
    public Set getParameterNames() {
        // The parameter-name set is built once from the engine's iterator and then reused, so
        // later changes to the engine's names are not seen.
        if (cachedKeySet == null) {
            HashSet result = new HashSet();
            for (Iterator it = engine.parameterNames(); it.hasNext(); ) {
                result.add(it.next());
            }
            cachedKeySet = Collections.unmodifiableSet(result);
        }
        return cachedKeySet;
    }

    @Override
    public int getOutputSize() throws IllegalStateException {
        return engine.outputSize();
    }

    @Override
    public void initCipher(Map attributes) throws InvalidKeyException {
        // Throws ClassCastException if the direction attribute is not a CipherDirection, and
        // NullPointerException if it is missing.
        int mode = ((CipherDirection) attributes.get("gnu.crypto.assembly.stage.direction")).equals(forwardDirection) ? 1 : 0;

        // state 1 for the forward direction, 2 otherwise
        attributes.put("gnu.crypto.mode.state", new Integer(2 - mode));
        engine.init(attributes);
    }

    @Override
    public void reset() {
        engine.reset();
    }

    @Override
    public void processBytes(byte[] in, int i, byte[] out, int o) {
        engine.processBytes(in, i, out, o);
    }

}
