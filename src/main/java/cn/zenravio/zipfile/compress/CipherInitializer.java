/*
 * Answers collectEntries by forwarding each FrameRange to a ShapeCollectionSource, which
 * initialize builds from a ShapeContent's collection. initialize must run first, and any other
 * ContentSpec is rejected.
 */
package cn.zenravio.zipfile.compress;

import java.util.Collection;

public class CipherInitializer extends CollectionProvider {

    /**
     * This stays null until initialize succeeds.
     */
    public ShapeCollectionSource delegate;

    @Override
    public Collection collectEntries(FrameRange information) {
        return delegate.select(information);
    }

    @Override
    public void initialize(ContentSpec contentSpec) {
        //Checks the type of the instance.
        if (!(contentSpec instanceof ShapeContent))
            throw new IllegalArgumentException("Initialization parameters must be an instance of " + ShapeContent.class.getName() + ".");

        this.delegate = new ShapeCollectionSource( ( (ShapeContent) contentSpec ).getCollection());
    }

}
