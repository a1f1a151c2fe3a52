package obrinix;

/**
 * This class represents a date and time (also used to represent time and date
 * individually). The internal representation is a simple <code>double</code>.
 * The allowed range for by this class is theoretically -inf +inf, but the
 * methods to calculate the components of a date are valied only for CE at this
 * time.
 */

public class DateTime {

  private double date;

  private static enum MONTH {
    none,
    jan,
    feb,
    mar,
    apr,
    may,
    jun,
    jul,
    aug,
    sep,
    oct,
    nov,
    dec
  }

  /**
   * The calendar reform in October 1582. This month was "reduced" to 21 days.
   * These information and others are needed to calculate days, months, years ...
   */
  private final static MONTH ReformMonth = MONTH.oct;
  private final static long ReformDayNumber = 577737;
  private final static int ReformYear = 1582;

  /**
   * Constructor for DateTime class
   * 
   * @param   date Date and Time is represented in seconds.
   * 
   *          The bigger this double value is, the higher is the date in time.
   *          The absolute big values are restricted by the maximum value that
   *          can represent a double.
   */
  public DateTime(double date) {
    this.date = date;
  }

  /**
   * 
   * @return   the date as double represented in seconds
   */
  public double getDate() {
    return this.date;
  }

  private static int[] MONTHDAYS;

  static {
    MONTHDAYS = new int[13];
    MONTHDAYS[1] = 31; // jan
    MONTHDAYS[2] = 28; // feb
    MONTHDAYS[3] = 31; // mar
    MONTHDAYS[4] = 30; // apr
    MONTHDAYS[5] = 31; // may
    MONTHDAYS[6] = 30; // jun
    MONTHDAYS[7] = 31; // jul
    MONTHDAYS[8] = 31; // aug
    MONTHDAYS[9] = 30; // sep
    MONTHDAYS[10] = 31; // oct
    MONTHDAYS[11] = 30; // nov
    MONTHDAYS[12] = 31; // dec
  }

  /**
   *  calculates the days since the big bang :) 
   * precondition: year >= 1 month < 13 day < 32 
   * postcondition: the calendar reform of 1582 is taken into account 
   * (10 days gone), leap day rule approved 
   * leap though year dividable by 100.
   * @param month
   * @param day
   * @param year
   * @return   Days since big bang.
   */
  private static long MakeDayNumber(int month, int day, int year) {
    //precondition: year >= 1
    // month < 13
    // day < 32

    // 1. all leap days between year and (year-1)
    long lyear = year - 1;
    long ldays = lyear * 365 + lyear / 4 - lyear / 100 + lyear / 400;

    if (lyear > ReformYear) {
      ldays += 10 + 2; // +10 ohne schaltjahre, +2 mit schalttagen
    }
    else {
      ldays += lyear / 100;
      ldays -= lyear / 400;
    }

    // 2. all days of all months (without current month)
    for ( int i = 1; i < month; i++) {
      ldays += DaysInMonth(i, year);
    }

    // 3. all days present month
    ldays += day;

    if (ldays > DateTime.ReformDayNumber
        && !(year == ReformYear && month > ReformMonth.ordinal())) {
      ldays -= 10; // minus der reformtage dann ;)
    }

    return ldays;
  }
  
  /**
   * Checks whether the  given year is a leap year or not. The leap year rules are made. 
   * So a year is a leap year if the year-number can be divided by 4 leaving no rest, 
   * but isn't a Centennial (year-number can be divided by 100 leaving no rest), 
   * unless it is a Quadricentennial. (The year-number can be divided by 400 leaving no rest.)
   * 
   * <br><b>Warning:</b> this does not calculate if this is a real leap year for years B.C. 
   * 
   * @param year 
   * @return true or false if this year is a leap year.
   */
  private static boolean IsLeapYear(int year) {
    // leap year calculation, but wrong for numbers BC
    if ((year % 4) != 0) {
      return false;
    }
    else if (year < ReformYear) {
      return true;
    }
    else if ((year % 100) != 0) {
      return true;
    }
    else if ((year % 400) != 0) {
      return false;
    }
    else
      return true;
  }

  /**
   * Calculates the number of days of a month. (TODO explain )
   * @param mon
   * @param year
   * @return the days of this month.
   */
  private static int DaysInMonth(MONTH mon, int year) {
    // special reform case:
    if (year == ReformYear && mon == ReformMonth)
      return 21;

    int days = MONTHDAYS[mon.ordinal()];

    // leap days
    if (MONTH.feb == mon && DateTime.IsLeapYear(year))
      days++;

    return days;
  }

  /**
   * Calculate the days of this month.
   * @param mon
   * @param year
   * @return days of this month.
   * @see #DaysInMonth(MONTH, int) 
   */
  private static int DaysInMonth(int mon, int year) {
    // special reform case:
    if (year == ReformYear && mon == ReformMonth.ordinal())
      return 21;

    int days = MONTHDAYS[mon];

    // leap days
    if (MONTH.feb.ordinal() == mon && DateTime.IsLeapYear(year))
      days++;

    return days;
  }

