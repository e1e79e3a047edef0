package kgrid.raems.service.impl.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtils {

	/**
	 * Loads an XML file. The parser does not validate, but it reads the internal DTD, so
	 * attributes declared there as ID are found by getElementById.
	 */
	public static Document loadFromFile(String path) throws ParserConfigurationException,
			SAXException, IOException {
		return newDocumentBuilder().parse(new File(path));
	}

	public static void saveDocument(Document doc, String path) throws IOException {
		// Opened before the try, so a failed open leaves nothing to close; the finally closes the
		// stream even when serializing fails.
		OutputStream out = new FileOutputStream(path);
		try {
			XMLSerializer serializer = new XMLSerializer();
			serializer.setOutputByteStream(out);
			serializer.serialize(doc);
		} finally {
			out.close();
		}
	}

	/**
	 * Parses the string as an XML document and saves it; a string that is not XML throws
	 * SAXException and nothing is saved.
	 */
	public static void saveStringAsXMLDocument(String xml, String path)
			throws ParserConfigurationException, SAXException, IOException {
		// Parsing comes first, so a string that is not XML never creates or truncates the file at
		// path.
		Document doc = newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		saveDocument(doc, path);
	}

	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		// A new factory and builder on every call, with default settings: not namespace-aware and
		// not validating.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}
}
