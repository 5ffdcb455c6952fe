/*
 * Holds one branch closure: a name plus a list of raw date strings, turned into one display label
 * such as "July 03 - July 05". Dates are added one per call to setHolidayDate. getFormattedDate
 * parses them with a pattern picked by build flavor and caches the label. Equality and hash code
 * use only the name.
 */
package com.selsanex.api;

import com.selsanex.BuildConfig;
import com.selsanex.utils.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BCBranchHolidayClosure extends BCObject {

  private final static DateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * The input pattern must match the incoming strings: "yyyy-MM-dd" by default, long month text
   * for the "smpl" flavor.
   */
  private final static DateFormat dateParserSMPL = new SimpleDateFormat("MMMM d, yyyy");
  private final static DateFormat dateFormatter = new SimpleDateFormat("MMMM dd");

  private String holidayDateFormatted;
  private String holidayName;
  private List<String> holidayDate;

  public BCBranchHolidayClosure() {
    super();
  }

  public String getHolidayName() {
    return holidayName;
  }

  public void setHolidayName(String holidayName) {
    this.holidayName = holidayName;
  }

  public List<String> getHolidayDate() {
    return holidayDate;
  }

  /**
   * Appends rather than replaces, and the list is created lazily, so getHolidayDate returns null
   * until the first call.
   */
  public void setHolidayDate(String holiday) {
    if (holidayDate == null) {
      holidayDate = new ArrayList<>();
    }

    this.holidayDate.add(holiday);
  }

  public String getFormattedDate() {
    DateFormat parser = dateParser;
    if (BuildConfig.FLAVOR.equals("smpl")) {
      parser = dateParserSMPL;
    }

    // The label is computed once; dates added afterwards never change a cached label.
    if (holidayDateFormatted == null) {
      StringBuilder allDates = new StringBuilder();
      try {
        // Only the first and last entries are used, so entries for the 3rd, 4th and 5th of July
        // give "July 03 - July 05".
        if (holidayDate.size() > 1) {
          Date dateStart = parser.parse(this.holidayDate.get(0));
          Date dateEnd = parser.parse(this.holidayDate.get(this.holidayDate.size() - 1));
          String startDate = dateFormatter.format(dateStart);
          String endDate = dateFormatter.format(dateEnd);
          // Two entries that format to the same month and day collapse to a single "July 03".
          if (startDate.equals(endDate)) {
            allDates.append(startDate);
          } else {
            allDates.append(startDate).append(" - ").append(endDate);
          }
        } else {
          Date date = parser.parse(this.holidayDate.get(0));
          allDates.append(dateFormatter.format(date));
        }
      } catch (Exception e) {
        LogUtils.d("holiday closure format error", e);
      }

      holidayDateFormatted = allDates.toString();
    }
    return holidayDateFormatted;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BCBranchHolidayClosure that = (BCBranchHolidayClosure)o;

    if (holidayName != null ? !holidayName.equals(that.holidayName) : that.holidayName != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return holidayName != null ? holidayName.hashCode() : 0;
  }
}