  /**
   *  Returns the time of this DateTime object in the format:
   * <code>hh:mm:ss</code>
   * 
   * @return the <code>String</code> representing the time part of this
   *         <code>DateTime</code> object.
   * @see #toDateTimeString()
   * @see #parseTime(String) parseTime
   */
  public String toTimeString() {
    long ticks = new Double(this.date).longValue();
    int hour = (int) ((ticks / 60 / 60) % 24);
    int minute = (int) ((ticks / 60) % 60);
    int second = (int) (ticks % 60);

    return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "")
           + minute + ":" + (second < 10 ? "0" : "") + second;
  }

  /**
   * Returns the date of this DateTime object in the format:
   * mm/dd/yy
   * 
   * @return  the String representing the date part of this DateTime object.
   * @see #toDateTimeString()
   * @see #parseDate(String) parseDate
   */
  public String toDateString() {
    long dayno = new Double(this.date).longValue();
    dayno = dayno / 24 / 60 / 60; // seconds to days

    if (dayno > DateTime.ReformDayNumber)
      dayno = dayno + 10;

    // first approximation of the year, ignoring the leap years
    // (leap years would eat days)
    int year = (int) (dayno / 365);

    // less tolerant first approximation
    int day = (int) (dayno % 365);

    MONTH mon = MONTH.jan;
    if (year < 1700)
      day -= year / 4;
    else {
      // more tolerant for growing year numbers
      day -= year / 4;
      day += year / 100;
      day -= year / 400;

      day -= 12; // basis value
    }

    while (day <= 0) {
      day += 365; //TODO add day calc.
      if (DateTime.IsLeapYear(year)) {
        day++;
      }
      year--;
    }

    year++;

    // day == begin by 1
    for (MONTH m : MONTH.values()) {
      mon = m;
      int monthdays = DateTime.DaysInMonth(m, year);
      // the 10 reform days were added back above, so October 1582 counts all 31 days here
      if (year == ReformYear && m == ReformMonth)
        monthdays += 10;
      if (day <= monthdays) {
        break;
      }
      day -= monthdays;
    }

    int shortyear = year % 100;

    return (mon.ordinal() < 10 ? "0" : "") + mon.ordinal() + "/"
           + (day < 10 ? "0" : "") + day + "/" + (shortyear < 10 ? "0" : "")
           + shortyear;
  }

  /**
   * Returns a String representing this DateTime object.
   * It is a concatenation  of toTimeString(), toDateString()
   * with the time part first, followed by a '@' separator, and then
   * by the date part of the DateTime object.
   * @see #toDateString()
   * @see #toTimeString()
   * @see #parseDateTime(String) parseDateTime
   */
  public String toDateTimeString() {
    return toTimeString() + "@" + toDateString();
  }

  /**
   * Parses the given String (that represents a time) and generates
   * a corresponding DateTime object.
   * 
   * @param timeStr  String representing the time in the format:
   *          hh:mm:ss
   *          where hh is the hour (between 00 and 23), mm the minutes (between
   *          00 to 59) and ss the seconds (between 0 and 59)
   * @return   the DateTime object with the time part corresponding to the time
   *         String
   * 
   * @see #toTimeString()
   * @throws NumberFormatException if the given String timeStr is not in the correct
   *        format.
   */
  public static DateTime parseTime(String timeStr) {
    int hour = Integer.parseInt(timeStr.substring(0, 2));
    int min = Integer.parseInt(timeStr.substring(3, 5));
    int sec = Integer.parseInt(timeStr.substring(6, 8));
    return new DateTime(hour * 60 * 60 + min * 60 + sec);
  }

  /**
   * converts the given DateString in format mm/dd/yyyy int a double represented
   * date.
   * 
   * @param dateStr String representing a date in the format
   * 
   * mm/dd/yyyy hours and minutes are set to zero.
   * 
   * @return DateTime  class with correspondending time 00:00.
   * @see #toTimeString()
   * @see #toDateString()
   */
  public static DateTime parseDate(String dateStr) {
    int mon = Integer.parseInt(dateStr.substring(0, 2));
    int day = Integer.parseInt(dateStr.substring(3, 5));
    int year = Integer.parseInt(dateStr.substring(6, 10));

    return new DateTime(24 * 60 * 60 * DateTime.MakeDayNumber(mon, day, year));
  }

  /**
   *  Parses the given String, which must be in the format
   * hh:mm:ss@mm/dd/yyyy, and returs the DateTime object with the date and
   * time values corresponding to the String.
   * 
   * @param dateTimeStr
   * @return corresponding  DateTime object to the given dataTime String.
   * @see #toDateTimeString()
   * @see #parseDate(String)
   * @see #parseTime(String)
   */
  public static DateTime parseDateTime(String dateTimeStr) {
    int mon = Integer.parseInt(dateTimeStr.substring(9, 11));
    int day = Integer.parseInt(dateTimeStr.substring(12, 14));
    int year = Integer.parseInt(dateTimeStr.substring(15, 19));
    int hour = Integer.parseInt(dateTimeStr.substring(0, 2));
    int min = Integer.parseInt(dateTimeStr.substring(3, 5));
    int sec = Integer.parseInt(dateTimeStr.substring(6, 8));

    return new DateTime(24 * 60 * 60 * DateTime.MakeDayNumber(mon, day, year)
                        + hour * 60 * 60 + min * 60 + sec);
  }

}
