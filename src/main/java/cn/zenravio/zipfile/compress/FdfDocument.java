package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This represents an fdf document.
 *
 */
public class FdfDocument implements ContentsProvider{

	/**
	 * Every getter reads this dictionary each time it is called and every setter writes into it,
	 * so changes show up at once.
	 */
	public PdfDictionary dictionary;

	/**
	 * Constructor.
	 */
	public FdfDocument()
	{
		dictionary = new PdfDictionary();
	}


	/**
	 * Constructor.
	 *
	 * @param dictionaryParam The dictionary for a FDF document.
	 */
	public FdfDocument( PdfDictionary dictionaryParam )
	{
		// Keeps a reference to the given dictionary, so edits made through this object change the
		// caller's dictionary too.
		dictionary = dictionaryParam;
	}

	/**
	 * Get the underlying dictionary that this object wraps.
	 *
	 * @return The underlying dictionary for this FDF information.
	 */
	@Override
    public PdfDictionary getCosObject()
	{
		return dictionary;
	}

	/**
	 * This is the file ID array.
	 *
	 * @return The file ID array.
	 */
	public BlendModeList getIds()
	{
		// The cast assumes the ID entry, when present, is a list.
		return (BlendModeList)dictionary.getDictionaryObject( OperandList.ID);
	}

	/**
	 * This is the file ID array.
	 *
	 * @param id The new file ID array.
	 */
	public void setIds( BlendModeList id )
	{
		dictionary.setItem( OperandList.ID, id );
	}

	/**
	 * This is the file specification.
	 *
	 * @return The file specification.
	 */
	public PdfFileSpecification getFileSpec()
			throws IOException {
		// Reads the raw entry each call and builds a new specification from it.
		return PdfFileSpecification.createFileSpec( dictionary.getDictionaryObject( OperandList.FILE_SPEC ) );
	}

	/**
	 * This is the file specification.
	 *
	 * @param urlVal The location of the file.
	 */
	public void setFileSpec( PdfFileSpecification urlVal)
	{
		dictionary.setWrappedItem( OperandList.FILE_SPEC, urlVal );
	}

	/**
	 * This will get the list of form fields.
	 *
	 * @return A list of field objects.
	 */
	public List<FdfField> getFormFields()
	{
		// Returns null, not an empty list, when there is no fields entry.
		List<FdfField> retval = null;
		BlendModeList fields = (BlendModeList)dictionary.getDictionaryObject( OperandList.FIELDS );
		if( fields != null )
		{
			List<FdfField> actuals = new ArrayList<>();
			for( int i=0; i<fields.size(); i++ )
			{
				// Every element must be a dictionary, or the cast throws.
				actuals.add( new FdfField( (PdfDictionary)fields.getObject( i ) ) );
			}
			// The result is built from both the wrappers and the backing array it came from.
			retval = new DictValue<>( actuals, fields );
		}

		return retval;
	}

	/**
	 * This will set the list of form fields.
	 *
	 * @param fields A list of field objects.
	 */
	public void setFormFields( List<FdfField> fields )
	{
		dictionary.setItem( OperandList.FIELDS, DictValue.toArray( fields ) );
	}

	/**
	 * This will get the PDF title entry.
	 *
	 * @return The document title.
	 */
	public String getTitle()
	{
		return dictionary.getString(OperandList.TITLE);
	}

	/**
	 * This will set the PDF title entry.
	 *
	 * @param title The title of the document in the pdf.
	 */
	public void setTitle(String title)
	{
		dictionary.setString(OperandList.TITLE, title);
	}

	/**
	 * This will get the PDF subject entry.
	 * @return Description of subject matter
	 */
	public String getSubject ()
	{
	    return dictionary.getString(OperandList.SUBJECT);
	}
	/**
	 * This will set the PDF subject entry.
	 * @param subject Description of subject matter
	 */
	public void setSubject (String subject)
	{
	    dictionary.setString(OperandList.SUBJECT, subject);
	}

