/*
 * Wraps a Storage and gives typed setters and getters for a fixed set of items, each under its own
 * key. The primary item goes through putItemByKey/getItemByKey with ItemKeys.PRIMARY, and every
 * other item goes through putItem/getItem with a short string literal. Setters store the Item as
 * given. Getters cast the stored value to Storage and rebuild an Item with
 * ItemConverter.fromStorage. One constructor creates its own Storage, and the other uses the one
 * passed in, so several wrappers can read and write the same data.
 */
package cn.zenravio.zipfile.compress;

public class ItemStore implements StoreProvider {
    /**
     * Public and final: callers may use this Storage directly, and getStore returns this same
     * instance.
     */
    public final Storage store;

    public ItemStore() {
        this.store = new Storage();
    }

    public ItemStore(Storage storage) {
        this.store = storage;
    }

    @Override
    public Storage getStore() {
        return this.store;
    }

    /**
     * The primary item uses the ItemKeys.PRIMARY key through putItemByKey, unlike the string-keyed
     * setters below, and getPrimaryItem reads it back the same way.
     */
    public void setPrimaryItem(Item item) {
        this.store.putItemByKey(ItemKeys.PRIMARY, item);
    }

    public void setXItem(Item item) {
        // Each setter shares its key literal with its getter, so changing one key means changing
        // both.
        this.store.putItem("X", item);
    }

    public void setUItem(Item item) {
        this.store.putItem("U", item);
    }

    public void setPvItem(Item item) {
        this.store.putItem("PV", item);
    }

    public void setPoItem(Item item) {
        this.store.putItem("PO", item);
    }

    public void setPcItem(Item item) {
        this.store.putItem("PC", item);
    }

    public void setPiItem(Item item) {
        this.store.putItem("PI", item);
    }

    public void setFoItem(Item item) {
        this.store.putItem("Fo", item);
    }

    public void setEItem(Item item) {
        this.store.putItem("E", item);
    }


    public void setBlItem(Item item) {
        this.store.putItem("Bl", item);
    }

    public Item getPrimaryItem() {
        // Expects the stored value to be a Storage, and another type would throw
        // ClassCastException at this cast. A null result means no item and is returned as null
        // rather than converted.
        Storage storage = (Storage) this.store.getItemByKey(ItemKeys.PRIMARY);
        return storage != null ? ItemConverter.fromStorage(storage) : null;
    }

    public Item getXItem() {
        Storage storage = (Storage) this.store.getItem("X");
        return storage != null ? ItemConverter.fromStorage(storage) : null;
    }

    public Item getUItem() {
        Storage storage = (Storage) this.store.getItem("U");
        return storage != null ? ItemConverter.fromStorage(storage) : null;
    }

    public Item getPvItem() {
        Storage storage = (Storage) this.store.getItem("PV");
        return storage != null ? ItemConverter.fromStorage(storage) : null;
    }

    public Item getPoItem() {
        Storage storage = (Storage) this.store.getItem("PO");
        return storage != null ? ItemConverter.fromStorage(storage) : null;
    }

    public Item getPcItem() {
        Storage storage = (Storage) this.store.getItem("PC");
        return storage != null ? ItemConverter.fromStorage(storage) : null;
    }

    public Item getEItem() {
        Storage storage = (Storage) this.store.getItem("E");
        return storage != null ? ItemConverter.fromStorage(storage) : null;
    }

    public Item getFoItem() {
        Storage storage = (Storage) this.store.getItem("Fo");
        return storage != null ? ItemConverter.fromStorage(storage) : null;
    }

    public Item getPiItem() {
        Storage storage = (Storage) this.store.getItem("PI");
        return storage != null ? ItemConverter.fromStorage(storage) : null;
    }


    public Item getBlItem() {
        Storage storage = (Storage) this.store.getItem("Bl");
        return storage != null ? ItemConverter.fromStorage(storage) : null;
    }


}
