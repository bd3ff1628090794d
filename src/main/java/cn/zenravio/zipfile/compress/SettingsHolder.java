/*
 * Wraps an rq, either the one passed in or a newly created one, and reads and writes its ACTION
 * entry as an action element.
 */
package cn.zenravio.zipfile.compress;

public class SettingsHolder implements ContentsProvider {

    public final rq store;

    public SettingsHolder(rq dictionary) {
        store = dictionary;
    }

    public SettingsHolder() {
        store = new rq();
    }

    /**
     * @return the underlying dictionary
     */
    @Override
    public rq getDictionary() {
        return store;
    }

    public ActionElement getConfig() {
        // The ACTION entry is cast to rq before ActionFactory builds the action, so an entry of
        // another type throws ClassCastException.
        rq dictionary = (rq) store.getDictionaryObject(OperandList.ACTION);
        return ActionFactory.createAction(dictionary);
    }

    public void setConfig(ActionElement actionElement) {
        store.setItem(OperandList.ACTION, actionElement);
    }
}
