package cn.zenravio.zipfile.compress;

import freemarker.core.BugException;
import freemarker.core.Environment;

import java.util.LinkedHashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import freemarker.template.utility.StringUtil;

/**
 * Converts {@link Node}-s to {@link String}-s.
 *
 */
public class XmlNodeSerializer {

    public Environment env;
    /**
     * This maps namespace URIs to prefixes, and an empty prefix means no prefix. Because it is a
     * LinkedHashMap, declarations come out in the order the URIs were found.
     */
    public LinkedHashMap<String, String> namespacePrefixes = new LinkedHashMap<String, String>();
    /**
     * The counter is never reset, so generated prefixes are not reused within one serializer.
     */
    public int nextPrefixIndex = 1;
    public String namespaceDeclarations;
    public Element rootElement;
    public boolean hasDefaultNamespace;
    public String defaultNamespace;
    public boolean defaultNsNeeded;

    /**
     * Used to serialize a node into the current output. Mutually recursive with serializeElement.
     * @param node  the node to serialize
     * @param out the output where to append the serialized node
     */
    public void serializeNode(Node node, StringBuilder out) {
        switch (node.getNodeType()) {
            case Node.ELEMENT_NODE: serializeElement((Element)node, out); break;
            case Node.TEXT_NODE: out.append(StringUtil.XMLEncNQG(node.getNodeValue())); break;
            case Node.COMMENT_NODE: out.append("<!--").append(node.getNodeValue()).append("-->"); break;
            case Node.PROCESSING_INSTRUCTION_NODE: out.append("<?").append(node.getNodeName())
                    .append(' ').append(node.getNodeValue()).append("?>"); break;
            // Only attributes with getSpecified() true are written.
            case Node.ATTRIBUTE_NODE: if(((Attr) node).getSpecified()) {
                out
                    .append(' ');
                    
                appendQualifiedName(node, out);
                
                out.append("=\"")
                   .append(StringUtil.XMLEncQAttr(node.getNodeValue()))
                   .append('\"');
                }
                break;
            case Node.ENTITY_REFERENCE_NODE : out.append('&').append(node.getNodeName()).append(';'); break;
            // Entity and document nodes add no markup of their own; only their children are
            // written.
            case Node.ENTITY_NODE: /* fall */
            case Node.DOCUMENT_NODE : serializeChildren(node.getChildNodes(), out); break;
            case Node.DOCUMENT_TYPE_NODE : {
                out.append("<!DOCTYPE ").append(node.getNodeName());
                DocumentType type = (DocumentType) node;
                if (type.getPublicId() != null) {
                    out.append(" PUBLIC \"").append(type.getPublicId()).append('"');
                }
                if (type.getSystemId() != null) {
                    out.append(" \"").append(type.getSystemId()).append('"');
                }
                if (type.getInternalSubset() != null) {
                    out.append(" [").append(type.getInternalSubset()).append(']');
                }
                out.append('>');
            } break;
            // CDATA content is written as escaped text, not as a CDATA section.
            case Node.CDATA_SECTION_NODE : out.append(StringUtil.XMLEncNQG(node.getNodeValue())); break;
        }
    }

    /**
     * Serialize an element into the output.
     * @param element element to serialize
     * @param out the output where to append the serialized element
     */
    void serializeElement(Element element, StringBuilder out) {
        out.append('<');

        appendQualifiedName(element, out);
        
        // The collected namespace declarations are attached only to the root element. The check
        // compares identity, not equality.
        if (element == rootElement) {
            out.append(namespaceDeclarations);
        }

        serializeAttributes(element.getAttributes(), out);

        NodeList children = element.getChildNodes();
        // An element with no children is written self-closing, for example <a x="1" />.
        if (children.getLength() == 0) {
            out.append(" />");
        }
        else {
            out.append('>');
            serializeChildren(children, out);
            out.append("</");
            appendQualifiedName(element, out);
            out.append('>');
        }
    }

