package com.github.ralmelia.spider.merge.xmlparser;

import static org.junit.Assert.*;

import com.android.org.kxml2.io.KXmlParser;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Vector;

public class XmlParserLoaderTest {
    // The config resource's name is hidden: no parser class is found, so none can be made
    @Test
    public void loadStopsAtHiddenResource() {
        ParserException e = assertThrows(ParserException.class, () -> XmlParserLoader.load().createParser());
        assertNotNull(e.getMessage());
    }

    @Test
    public void createParserTriesEachClassAndEnablesFeatures() throws Exception {
        XmlParserLoader loader = new XmlParserLoader();
        // An empty class list leaves nothing to try, so createParser throws.
        loader.parserClasses = new Vector<>();
        assertThrows(ParserException.class, loader::createParser);
        // Classes are tried in list order. Object fails and KXmlParser is used next.
        loader.parserClasses.add(Object.class);
        loader.parserClasses.add(KXmlParser.class);
        XmlPullParser parser = loader.createParser();
        parser.setInput(new StringReader("<a x='1'/>"));
        parser.nextTag();
        assertEquals("1", parser.getAttributeValue(null, "x"));
        // the feature's name is hidden: no parser takes "", all failures are reported
        loader.enableFeature();
        ParserException e = assertThrows(ParserException.class, loader::createParser);
        assertTrue(e.getMessage().contains("java.lang.Object") && e.getMessage().contains("KXmlParser"));
    }

    // What load() throws when the resource can't be read: the cause's text, and its trace on printStackTrace
    @Test
    public void wrapsCause() {
        IllegalStateException cause = new IllegalStateException("boom");
        ParserException e = new ParserException(cause);
        // The message ends with the cause's own text.
        assertTrue(e.getMessage().endsWith(cause.toString()));
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            e.printStackTrace();
        } finally {
            System.setErr(err);
        }
        assertTrue(buf.toString().contains("IllegalStateException: boom\n\tat "));
    }
}