	/**
	 * @return  the pages of the doc
	 */
	public List<FdfPage> getPages()
	{
		// Returns null, not an empty list, when there is no pages entry.
		List<FdfPage> retval = null;
		BlendModeList pages = (BlendModeList)dictionary.getDictionaryObject( OperandList.PAGES);
		if( pages != null )
		{
			List<FdfPage> actuals = new ArrayList<>();
			for( int i=0; i<pages.size(); i++ )
			{
				// Reads elements with get, where getFormFields uses getObject. Every element must
				// be a dictionary, or the cast throws.
				actuals.add( new FdfPage( (PdfDictionary)pages.get( i ) ) );
			}
			retval = new DictValue<>( actuals, pages );
		}

		return retval;
	}

	/**
	 * @param pages  the pages to set
	 */
	public void setPages( List<FdfPage> pages )
	{
		dictionary.setItem( OperandList.PAGES, DictValue.toArray( pages ) );
	}

	/**
	 * This will get the encoding name that is to be used to encode form field values.
	 *
	 * @return The encoding name.
	 */
	public String getEncoding()
	{
		//by default use PDFDocEncoding
		String encoding = dictionary.getNameAsString(OperandList.ENCODING);
		// Never returns null: with no encoding name set, it falls back to PDFDocEncoding.
		return encoding == null ? "PDFDocEncoding" : encoding;
	}

	/**
	 * This will set the encoding name that is used to encode form field values.
	 *
	 * @param enc The encoding name.
	 */
	public void setEncoding( String enc )
	{
		dictionary.setName(OperandList.ENCODING, enc);
	}

	/**
	 * This will get the document level actions.
	 *
	 * @return The document level actions.
	 */
	public DocumentAction getDocumentAction()
	{
		// Stays null when the document has no action entry.
		DocumentAction action = null;

		PdfDictionary aa = (PdfDictionary)dictionary.getDictionaryObject(OperandList.DOCUMENT_ACTION);
		if( aa != null )
		{
			action = new DocumentAction( aa );
		}

		return action;
	}

	/**
	 * This will set the document level actions.
	 *
	 * @param aa The action to execute.
	 */
	public void setDocumentAction( DocumentAction aa )
	{
		dictionary.setWrappedItem(OperandList.DOCUMENT_ACTION, aa );
	}

	/**
	 * This will get the document encryption entry.
	 *
	 * @return The document encryption entry.
	 */
	public PdfName getEncryption()
	{
		// The cast assumes the encryption entry, when present, is a name.
		return (PdfName)dictionary.getDictionaryObject(OperandList.ENCRYPTION);
	}

	/**
	 * This will set the document encryption entry.
	 *
	 * @param enc The document encryption entry.
	 */
	public void setEncryption( PdfName enc )
	{
		dictionary.setItem(OperandList.ENCRYPTION, enc );
	}


	/**
	 * This will get the list of embedded files.
	 *
	 * @return The embedded file specifications.
	 * @throws IOException If a file specification cannot be created.
	 */
	public List<PdfFileSpecification> getEmbeddedFiles() throws IOException
	{
		List<PdfFileSpecification> retval = null;
		BlendModeList files = (BlendModeList)dictionary.getDictionaryObject( OperandList.EMBEDDED_FILES );
		if( files != null )
		{
			List<PdfFileSpecification> actuals = new ArrayList<>();
			for( int i=0; i<files.size(); i++ )
			{
				// One entry that cannot be turned into a specification throws and fails the whole
				// list.
				actuals.add( PdfFileSpecification.createFileSpec( files.get( i ) ) );
			}
			retval = new DictValue<>( actuals, files );
		}

		return retval;
	}

	/*
	 * This will set the list of embedded files.
	 *
	 * @param files The embedded file specifications.
	 */
	public void setEmbeddedFiles( List<PdfFileSpecification> files)
	{
		dictionary.setItem(OperandList.EMBEDDED_FILES, DictValue.toArray( files ) );
	}

