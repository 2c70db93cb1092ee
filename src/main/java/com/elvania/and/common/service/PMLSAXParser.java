package com.elvania.and.common.service;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Streams a server reply into a ResponseVO with the same result as
 * CommonService.parseResponseFromServer: every e below the root becomes an error, every m a
 * message, and all s name/value pairs go into one row that is added only when there is at least
 * one s. Nothing reaches the ResponseVO unless the whole document parses.
 */
public class PMLSAXParser extends DefaultHandler {

	private InputStream stream;
	private ResponseVO vo;
	private ArrayList<String> errors = new ArrayList<String>();
	private ArrayList<String> messages = new ArrayList<String>();
	private RowVO row = null;
	private int depth = 0;
	private StringBuilder text;

	public PMLSAXParser(InputStream stream, ResponseVO vo) {
		this.stream = stream;
		this.vo = vo;
	}

	public void parseDocument() throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory.newInstance().newSAXParser().parse(stream, this);
		for (String error : errors) {
			vo.addError(error);
		}
		for (String message : messages) {
			vo.addMessage(message);
		}
		if (row != null) {
			vo.getTable().addRow(row);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The root itself is never read, as getElementsByTagName only looks below it.
		if (depth > 0) {
			if ("e".equals(qName) || "m".equals(qName)) {
				text = new StringBuilder();
			} else if ("s".equals(qName)) {
				if (row == null) {
					row = new RowVO();
				}
				row.addColVal(AndroidAppUtil.trim(attributes.getValue("name")), AndroidAppUtil.trim(attributes.getValue("value")));
			}
		}
		depth++;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		depth--;
		if (depth > 0 && text != null) {
			if ("e".equals(qName)) {
				errors.add(AndroidAppUtil.trim(text.toString()));
				text = null;
			} else if ("m".equals(qName)) {
				messages.add(AndroidAppUtil.trim(text.toString()));
				text = null;
			}
		}
	}
}
