package com.sollebex.cappytoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ToolsTest {

	@Test
	void textToolBreaksLabelLines() {
		// A short label with 2 as the last argument gets two trailing breaks. In the next case,
		// "||" becomes a break and 0 yields one leading break.
		assertEquals("<html>Save<br><br>", TextTool.multilineLabelText("Save", 10, 2));
		assertEquals("<html><br>first<br>second", TextTool.multilineLabelText("first||second", 5, 0));
		assertEquals("<html>Short", TextTool.lineBreakAfter("Short", 5, 0));
		// With 11, "one two three" breaks after "one ", and each kept word carries its trailing
		// space.
		assertEquals("<html>one <br>two three ", TextTool.lineBreakAfter("one two three", 11, 0));
	}

	@Test
	void scriptWriterToolWritesUrScript() {
		assertEquals("textmsg(\"started\")", ScriptWriterTool.log("started"));
		assertEquals("textmsg(\"count: \",n)", ScriptWriterTool.log("count: ", "n"));
		assertEquals("popup(\"Door open\", \"Cell\", False, False, blocking=False)", ScriptWriterTool.alert("Door open", "Cell", false));
		assertEquals("popup(\"Door open\", \"Cell\", False, False, blocking=True)\nhalt", ScriptWriterTool.alertAndHalt("Door open", "Cell"));
		Locale.setDefault(Locale.GERMANY); // a comma-decimal locale must not reach the pose
		// Each value is written with four decimals and a dot separator, so pi becomes 3.1416.
		assertEquals("p[0.1000,-0.2500,0.3000,0.0000,0.0000,3.1416]", ScriptWriterTool.pose(new double[] { 0.1, -0.25, 0.3, 0, 0, Math.PI }));
		// An array of three values yields the all-zero pose instead of an error.
		assertEquals("p[0,0,0,0,0,0]", ScriptWriterTool.pose(new double[] { 1, 2, 3 }));
	}

	@Test
	void companyToolMarksTextAndSizesTheLogo() {
		assertEquals("SmartLogger\u00a9", CompanyTool.addC("SmartLogger"));
		BufferedImage logo = CompanyTool.programNodeLogo(new BufferedImage(600, 100, BufferedImage.TYPE_INT_ARGB));
		// A 600x100 image comes out 150 wide and 35 high, so the height is not the width scaled by
		// the same factor.
		assertEquals(150, logo.getWidth());
		assertEquals(35, logo.getHeight());
	}

	@Test
	void htmlToolJoinsResourcesIntoOneDocument() throws IOException {
		String css = "/html/styling/Cappystrap.css", logo = "/html/cb/program_nodes/shared/Logo.html", log = "/html/cb/program_nodes/log/Log.html";
		HtmlTool html = new HtmlTool();
		html.addCss(css);
		html.addHtml(logo);
		html.addHtml(log);
		// The expected document puts the CSS in a style element and the HTML fragments inside one
		// form in the order they were added. The form ends with an empty label.
		assertEquals("<!DOCTYPE html><html><head><style>" + read(getClass().getResourceAsStream(css))
				+ "</style></head><body><form>" + read(getClass().getResourceAsStream(logo)) + read(getClass().getResourceAsStream(log))
				+ "<label></label></form></body></html>", read(html.createHtmlInputStream()));
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it, including the stream that HtmlTool returns.
	 */
	static String read(InputStream in) throws IOException {
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
