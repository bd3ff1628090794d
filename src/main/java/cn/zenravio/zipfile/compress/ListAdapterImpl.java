/*
 * Presenter tied to the list contract's view, adding nothing to its base.
 */
package cn.zenravio.zipfile.compress;

public class ListAdapterImpl extends BasePresenter<ListContract.View> implements ListContract.Presenter {
}
