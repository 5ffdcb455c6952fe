/*
 * Builds one BCBranchInfo for each Branch element. The base list handler creates each item through
 * createItem and passes element text to readItemElement, while startElement here opens a
 * BCBranchHolidayClosure for each HolidayClosure and appends it to the current branch. The closure
 * field links the two methods, so HolidayName and HolidayDate go to the closure started most
 * recently. getBranches returns the list the base class gathered.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCBranchHolidayClosure;
import com.selsanex.api.BCBranchInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.List;

/**
 * Reads the branches feed (R.string.branches_url): places, hours and holiday closures.
 */
public class BranchesHandler extends BCListHandler<BCBranchInfo> {

    private BCBranchHolidayClosure closure;

    public BranchesHandler() {
        super("Branch");
    }

    public List<BCBranchInfo> getBranches() {
        return getBCList().getBcObjects();
    }

    @Override
    protected BCBranchInfo createItem() {
        return new BCBranchInfo();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The base class sees the start tag first, so whatever it does on a start tag happens
        // before a closure is attached.
        super.startElement(uri, localName, qName, attributes);
        // A closure is made only when depth is above zero, and it joins the holiday list of the
        // branch being read.
        if (depth > 0 && "HolidayClosure".equals(localName)) {
            closure = new BCBranchHolidayClosure();
            bcObject.getHolidayClosures().add(closure);
        }
    }

    @Override
    protected void readItemElement(String localName, String text) {
        switch (localName) {
            case "Name":
                bcObject.setName(text);
                break;
            case "ShortName":
                bcObject.setShortName(text);
                break;
            case "Latitude":
                bcObject.setLatitude(toDouble(text));
                break;
            case "Longitude":
                bcObject.setLongitude(toDouble(text));
                break;
            case "Address":
                bcObject.setAddress(text);
                break;
            case "Phone":
                bcObject.setPhone(text);
                break;
            // Each String element adds a line to the hours: the first sets them and later ones are
            // joined after a newline, so Mon 9-5 then Tue 9-5 give two lines.
            case "String":
                bcObject.setHours(bcObject.getHours() == null ? text : bcObject.getHours() + "\n" + text);
                break;
            case "HolidayName":
                closure.setHolidayName(text);
                break;
            case "HolidayDate":
                closure.setHolidayDate(text);
                break;
        }
    }
}
