package cn.zenravio.zipfile.compress;

/** Base whose name is null by default. */ public abstract class NamedBase implements Labeled {

    /**
     * Subclasses override this to supply a name.
     */
    @Override
    public String getName() {
        return null;
    }
}
