/*
 * Feeds small XML replies to PMLSAXParser and checks what ends up in a ResponseVO: the reply
 * values go into one table row, and error text goes into the errors.
 */
package com.elvania.and.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.elvania.and.resto.vo.ResponseVO;

public class PMLSAXParserTest {

	/**
	 * Turns the string into UTF-8 bytes, parses them into a new ResponseVO and returns that
	 * object.
	 */
	private static ResponseVO parse(String xml) throws Exception {
		ResponseVO vo = new ResponseVO();
		new PMLSAXParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), vo).parseDocument();
		return vo;
	}

	@Test
	public void allValuesOfAReplyGoIntoOneRow() throws Exception {
		// The m element raises no error, and both s values share row 0, keyed by their name
		// attribute.
		ResponseVO vo = parse("<r><m>done</m><s name=\"status\" value=\"Y\"/><s name=\"1\" value=\"4~Soups~1\"/></r>");
		assertFalse(vo.hasErrors());
		assertEquals(1, vo.getTable().size());
		assertEquals("Y", vo.getTable().getRow(0).get("status"));
		assertEquals("4~Soups~1", vo.getTable().getRow(0).get("1"));
	}

	@Test
	public void anErrorElementBecomesTheErrorMessage() throws Exception {
		// The spaces around the e text are dropped, and an error reply adds no table row.
		ResponseVO vo = parse("<r><e> Invalid password </e></r>");
		assertTrue(vo.hasErrors());
		assertEquals("Invalid password", vo.getErrorMessage());
		assertEquals(0, vo.getTable().size());
	}
}
