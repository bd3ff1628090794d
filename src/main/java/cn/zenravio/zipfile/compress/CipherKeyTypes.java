/*
 * Declares two empty nested interfaces: a key holder, and a presenter typed on that holder.
 */
package cn.zenravio.zipfile.compress;

public interface CipherKeyTypes {

    public interface TypedKeyHolder extends AbstractPresenter<KeyHolder> {

    } public interface KeyHolder extends BaseView {

    }
}
