package com.selsanex.api.handler;

import com.selsanex.api.Bib;
import com.selsanex.api.Format;
import com.selsanex.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BCBibHandler extends BCObjectHandler<Bib>{

  private static final int STATE_VALUE_LIST = 1;
  private static final int STATE_ELECTRONIC_RESOURCE = 2;
  private static final int RELATED_RESOURCE = 3;

  private ValueListHandler<String> valueListHandler = new ValueListHandler<>();
  private int state = -1;
  private int series = 0;
  private int level = -1; //we need to track nesting level in order to determine what is description
  private boolean isCorrectType = false;
  private boolean resCorrectType = false;
  private boolean imgCorrectType = false;
  private String url;
  private boolean resourceTypeSet = false;

  @Override
  public void startDocument() throws SAXException {
    super.startDocument();
    valueListHandler.startDocument();
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    // Only the tag names listed here change state. The value list handler receives events only
    // while state is STATE_VALUE_LIST.
    switch (localName) {
      case "Bib":
        bcObject = new Bib();
        break;
      case "Authors":
      case "Languages":
      case "Publishers":
      case "ISBNs":
      case "Performers":
      case "Suitability":
      case "Notes":
      case "AddedAuthors":
      case "BibContents":
      case "PhysicalDescription":
        state = STATE_VALUE_LIST;
        valueListHandler.setValueTag("String");
        break;
      case "ElectronicResource":
        state = STATE_ELECTRONIC_RESOURCE;
        break;
      case "Series":
        // The first Series opens only the outer wrapper. A nested Series starts collecting its
        // Name children.
        if (series == 0) {
          series++;
        } else {
          state = STATE_VALUE_LIST;
          valueListHandler.setValueTag("Name");
        }
        break;
    }

    if (state == STATE_VALUE_LIST) {
      valueListHandler.startElement(uri, localName, qName, attributes);
    }

    // Bib itself is not counted, so a direct child of Bib sits at level 0. For <Bib><Description>
    // the level becomes 0 and the description is kept; a Description one element deeper reaches 1
    // and is skipped.
    if (!"Bib".equals(localName)) {
      level++;
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    super.endElement(uri, localName, qName);
    switch (localName) {
      case "Title":
        bcObject.setTitle(contentBuilder.toString());
        break;
      case "SubTitle":
        bcObject.setSubTitle(contentBuilder.toString());
        break;
      case "Authors":
        bcObject.setAuthors(getValueList());
        break;
      case "Format":
        Format format = Format.fromCode(contentBuilder.toString());
        bcObject.setFormat(format);
        break;
      case "LastPublicationDate":
        // getYear counts from 1900, so "1999" parses to 99 and is stored as 1999. Text that does
        // not parse leaves the year unset.
        try {
          SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.US);
          Date date = formatter.parse(contentBuilder.toString());
          bcObject.setYear(date.getYear() + 1900);
        } catch (ParseException e) { }
        break;
      case "Description":
        if (level == 0) {
          bcObject.setDescription(contentBuilder.toString());
        }
        break;
      case "Languages":
        bcObject.setLanguages(getValueList());
        break;
      case "Publishers":
        bcObject.setPublishers(getValueList());
        break;
      case "Pages":
        // Non-numeric page text leaves the page count unset.
        try {
          bcObject.setPages(Integer.parseInt(contentBuilder.toString()));
        } catch (NumberFormatException e) { }
        break;
      case "Series":
        // Only the nested Series end stores the list. Resetting the counter makes the outer Series
        // end do nothing.
        if (series == 1) {
          bcObject.setSeries(getValueList());
          series--;
        }
        break;
      case "Edition":
        bcObject.setEdition(contentBuilder.toString());
        break;
      case "ISBNs":
        bcObject.setIsbns(getValueList());
        break;
      case "PhysicalDescription":
        bcObject.setPhysicalDescription(getValueList());
        break;
      case "StatementOfResponsibility":
        bcObject.setStatementOfResponsibility(contentBuilder.toString());
        break;
      case "Credits":
        bcObject.setCredits(contentBuilder.toString());
        break;
      case "Performers":
        bcObject.setPerformers(getValueList());
        break;
      case "Suitability":
        bcObject.setSuitability(getValueList());
        break;
      case "Notes":
        bcObject.setNotes(getValueList());
        break;
      case "AddedAuthors":
        bcObject.setAddedAuthors(getValueList());
        break;
      case "BibContents":
        bcObject.setContents(getValueList());
        break;
      // Type may arrive before or after Url inside an ElectronicResource, so a Url already stored
      // is applied now. ELECTRONIC_RESOURCE and RELATED_RESOURCE set the download URL, COVER_IMAGE
      // sets the image URL, and other types set neither.
      case "Type":
        isCorrectType = "ELECTRONIC_RESOURCE".equals(contentBuilder.toString());
        resCorrectType = "RELATED_RESOURCE".equals(contentBuilder.toString());
        imgCorrectType = "COVER_IMAGE".equals(contentBuilder.toString());
        resourceTypeSet = true;
        if (!StringUtils.isNullOrEmpty(url)) {
          setUrl();
        }
        break;
      case "Url":
        if (state == STATE_ELECTRONIC_RESOURCE) {
          storeOrSetUrl();
        }
        break;
      case "ElectronicResource":
        // This clears the pairing so the next ElectronicResource block starts with no Type and no
        // Url.
        resourceTypeSet = false;
        url = null;
        break;
    }

    if (state == STATE_VALUE_LIST) {
      valueListHandler.endElement(uri, localName, qName);
    }
    level--;
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
    if (state == STATE_VALUE_LIST) {
      valueListHandler.characters(ch, start, length);
    }
  }

  /**
   * A later Bib start element replaces the object supplied here.
   */
  public void setBCObject(Bib bcObject) {
    this.bcObject = bcObject;
  }

  /**
   * Resetting state stops forwarding to the value list handler. endElement calls this before its
   * forwarding check, so the closing list tag itself is not forwarded.
   */
  private List<String> getValueList() {
    state = 0;
    return valueListHandler.getValues();
  }

  private void setUrl() {
    if (resCorrectType || isCorrectType) {
      bcObject.setDownloadUrl(url);
    }
    if (imgCorrectType) {
      bcObject.setImageUrl(url);
    }
  }

  private void storeOrSetUrl() {
    // If a 'Type' has been set for Electronic Resource, we can act on storing / set this Url object right now
    // else, we will wait for it to be set and then consume it

    // A Type has been received in this block,
    // hence, we can use the Url from now on till ElectronicResource block ends
    if (resourceTypeSet) {
      // Leaving the electronic resource state means only this Url is acted on. Later Url elements
      // are ignored until another ElectronicResource starts.
      state = 0;
      // If no Url is stored yet, the Type was received before this block
      // this means incoming text content is the Url to be set
      if (StringUtils.isNullOrEmpty(url)) {
        url = contentBuilder.toString();
      }
      // In case Url was received after Type,
      // now we can act on the stored Type to consume the stored / leftover Url
      setUrl();
    } else {
      // Case where this Url has been received in the Electronic Resource block before the Type,
      // we will store until we receive the Type and then consume it, as stored above.
      url = contentBuilder.toString();
    }
  }
}
