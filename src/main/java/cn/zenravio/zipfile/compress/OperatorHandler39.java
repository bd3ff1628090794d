/*
 * Handler registered under the key "sc". It keeps no state of its own and reads and writes the
 * store info and list on the shared OperatorHolder instance.
 */
package cn.zenravio.zipfile.compress;

public class OperatorHandler39 extends BaseOperatorHandler {


    @Override
    public StoreInfo getInfo() {
        return OperatorHolder.instance().getStoreInfo();
    }

    @Override
    public StoreList getList() {
        return OperatorHolder.instance().getStoreList();
    }

    @Override
    public void setInfo(StoreInfo info) {
        OperatorHolder.instance().setStoreInfo(info);
    }

    @Override
    public String getKey() {
        return "sc";
    }
}