    /**
     * This will get the list of annotations.
     *
     * @return A list of PDAnnotation objects.
     */
    public List<PdfAnnotation> getAnnotations() throws IOException
    {
        List<PdfAnnotation> retval = null;
        BlendModeList annots = (BlendModeList)dictionary.getDictionaryObject( OperandList.ANNOTATIONS );
        if( annots != null )
        {
            List<PdfAnnotation> actuals = new ArrayList<>();
            for( int i=0; i<annots.size(); i++ )
            {
                // One bad annotation throws IOException and fails the whole call. The XML
                // constructor skips bad annotations instead.
                actuals.add( PdfAnnotation.fromDictionary( (PdfDictionary)annots.getObject( i ) ) );
            }
            retval = new DictValue<>( actuals, annots );
        }

        return retval;
    }

    /**
     * This will set the list of annotations.
     *
     * @param annots A list of PDAnnotation objects.
     */
    public void setAnnotations( List<PdfAnnotation> annots )
    {
        dictionary.setItem( OperandList.ANNOTATIONS, DictValue.toArray( annots ) );
    }


    /**
     * Writes only the file spec, the IDs and the form fields. Pages, annotations and other entries
     * are not written.
     */
    public void writeXml(Writer output) throws IOException
    {
        PdfFileSpecification fileSpec = getFileSpec();
        if (fileSpec != null)
        {
            output.write("<f href=\"" + fileSpec.getFile() + "\" />\n");
        }

        BlendModeList ids = getIds();
        if(ids != null && ids.size() >= 2)
        {
            // Expects the first two ID entries to be strings, original then modified, and writes
            // each as hex.
            PdfString id = (PdfString)ids.getObject(0);
            PdfString id2 = (PdfString)ids.getObject(1);
            output.write("<ids original=\""+id.toHexString()+"\" ");
            output.write("modified=\""+id2.toHexString()+"\" />\n");
        }
        List<FdfField> fields = getFormFields();
        // An empty field list writes no fields element at all.
        if (fields != null && fields.size() > 0)
        {
            output.write("<fields>\n");
			for (FdfField field : fields)
            {
                field.writeXml(output);
            }
            output.write("</fields>\n");
        }
    }

