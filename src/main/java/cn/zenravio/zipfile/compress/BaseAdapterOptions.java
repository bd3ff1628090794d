/*
 * An options base class whose applyOptions does nothing and which always reports itself enabled,
 * so subclasses override only what they change.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class BaseAdapterOptions extends AbstractRegistrarModule implements OptionsApplier {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.OooO0O0 registry) {
        // no-op
    }

    public boolean isEnabled() {
        return true;
    }

}
