/*
 * Runs small Bib XML documents through BCBibHandler with the platform SAX parser and checks the
 * Bib it builds. Only the top-level Description is kept, and only the names inside nested Series
 * elements are collected. Authors come from String children in document order. Electronic
 * resources are matched on Type whether Type comes before or after Url. Year and page counts that
 * are not plain integers stay 0.
 */
package com.selsanex.api.handler;

import static org.junit.Assert.*;

import com.selsanex.api.Bib;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class BCBibHandlerTest {

    /**
     * The handler collects state while the parser calls it, so getBCObject is read only after
     * parse has consumed the whole document.
     */
    private static Bib parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness on, the parser fills in each element's local name when it calls
        // the handler.
        factory.setNamespaceAware(true);
        BCBibHandler handler = new BCBibHandler();
        // Parse failures surface as exceptions from this method and fail the calling test.
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        return handler.getBCObject();
    }

    /**
     * Builds one ElectronicResource element. typeFirst picks whether Type precedes Url, so the
     * handler is tested both when the type is already known on reaching the url and when it
     * arrives afterwards.
     */
    private static String resource(String type, String url, boolean typeFirst) {
        String t = "<Type>" + type + "</Type>", u = "<Url>" + url + "</Url>";
        return "<ElectronicResource>" + (typeFirst ? t + u : u + t) + "</ElectronicResource>";
    }

    @Test
    public void nestedSeriesAndTopLevelDescription() throws Exception {
        // The Extra element carries its own Description, which must not overwrite the top-level
        // one; the outer Series wraps an inner Series whose Name is the only value collected.
        Bib bib = parse("<Bib><BcId>1001</BcId><Description>Top</Description>"
                + "<Series><Series><Name>Coastline novels</Name></Series></Series>"
                + "<Authors><String>Marlow, Edith</String><String>Reed, Paul</String></Authors>"
                + "<Extra><Description>Nested</Description></Extra><Title>T</Title></Bib>");
        assertEquals("1001", bib.getBcId());
        assertEquals("Top", bib.getDescription());
        assertEquals(Arrays.asList("Coastline novels"), bib.getSeries());
        assertEquals(Arrays.asList("Marlow, Edith", "Reed, Paul"), bib.getAuthors());
        assertEquals("T", bib.getTitle());
    }

    @Test
    public void electronicResourcesByTypeInEitherOrder() throws Exception {
        // The cover entry puts Url before Type. An ELECTRONIC_RESOURCE entry supplies the download
        // url, and a TABLE_OF_CONTENTS entry changes neither field.
        Bib bib = parse("<Bib><ElectronicResources>" + resource("COVER_IMAGE", "c.png", false)
                + resource("ELECTRONIC_RESOURCE", "read", true) + resource("TABLE_OF_CONTENTS", "toc", true)
                + "</ElectronicResources></Bib>");
        assertEquals("c.png", bib.getImageUrl());
        assertEquals("read", bib.getDownloadUrl());
        // Without an ELECTRONIC_RESOURCE entry, RELATED_RESOURCE supplies the download url. A .png
        // url under type OTHER is not taken as the image, so getImageUrl stays null.
        bib = parse("<Bib><ElectronicResources>" + resource("RELATED_RESOURCE", "rel", false)
                + resource("OTHER", "x.png", false) + "</ElectronicResources></Bib>");
        assertEquals("rel", bib.getDownloadUrl());
        assertNull(bib.getImageUrl());
    }

    @Test
    public void yearAndPagesParseOrStayUnset() throws Exception {
        Bib bib = parse("<Bib><LastPublicationDate>1999</LastPublicationDate><Pages>352</Pages></Bib>");
        assertEquals(1999, bib.getYear());
        assertEquals(352, bib.getPages());
        // Neither text parses as an integer, for example "xii, 300 p." has a roman-numeral prefix,
        // so both fields keep their default 0.
        bib = parse("<Bib><LastPublicationDate>unknown</LastPublicationDate><Pages>xii, 300 p.</Pages></Bib>");
        assertEquals(0, bib.getYear());
        assertEquals(0, bib.getPages());
    }
}
