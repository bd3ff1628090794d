/*
 * SAX handler that collects links from XHTML a and img elements. Start tags push a LinkElement
 * onto openElements, character data flows to every open element, and end tags pop the innermost
 * one into links, so nested links are recorded innermost first.
 */
package cn.zenravio.zipfile.compress;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XhtmlLinkHandler extends DefaultHandler {

	public final LinkedList<LinkElement> openElements = new LinkedList<>();
	public final List<Link> links = new ArrayList<>();

	@Override
	public void characters(char[] ch, int start, int length) {
		// route character data to all open elements
		for (LinkElement pe : openElements) {
			pe.appendCharacters(ch, start, length);
		}
	}

	public List<Link> getLinks() {
		return links;
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if ("http://www.w3.org/1999/xhtml".equals(uri)) {
			if ("a".equals(localName) || "img".equals(localName)) {
				// Relies on a matching start tag having pushed an element; the head is the
				// innermost, most recently opened one.
				LinkElement element = openElements.removeFirst();
				links.add(element.toLink());
			}
		}
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) {
		characters(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attr) {
		if ("http://www.w3.org/1999/xhtml".equals(uri)) {
			if ("a".equals(localName)) {
				LinkElement element = new LinkElement("a");
				element.setUri(attr.getValue("", "href"));
				element.setTitle(attr.getValue("", "title"));
				openElements.addFirst(element);
			} else if ("img".equals(localName)) {
				LinkElement element = new LinkElement("img");
				element.setUri(attr.getValue("", "src"));
				element.setTitle(attr.getValue("", "title"));
				openElements.addFirst(element);
				// The alt text is fed in as character data, so for <a href=x>see <img src=y
				// alt=z/></a> the image link gets text z and the anchor gets see z.
				String alt = attr.getValue("", "alt");
				if (alt != null) {
					char[] ch = alt.toCharArray();
					characters(ch, 0, ch.length);
				}
			}
		}
	}
}
