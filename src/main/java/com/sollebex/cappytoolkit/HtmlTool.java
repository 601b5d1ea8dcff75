package com.sollebex.cappytoolkit;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * Builds one HTML document from resource files. Each stream can be read only once, so the built
 * document is meant to be read a single time.
 */
public class HtmlTool {
	private InputStream cssInputStream;
	private InputStream htmlInputStream;
	
	/**
	 * This function adds a css file into the html file and can load more than one file.
	 * The file is added into the style tag.
	 * 
	 * @param path this is the path of the resource file
	 */
	public void addCss(String path) {
		// Each new file is appended after the earlier ones, so the order of the addCss calls is
		// the order inside the style block.
		if(cssInputStream!=null)
			cssInputStream = concatIS(cssInputStream, getInputStream(path));
		else
			cssInputStream = getInputStream(path);
	}
	
	/**
	 * This function adds a html file into the html code and can load more than one file.
	 * The file is added into the body tag.
	 * 
	 * @param path this is the path of the resource file
	 */
	public void addHtml(String path) {
		// The order of the addHtml calls is the order of the content inside the form.
		if(htmlInputStream!=null)
			htmlInputStream = concatIS(htmlInputStream, getInputStream(path));
		else
			htmlInputStream = getInputStream(path);
	}
	
	/**
	 * this function concat two input stream together.
	 * The "is2" will be added at the end of the first input stream "is1"
	 * 
	 * @param is1 input stream 1
	 * @param is2 input stream 2
	 * @return input stream 1 + 2 
	 */
	public InputStream concatIS(InputStream is1, InputStream is2) {
		return new SequenceInputStream(is1, is2);
	}
	
	/**
	 * Create an html single line into an html Input Stream
	 * 
	 * @param html line of HTML
	 * @return input stream of an html single line
	 */
	public InputStream createInputStreamFromString(String html) {
	    try {
	        // getBytes uses the platform default charset.
	        return new ByteArrayInputStream(html.getBytes());
	    } catch(Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	}

	/**
	 * Creates an input stream contains of the head and the style tag of html
	 * 
	 * @return input stream of the head and the style tag
	 */
	private InputStream createHeadHtmlInputStream() {
		String html = "<!DOCTYPE html><html><head><style>";
		return createInputStreamFromString(html);
	}
	/**
	 * Creates an input stream contains of the end of the style and head tags and the start of the body tag
	 * 
	 * @return input stream of the body and the form tag
	 */
	private InputStream createBodyHtmlInputStream() {
		String html = "</style></head><body><form>";
		return createInputStreamFromString(html);
	}
	/**
	 * Creates an input stream contains of the end of the html file
	 * 
	 * @return input stream of the end of the html file
	 */
	private InputStream createTailHtmlInputStream() {
		// The tail always closes form, body and html, in that order, after an empty label.
		String html = "<label></label></form></body></html>";
		return createInputStreamFromString(html);
	}
	
	/**
	 * Creates the complete html document from the added css and html resources
	 * 
	 * @return input stream of the html document
	 */
	public InputStream createHtmlInputStream() {
		InputStream headIS = createHeadHtmlInputStream();
		InputStream bodyIS = createBodyHtmlInputStream();
		InputStream tailIS = createTailHtmlInputStream(); 
		// The CSS goes after the opening style tag and before bodyIS, which closes it.
		if(cssInputStream!=null)
			headIS = concatIS(headIS, cssInputStream);
		if(htmlInputStream!=null)
			bodyIS = concatIS(bodyIS, htmlInputStream);
		// The final order is head and CSS, then body and HTML, then the tail.
		return concatIS(headIS, concatIS(bodyIS, tailIS));
	}
	
	/**
	 * Gives an input stream from the resource folder
	 * 
	 * @param path this is the path of the resource file
	 * @return input stream of the resource
	 */
	private InputStream getInputStream(String path) {
		// The path is resolved against this class's package unless it starts with "/". A missing
		// resource gives null.
		return this.getClass().getResourceAsStream(path);
	};
	
	/**
	 * This function gives the concatenated list of the two files by the end of
	 * the first file it adds the second file
	 * 
	 * @param path1 this is the path of the first resource file
	 * @param path2 this is the path of the second resource file
	 * @return input stream file1+file2
	 */
	private InputStream concatInputStreamByPath(String path1, String path2) {
		return new SequenceInputStream(
		getInputStream(path1), 
		getInputStream(path2));
	}
	/**
	 * This adds the path file into an existing InputStream of the css code
	 * 
	 * @param is input stream
	 * @param path this is the path of the resource file
	 * @return new input stream line with the new css file
	 */
	private InputStream cssToInputStream(InputStream is, String path){
		return concatIS(is, this.getClass().getResourceAsStream(path));
	}
}
