/*
 * Copies the stored collection into a new ArrayList on every call and returns it through
 * EmitterResult.of; the emitter argument is not used.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionCallable implements EmitterFunction {

    public final Collection items;

    public CollectionCallable(Collection items) {
        this.items = items;
    }

    @Override
    public final Object call(@NonNull ValueEmitter emitter) throws Exception {
        List data = new ArrayList();
        data.addAll(items);
        return EmitterResult.of(data);
    }
}