    /**
     * Serialize a nodes attributes.
     * @param attributes attributes to serialize
     * @param out output to append serialized attributes
     */
    public void serializeAttributes(NamedNodeMap attributes, StringBuilder out)  {
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            // Existing xmlns attributes are dropped, because declarations are rebuilt from
            // namespacePrefixes and written on the root.
            if (attribute.getNodeType() == Node.ATTRIBUTE_NODE
                    && (attribute.getNodeName().startsWith("xmlns:") || attribute.getNodeName().equals("xmlns"))) {
                continue;
            }

            serializeNode(attribute, out);
        }
    }

    /**
     * Serialize a nodes list.
     * @param nodes nodes to serialize
     * @param out output to append serialized nodes
     */
    public void serializeChildren(NodeList nodes, StringBuilder out) {
        for (int i = 0; i < nodes.getLength(); i++) {
            serializeNode(nodes.item(i), out);
        }
    }
    
    /**
     * Appends a qualified name to the output, or just the node name if there is no namespace.
     * It assumes that the correct namespace/prefix mapping has been set up beforehand.  
     */
    public final void appendQualifiedName(Node node, StringBuilder out) {
        String namespaceURI = node.getNamespaceURI();
        if (namespaceURI == null || namespaceURI.length() == 0) {
            out.append(node.getNodeName());
        } else {
            String prefix = namespacePrefixes.get(namespaceURI);
            if (prefix == null) {
                out.append(node.getNodeName());
                // Fall back on node name, since there is no other information to fall back on.
            } else {
                if (prefix.length() > 0) {
                    out.append(prefix).append(':');
                }
                out.append(node.getLocalName());
            }
        }
    }
    
    /**
     * Only Element, Attr and Document run init. An Attr uses its owner element as the root. For
     * any other node, the fields keep their defaults.
     */
    public XmlNodeSerializer(Node node) {
        if (node instanceof Element) {
            init((Element) node);
        } else if (node instanceof Attr) {
            init(((Attr) node).getOwnerElement());
        } else if (node instanceof Document) {
            init(((Document) node).getDocumentElement());
        }
    }

    public final void init(Element ele) {
        rootElement = ele;

        // Initialize the namespace set for this namespace.
        env = Environment.getCurrentEnvironment();
        defaultNamespace = env.getDefaultNS();
        hasDefaultNamespace = defaultNamespace != null && defaultNamespace.length() > 0;
        // Null and empty URIs map to an empty prefix, so a lookup for a node with no namespace
        // finds "". buildNamespaceDeclarations skips both of these keys.
        namespacePrefixes.put(null, "");
        namespacePrefixes.put("", "");
        collectNamespaces(ele);
        // If there aren't namespaces but there is a default namespace, we have to create
        // an xmlns="uri" declaration
        if (!defaultNsNeeded && hasDefaultNamespace) {
            // This replaces any prefix collected for the default URI, so elements in that
            // namespace are written without a prefix.
            namespacePrefixes.put(defaultNamespace, "");
        }
        buildNamespaceDeclarations();
    }
    
    /**
     * Assigns prefixes to namespaces of the node and all its descendants.
     */
    public final void collectNamespaces(Node node) {
        String namespaceURI = node.getNamespaceURI();
        if (namespaceURI != null && namespaceURI.length() > 0) {
            // Get a prefix that is valid for this element.
            String prefix = env.getPrefixForNamespace(namespaceURI);
            if (prefix == null) {
                // if the namespace is not present in the environment namespace set, then
                // if there is a explicitly declared prefix for it use it.
                prefix = namespacePrefixes.get(namespaceURI);
                // if not generate one
                if (prefix == null) {
                    // Candidates are generated until env.getNamespaceForPrefix returns null for one. Skipped
                    // indices are not retried later.
                    do {
                        prefix = StringUtil.toLowerABC(nextPrefixIndex++);
                        // if the prefix already exists bump the nextPrefixIndex so
                        // next call of this function will not search from the first index
                    } while (env.getNamespaceForPrefix(prefix) != null);
                }
            }
            namespacePrefixes.put(namespaceURI, prefix);
        } else if (hasDefaultNamespace && node.getNodeType() == Node.ELEMENT_NODE) {
            namespacePrefixes.put(defaultNamespace, "D");
            defaultNsNeeded = true;
        } else if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            if (hasDefaultNamespace && defaultNamespace.equals(namespaceURI)) {
                namespacePrefixes.put(defaultNamespace, "D");
                defaultNsNeeded = true;
            }
        }
        
        // Only child nodes are visited, and attributes are not DOM children.
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            collectNamespaces(children.item(i));
        }
    }    

    /**
     * Generates a String containing all the needed namespace declarations that can be used
     * as the namespace prefix/URI mapping for the current node.
     */
    public final void buildNamespaceDeclarations() {
        StringBuilder namespaceDeclarationsBuilder = new StringBuilder();
        
        // The default declaration comes first. After it, each non-empty URI gets xmlns or
        // xmlns:prefix. For example, {u1 -> "", u2 -> "a"} gives xmlns="u1" xmlns:a="u2".
        if (defaultNsNeeded) {
            namespaceDeclarationsBuilder.append(" xmlns=\"").append(defaultNamespace).append("\"");
        }
        for (String namespaceURI : namespacePrefixes.keySet()) {
            if (namespaceURI == null || namespaceURI.length() == 0) {
                continue;
            }
            String prefix = namespacePrefixes.get(namespaceURI);
            if (prefix == null) {
                // Reaching this means a URI was recorded without a prefix.
                throw new BugException("No xmlns prefix was associated to URI: " + namespaceURI);
            }
            
            // Declare the namespace to use
            namespaceDeclarationsBuilder.append(" xmlns");
            if (prefix.length() > 0) {
                namespaceDeclarationsBuilder.append(":").append(prefix);
            }
            namespaceDeclarationsBuilder.append("=\"").append(namespaceURI).append("\"");
        }

        namespaceDeclarations = namespaceDeclarationsBuilder.toString();
    }
    
    public String endTag(Element ele) {
        StringBuilder out = new StringBuilder();

        out.append("</");

        appendQualifiedName(ele, out);
        
        out.append('>');

        return out.toString();
    }

    /**
     * This writes the declarations on whatever element is passed in. It has no root check, unlike
     * serializeElement.
     */
    public String startTag(Element ele) {
        StringBuilder out = new StringBuilder();

        out.append('<');
        
        appendQualifiedName(ele, out);
        
        out.append(namespaceDeclarations);

        serializeAttributes(ele.getAttributes(), out);

        out.append('>');

        return out.toString();
    }

}