    /**
     * Builds a fresh dictionary from the element's children. Only f, ids, fields and annots tags
     * are read; other tags and non-element nodes are ignored.
     */
    public FdfDocument(Element element)
    {
        dictionary = new PdfDictionary();
        NodeList childNodes = element.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            Node node = childNodes.item(i);
            if (node instanceof Element)
            {
                Element child = (Element) node;
                if (child.getTagName().equals("f"))
                {
					SimpleFileSpecification fileSpec = new SimpleFileSpecification();
					// The href text is stored unchanged as the file name.
					fileSpec.setFile(child.getAttribute("href"));
                    setFileSpec(fileSpec);
                }
                else if (child.getTagName().equals("ids"))
                {
                    //<ids original="some checksum" modified="some other checksum"/>
                    BlendModeList fileIDs = new BlendModeList();
                    String originalString = child.getAttribute("original");
                    String modifiedString = child.getAttribute("modified");
                    // Each ID is parsed on its own. A bad value is dropped, so the list can hold
                    // zero, one or two entries, and a valid modified ID can end up at index 0.
                    try
                    {
                        fileIDs.add(PdfString.parseHex(originalString));
                    }
                    catch(IOException ie)
                    {
                        new StringBuilder().append("Error parsing ID entry for attribute 'original' [").append(originalString).append("]. ID entry ignored.");
                    }
                    try
                    {
                        fileIDs.add(PdfString.parseHex(modifiedString));
                    }
                    catch(IOException ie)
                    {
                        new StringBuilder().append("Error parsing ID entry for attribute 'modified' [").append(modifiedString).append("]. ID entry ignored.");
                    }
                    setIds(fileIDs);
                }
                else if (child.getTagName().equals("fields"))
                {
                    NodeList nodeFields = child.getChildNodes();
					List<FdfField> fields = new ArrayList<FdfField>();
                    for (int x = 0; x < nodeFields.getLength(); x++)
                    {
                        Node nodeField = nodeFields.item(x);
                        // Only element children tagged "field" are read; everything else inside
                        // fields is skipped.
                        if (nodeField instanceof Element && ((Element) nodeField).getTagName().equals("field"))
                        {
                            // A field that fails to parse is skipped, and the surviving fields
                            // keep their document order.
                            try
                            {
                                fields.add(new FdfField((Element) nodeFields.item(x)));
                            }
                            catch(IOException ioe)
                            {
                                new StringBuilder().append("Error parsing field entry [").append(nodeField.getNodeValue()).append("]. Field ignored.");
                            }
                        }
                    }
                    // Set even when empty, so an empty fields element still leaves an empty list.
                    setFormFields(fields);
                }
                else if (child.getTagName().equals("annots"))
                {
                    NodeList nodeFields = child.getChildNodes();
                    List<PdfAnnotation> annots = new ArrayList<PdfAnnotation>();
                    for (int x = 0; x < nodeFields.getLength(); x++)
                    {
                        Node nodeField = nodeFields.item(x);
                        if (nodeField instanceof Element)
                        {
                            Element annot = (Element) nodeField;
                            // The node name picks the annotation class. Names match exactly and
                            // are case-sensitive.
                            String type = annot.getNodeName();
                            try
                            {
                                // Unknown names and annotations that fail to parse are dropped
                                // without stopping the loop.
                                if (type.equals("text"))
                                {
                                    annots.add(new PdfTextAnnotation(annot));
                                }
                                else if (type.equals("caret"))
                                {
                                    annots.add(new PdfCaretAnnotation(annot));
                                }
                                else if (type.equals("freetext"))
                                {
                                    annots.add(new PdfFreeTextAnnotation(annot));
                                }
                                else if (type.equals("fileattachment"))
                                {
                                    annots.add(new PdfFileAttachmentAnnotation(annot));
                                }
                                //see if it is a text markup
                                else if (type.equals("highlight"))
                                {
                                    annots.add(new HighlightAnnotation(annot));
                                }
                                else if (type.equals("ink"))
                                {
                                    annots.add(new PdfInkAnnotation(annot));
                                }
                                else if (type.equals("line"))
                                {
                                    annots.add(new PdfLineAnnotation(annot));
                                }
                                else if (type.equals("link"))
                                {
                                    annots.add(new PdfLinkAnnotation(annot));
                                }
                                else if (type.equals("circle"))
                                {
                                    annots.add(new PdfCircleAnnotation(annot));
                                }
                                else if (type.equals("square"))
                                {
                                    annots.add(new PdfSquareAnnotation(annot));
                                }
                                else if (type.equals("polygon"))
                                {
                                    annots.add(new PdfPolygonAnnotation(annot));
                                }
                                else if (type.equals("polyline"))
                                {
                                    annots.add(new PdfPolylineAnnotation(annot));
                                }
                                else if (type.equals("sound"))
                                {
                                    annots.add(new PdfSoundAnnotation(annot));
                                }
                                else if (type.equals("squiggly"))
                                {
                                    annots.add(new SquigglyAnnotation(annot));
                                }
                                else if (type.equals("stamp"))
                                {
                                    annots.add(new PdfStampAnnotation(annot));
                                }
                                else if (type.equals("strikeout"))
                                {
                                    annots.add(new PdfStrikeOutAnnotation(annot));
                                }
                                else if (type.equals("underline"))
                                {
                                    annots.add(new PdfUnderlineAnnotation(annot));
                                }
                                else
                                {
                                    // other annotation types are not supported
                                    new StringBuilder().append("Unknown or unsupported annotation type '").append(type).append("'");
                                }
                            }
                            catch(IOException ioe)
                            {
                                new StringBuilder().append("Error parsing annotation information [").append(annot.getNodeValue()).append("]. Annotation ignored");
                            }
                        }

                    }
                    // Set even when empty, so an annots element with nothing usable still leaves
                    // an empty list.
                    setAnnotations(annots);
                }
            }
        }
    }
}
