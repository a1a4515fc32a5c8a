// Stand-in for the plist library's PListXMLHandler: a SAX handler that builds the PList of an XML
// plist (dict, array, string, integer, real, true, false; other elements are skipped).
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.Integer;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;
import com.longevitysoft.android.xml.plist.domain.True;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.LinkedList;

/**
 * Date and data elements are skipped here, while the library builds Date and Data objects for
 * them.
 */
public class PListXMLHandler extends DefaultHandler {
    private PList plist;
    /** Open dicts and arrays, innermost first, and the key each one is stored under in its parent. */
    private final LinkedList<PListObject> containers = new LinkedList<PListObject>();
    private final LinkedList<String> outerKeys = new LinkedList<String>();
    private String key;
    private final StringBuilder text = new StringBuilder();

    public PList getPlist() {
        return plist;
    }

    /** The plist DTD is not fetched. */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if ("dict".equals(qName) || "array".equals(qName)) {
            outerKeys.push(key);
            key = null;
            containers.push("dict".equals(qName) ? new Dict() : new Array());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        PListObject value;
        if ("key".equals(qName)) {
            key = text.toString();
            return;
        } else if ("dict".equals(qName) || "array".equals(qName)) {
            value = containers.pop();
            key = outerKeys.pop();
        } else if ("string".equals(qName)) {
            value = new com.longevitysoft.android.xml.plist.domain.String(text.toString());
        } else if ("integer".equals(qName)) {
            value = new Integer(Long.parseLong(text.toString().trim()));
        } else if ("real".equals(qName)) {
            value = new Real(Double.parseDouble(text.toString().trim()));
        } else if ("true".equals(qName)) {
            value = new True();
        } else if ("false".equals(qName)) {
            value = new False();
        } else {
            return;
        }
        if (containers.isEmpty()) {
            plist = new PList(value);
        } else if (containers.peek() instanceof Dict) {
            ((Dict) containers.peek()).getConfigMap().put(key, value);
            key = null;
        } else {
            ((Array) containers.peek()).add(value);
        }
    }
}
