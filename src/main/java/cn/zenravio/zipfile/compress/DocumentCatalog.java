/*
 * Wraps a PDF catalog dictionary and gives typed getters and setters for its entries. Most getters
 * read one entry, wrap it in a view object and return null when it is missing. The outline root,
 * outline items and page boxes instead create and store an empty entry, so later writes land in
 * the catalog. The page tree is cached in pageTree and tied to the last PageTreeSource applied;
 * switching source or calling setPageTree drops the cache. resolveObject chains the names tree and
 * page labels as two lookups, in that order.
 */
package cn.zenravio.zipfile.compress;

import com.tom_roush.pdfbox.pdmodel.PageLayout;
import com.tom_roush.pdfbox.pdmodel.PageMode;
import com.tom_roush.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;
import com.tom_roush.pdfbox.pdmodel.interactive.viewerpreferences.PDViewerPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DocumentCatalog implements ContentsProvider {

    /**
     * Backing catalog dictionary, fixed at construction; every accessor reads or writes entries
     * here.
     */
    public final PdfDictionary dictionary;

    /**
     * Cached page tree built from the PAGES entry. Null means getPageTreeFrom rebuilds it on the
     * next call. It stays null while the catalog has no PAGES entry.
     */
    public PageTree pageTree;

    /**
     * The source most recently applied by getPageTreeFrom. It is compared by identity to decide
     * whether a new source must be applied and the cache dropped.
     */
    public PageTreeSource pageTreeSource;

    /**
     * Wraps the dictionary stored under the RESOURCES key and returns null when the key is
     * missing; an entry of another type makes the cast throw ClassCastException. resolveObject
     * uses this as its second lookup.
     */
    public PageLabels getPageLabels() {
        PdfDictionary labelsDictionary = (PdfDictionary) dictionary.getItem(PdfKeys.RESOURCES);
        if (labelsDictionary != null) {
            return new PageLabels(labelsDictionary);
        }
        return null;
    }

    /**
     * Creates the RECTANGLES array on first use and stores it in the catalog before appending.
     * Repeated calls therefore add boxes to the same entry that getRectangles reads back.
     */
    public void addPageBox(Rectangle box) {
        BlendModeList array = (BlendModeList) dictionary.getItem(PdfKeys.RECTANGLES);
        if (array == null) {
            array = new BlendModeList();
            dictionary.setItem(PdfKeys.RECTANGLES, array);
        }
        array.add(box.getDictionary());
    }

    /**
     * Looks the key's name up first in the root of the names tree, and through the page labels'
     * resolveFont only when that gives null. A hit in the names tree wins even if page labels also
     * hold the name. The result is null when both miss or neither structure exists.
     */
    public PdfObject resolveObject(ObjectKey objectKey) throws IOException {
        PdfObject item = null;

        NameTreeNode catalogLookup = null;
        NamesTree names = getNamesTree();
        if (names != null) {
            catalogLookup = names.getRoot();
        }

        if (catalogLookup != null) {
            item = (PdfObject) catalogLookup.lookup(objectKey.getName());
        }

        if (item == null) {
            PageLabels resourceLookup = getPageLabels();
            if (resourceLookup != null) {
                item = (PdfObject) resourceLookup.resolveFont(objectKey.getName());
            }
        }

        return item;
    }

    /**
     * A new DocumentPageTree is created on each call, so it never matches the stored source by
     * identity. Every call therefore runs apply() and rebuilds the cached tree.
     */
    public PageTree getPageTree() {
        return getPageTreeFrom(new DocumentPageTree(document));
    }

    /**
     * Never returns null: a missing OUTLINES entry is replaced by an empty dictionary stored in
     * the catalog, so the returned root and the catalog share that entry.
     */
    public OutlineRoot getOutlineRoot() {
        PdfDictionary dic = (PdfDictionary) dictionary.getItem(PdfKeys.OUTLINES);
        if(dic == null) {
            dic = new PdfDictionary();
            dictionary.setItem(PdfKeys.OUTLINES, dic);
        }
        return new OutlineRoot(dic);
    }

    /**
     * A null source keeps the current source and cache. A different source is applied first, then
     * the cache is cleared and the source recorded, so the tree is rebuilt from PAGES as it stands
     * after apply(). Passing the same source again returns the cached tree without reapplying it.
     */
    public PageTree getPageTreeFrom(PageTreeSource packer) {
        if (packer != null && packer != pageTreeSource){
            packer.apply();
            pageTree = null;
            pageTreeSource = packer;
        }

        if (pageTree == null) {
            // When PAGES is absent, pageTree stays null and the next call tries again.
            PdfDictionary pages = dictionary.getDirectItem(PdfKeys.PAGES);
            if (pages != null) {
                pageTree = new PageTree(document, pages);
            }
        }
        return pageTree;
    }


    @Override
    public PdfDictionary getDictionary() {
        return dictionary;
    }

    /**
     * Checks the type instead of casting, so a missing or non-dictionary THREADS entry gives null
     * rather than an exception.
     */
    public ThreadList getThreads() {
        BlendModeSource obj = dictionary.getItem(PdfKeys.THREADS);
        if (obj instanceof PdfDictionary) {
            return new ThreadList((PdfDictionary) obj);
        }
        return null;
    }

    /**
     * Reads the LANG entry with getStringValue; setBaseUri writes this same key.
     */
    public String getLanguage() {
        return dictionary.getStringValue(PdfKeys.LANG);
    }

    public AcroForm getAcroForm() {
        PdfDictionary dictionary = (PdfDictionary) this.dictionary.getItem(PdfKeys.ACRO_FORM);
        return dictionary == null ? null : new AcroForm(dictionary);
    }

    /**
     * Only a name stored under ACTION_ROOT is wrapped; a missing entry or one of any other type
     * returns null.
     */
    public ActionRoot getActionRoot() {

        BlendModeSource obj = dictionary.getItem(PdfKeys.ACTION_ROOT);
        if (obj instanceof PdfName) {
            return new ActionRoot((PdfName) obj);
        }

        return null;
    }

    /**
     * Hands this catalog to the names tree along with its dictionary. resolveObject relies on this
     * returning null when NAMES is missing.
     */
    public NamesTree getNamesTree() {
        PdfDictionary dictionary = (PdfDictionary) this.dictionary.getItem(PdfKeys.NAMES);
        return dictionary == null ? null : new NamesTree(this, dictionary);
    }

    public PDOptionalContentProperties getOptionalContent() {
        PdfDictionary dictionary = (PdfDictionary) this.dictionary.getItem(PdfKeys.OC_PROPERTIES);
        return dictionary == null ? null : new PDOptionalContentProperties(dictionary);
    }

    public ViewerPrefsNode getViewerPrefsNode() {
        PdfDictionary dictionary = (PdfDictionary) this.dictionary.getItem(PdfKeys.VIEWER_PREFS_NODE);
        return dictionary == null ? null : new ViewerPrefsNode(dictionary);
    }

    /**
     * A missing or empty PAGE_LAYOUT yields SINGLE_PAGE, as does a name that fromString rejects. A
     * stored "TwoColumnLeft", for example, maps to TWO_COLUMN_LEFT.
     */
    public PageLayout getPageLayout() {
        String value = this.dictionary.getString(PdfKeys.PAGE_LAYOUT);
        PageLayout retval = PageLayout.SINGLE_PAGE;
        if (value == null || value.isEmpty()) {
            return retval;
        }
        try {
            retval = PageLayout.fromString(value);
        } catch (IllegalArgumentException ignored) {
            // unknown layout name: fall back to SINGLE_PAGE
        }

        return retval;
    }

    /**
     * A dictionary entry becomes an action through ActionFactory, and an array becomes a
     * destination through DestinationFactory. Any other type, or a missing entry, returns null.
     */
    public OpenAction getOpenAction() throws IOException {

        BlendModeSource item = dictionary.getItem(PdfKeys.OPEN_ACTION);
        if (item instanceof PdfDictionary) {
            return ActionFactory.create((PdfDictionary) item);
        }

        if (item instanceof BlendModeList) {
            return DestinationFactory.create(item);
        }

        return null;
    }

    /**
     * Returns a fresh list, empty when RECTANGLES is missing. References are resolved before the
     * cast, so both indirect and inline entries work. An element that is still not a dictionary
     * after resolving throws ClassCastException.
     */
    public List<Rectangle> getRectangles() {

        List<Rectangle> rectangles = new ArrayList<>();

        BlendModeList array = (BlendModeList) dictionary.getItem(PdfKeys.RECTANGLES);

        if (array != null) {
            for (BlendModeSource obj : array) {
                if (obj instanceof PdfRef) {
                    obj = ((PdfRef) obj).resolve();
                }
                rectangles.add(new Rectangle((PdfDictionary) obj));
            }
        }

        return rectangles;
    }

    /**
     * Wraps the PAGE_LABELS dictionary together with the owning document, or returns null when the
     * entry is missing.
     */
    public PageLabelsTree getPageLabelsTree() throws IOException {
        PdfDictionary dictionary = (PdfDictionary) this.dictionary.getItem(PdfKeys.PAGE_LABELS);
        return dictionary == null ? null : new PageLabelsTree(document, dictionary);
    }
    /**
     * Only a null value returns early. An empty or unknown name makes fromString throw
     * IllegalArgumentException, which is caught, so both of those also give USE_NONE.
     */
    public PageMode getPageMode() {
        String value = dictionary.getString(PdfKeys.PAGE_MODE);
        PageMode retval = PageMode.USE_NONE;
        if (value == null) {
            return retval;
        }
        try {
            retval = PageMode.fromString(value);
        } catch (IllegalArgumentException ignored) {
        }

        return retval;
    }

    /**
     * The FILE_SPECS entry is passed to FileSpecTree without a null check, so a missing entry
     * reaches the constructor as null.
     */
    public FileSpecTree getFileSpecs() {
        return new FileSpecTree((PdfDictionary) this.dictionary.getItem(PdfKeys.FILE_SPECS), document);
    }

    /**
     * Creates and stores an empty KIDS array when it is missing, then wraps each element as an
     * OutlineItem. The returned DictValue carries both the item list and the backing array.
     */
    public List<OutlineItem> getOutlineItems() {
        BlendModeList array = (BlendModeList) dictionary.getItem(PdfKeys.KIDS);
        if(array == null) {
            array = new BlendModeList();
            dictionary.setItem(PdfKeys.KIDS, array);
        }

        List<OutlineItem> list = new ArrayList<>(array.size());
        for(int i = 0; i < array.size(); i++) {
            list.add(new OutlineItem((PdfDictionary) array.get(i)));
        }
        return new DictValue<>(list, array);
    }

    /**
     * Uses getDirectItem, as the PAGES lookup does, and returns null when STRUCT_TREE_ROOT is
     * missing.
     */
    public StructureRoot getStructureRoot() {
        PdfDictionary structDictionary = this.dictionary.getDirectItem(PdfKeys.STRUCT_TREE_ROOT);
        return structDictionary == null ? null : new StructureRoot(structDictionary);
    }


    public void setOutlineRoot(OutlineRoot root) {
        dictionary.setObject(PdfKeys.OUTLINES, root);
    }

    public PDViewerPreferences getViewerPreferences() {
        BlendModeSource obj = dictionary.getItem(PdfKeys.VIEWER_PREFERENCES);
        if (obj instanceof PdfDictionary) {
            return new PDViewerPreferences((PdfDictionary) obj);
        }
        return null;
    }

    public String getLanguageName() {
        return this.dictionary.getString(PdfKeys.LANGUAGE_NAME);
    }

    /**
     * Clearing the cache makes the next getPageTreeFrom build from the new PAGES entry.
     * pageTreeSource is left as it was.
     */
    public void setPageTree(PageTree tree) {
        dictionary.setObject(PdfKeys.PAGES, tree);
        pageTree = null;
    }

    public void setThreads(ThreadList threads) {
        dictionary.setObject(PdfKeys.THREADS, threads);
    }

    public void setAcroForm(AcroForm acroForm) {
        dictionary.setObject(PdfKeys.ACRO_FORM, acroForm);
    }

    public void setActionRoot(ActionRoot root) {
        dictionary.setObject(PdfKeys.ACTION_ROOT, root);
    }

    public void setNamesTree(NamesTree namesTree) {
        dictionary.setObject(PdfKeys.NAMES, namesTree);
    }

    /**
     * Setting non-null content raises the document version to 1.5 when it is lower: 1.4 becomes
     * 1.5, while 1.7 stays. Clearing the entry with null never changes the version.
     */
    public void setOptionalContent(PDOptionalContentProperties optionalContent) {
        dictionary.setObject(PdfKeys.OC_PROPERTIES, optionalContent);
        if (optionalContent != null && this.document.getVersion() < 1.5) {
            this.document.setVersion(1.5f);
        }
    }

    public void setOpenAction(OpenAction action) {
        dictionary.setObject(PdfKeys.OPEN_ACTION, action);
    }

    /**
     * Replaces the whole RECTANGLES array rather than appending as addPageBox does; an empty list
     * stores an empty array.
     */
    public void setRectangles(List<Rectangle> rectangles) {
        BlendModeList array = new BlendModeList();
        for(Rectangle rect : rectangles) {
            array.add(rect.getDictionary());
        }
        dictionary.setItem(PdfKeys.RECTANGLES, array);
    }

    public void setPageLabelsTree(PageLabelsTree names) {
        dictionary.setObject(PdfKeys.PAGE_LABELS, names);
    }

    public void setPageLayout(PageLayout layout) {
        this.dictionary.setString(PdfKeys.PAGE_LAYOUT, layout.stringValue());
    }

    public void setPageMode(PageMode mode) {
        this.dictionary.setString(PdfKeys.PAGE_MODE, mode.stringValue());
    }

    /**
     * Writes the STRUCT_TREE_ROOT entry, the one getStructureRoot reads, not FILE_SPECS.
     */
    public void setFileSpecs(StructureRoot structRoot) {
        this.dictionary.setObject(PdfKeys.STRUCT_TREE_ROOT, structRoot);
    }

    public void setViewerPrefsNode(ViewerPrefsNode n) {
        this.dictionary.setObject(PdfKeys.VIEWER_PREFS_NODE, n);
    }

    /**
     * Replaces the KIDS array that getOutlineItems reads with one built from the given items.
     */
    public void setOutlineItems(List<OutlineItem> outlineList) {
        dictionary.setItem(PdfKeys.KIDS, DictValue.fromList(outlineList));
    }

    public void setLanguageName(String name) {
        this.dictionary.setString(PdfKeys.LANGUAGE_NAME, name);
    }

    public void setViewerPreferences(PDViewerPreferences value) {
        this.dictionary.setObject(PdfKeys.VIEWER_PREFERENCES, value);
    }
    /**
     * Stores the value under the LANG key, the same entry getLanguage returns.
     */
    public void setBaseUri(String uri) {
        this.dictionary.setStringValue(PdfKeys.LANG, uri);
    }

    /**
     * Owning document. The page tree, page labels and file specs are built against it, and
     * setOptionalContent may raise its version.
     */
    public final AnnotationDestination document;

    /**
     * Wraps an existing catalog dictionary as it is, without adding TYPE or linking it into the
     * trailer.
     */
    public DocumentCatalog(AnnotationDestination document, PdfDictionary dictionary) {
        this.document = document;
        this.dictionary = dictionary;
    }

    /**
     * Builds a new catalog typed as CATALOG and stores it under ROOT in the trailer's root object,
     * so the document refers to it from construction on.
     */
    public DocumentCatalog(AnnotationDestination document) {
        this.document = document;
        this.dictionary = new PdfDictionary();
        this.dictionary.setItem(PdfKeys.TYPE, PdfKeys.CATALOG);
        document.getTrailer().getRoot().setItem(PdfKeys.ROOT, dictionary);
    }

}
