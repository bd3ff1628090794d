/*
 * Wraps a BlendModeList as four fixed slots, primary to quaternary at indexes 0 to 3. Each slot
 * holds either a nested list, returned as a Vector3, or the NullItem placeholder. All getters and
 * setters go through getChild and setChild, so an empty slot is written as NullItem.
 */
package cn.zenravio.zipfile.compress;

/**
 * 包含四个条目的数组包装，空位以空对象占位。
 */
public class OutlineDocument implements ContentsProvider {

    private final BlendModeList children;

    public OutlineDocument() {
        children = new BlendModeList();
        children.addItem(NullItem.INSTANCE);
        children.addItem(NullItem.INSTANCE);
        children.addItem(NullItem.INSTANCE);
        children.addItem(NullItem.INSTANCE);
    }

    /**
     * Uses the given list in place and pads it to four with NullItem; a two-item list gets two
     * more. Longer lists are kept as they are.
     */
    public OutlineDocument(BlendModeList dic) {
        children = dic;
        if (children.size() < 4) {
            for (int i = children.size(); i < 4; i++) {
                children.addItem(NullItem.INSTANCE);
            }
        }
    }

    /**
     * Any slot that is not a BlendModeList, NullItem included, reads as null.
     */
    private Vector3 getChild(int index) {
        BlendModeSource object = children.getItem(index);
        if (object instanceof BlendModeList) {
            return new Vector3((BlendModeList) object);
        }
        return null;
    }

    private void setChild(int index, Vector3 value) {
        BlendModeSource object = value == null ? NullItem.INSTANCE : value
                .getArray();
        children.setItem(index, object);
    }

    public void setPrimary(Vector3 primary) {
        setChild(0, primary);
    }

    public Vector3 getSecondary() {
        return getChild(1);
    }

    public Vector3 getPrimary() {
        return getChild(0);
    }

    public Vector3 getTertiary() {
        return getChild(2);
    }

    public Vector3 getQuaternary() {
        return getChild(3);
    }

    public void setSecondary(Vector3 secondary) {
        setChild(1, secondary);
    }

    public void setQuaternary(Vector3 quaternary) {
        setChild(3, quaternary);
    }

    public void setTertiary(Vector3 tertiary) {
        setChild(2, tertiary);
    }

    @Override
    public BlendModeSource getBaseObject() {
        return children;
    }

}
