/*
 * Turns numeric axis tick values into text, measures that text and draws it, as a plain number or
 * as a date, a time or a date and time built from the value through DateTime. The format type
 * picks the branch in every method, so call setFormatType before measuring or drawing. The
 * date-and-time type is drawn on two lines, and getHeight reports twice the font height to match.
 * parseValue reverses format for the same type and reports any parse failure as
 * NumberFormatException.
 */
package obrinix.charts;

import java.awt.Graphics;
import java.text.NumberFormat;
import java.util.Locale;

import obrinix.DateTime;

public class TickFormatter
{
    /**
     * Format type codes; setFormatType accepts only values from NUMBER_FORMAT through
     * DATE_TIME_FORMAT.
     */
    static public final int NUMBER_FORMAT = 0;
    static public final int DATE_FORMAT = 1;
    static public final int TIME_FORMAT = 2;
    static public final int DATE_TIME_FORMAT = 3;
    
    private int currFormatType = NUMBER_FORMAT;
    private int digits = 4;
    /**
     * Shared English-locale formatter whose minimum and maximum fraction digits are both kept
     * equal to digits, so 1234.5 with four digits formats as "1,234.5000".
     */
    private NumberFormat numberFormat;
    
    public TickFormatter(int formatType)
    {
        numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        numberFormat.setMaximumFractionDigits(digits);
        numberFormat.setMinimumFractionDigits(digits);
        
        setFormatType(formatType);
    }
    
    public int getDigits() { return digits; }
    public void setDigits(int digits)
    {
        // Both limits are set so that every number shows exactly this many decimals, padding with
        // zeros where needed.
        this.digits = digits;
        numberFormat.setMaximumFractionDigits(this.digits);
        numberFormat.setMinimumFractionDigits(this.digits);
    }
    
    public int getFormatType() { return currFormatType; }
    public void setFormatType(int formatType)
    {
        // Any code outside the known range falls back to plain numbers, so the switches below
        // always reach a case.
        if( formatType >= NUMBER_FORMAT && formatType <= DATE_TIME_FORMAT )
            currFormatType = formatType;
        else
            currFormatType = NUMBER_FORMAT;
    }
    
    public int getHeight(Graphics graphics)
    {
        // Two text lines are needed because drawString puts the date above the time for this type.
        if( currFormatType == DATE_TIME_FORMAT )
            return 2*graphics.getFontMetrics().getHeight();
        else
            return graphics.getFontMetrics().getHeight();
    }
    
    public int getWidth(Graphics graphics, double value)
    {
        // For the two-line type only the date line is measured.
        if( currFormatType == DATE_TIME_FORMAT )
            return graphics.getFontMetrics().stringWidth(new DateTime(value).toDateString());
        else
            return graphics.getFontMetrics().stringWidth(format(value));
    }
    
    public int getAscent(Graphics graphics)
    {
        return graphics.getFontMetrics().getAscent();
    }
    
    public String format(double value)
    {
        switch(currFormatType)
        {
            case NUMBER_FORMAT: return numberFormat.format(value);
            case DATE_FORMAT: return new DateTime(value).toDateString();
            case TIME_FORMAT: return new DateTime(value).toTimeString();
            case DATE_TIME_FORMAT: return new DateTime(value).toDateTimeString();
        }
        
        return numberFormat.format(value);
    }
    
    public void drawString(Graphics graphics, int x, int y, double value)
    {
        if( currFormatType == DATE_TIME_FORMAT )
        {
            graphics.drawString(new DateTime(value).toDateString(), x, y);
            // The second line's baseline sits one font height below the first.
            y += graphics.getFontMetrics().getHeight();
            graphics.drawString(new DateTime(value).toTimeString(), x, y);
        }
        else
        {
            graphics.drawString(format(value), x, y);
        }        
    }
    
    public double parseValue(String stringValue) throws NumberFormatException
    {
        try
        {
            switch(currFormatType)
            {
                case NUMBER_FORMAT:
                    // NumberFormat.parse reads from the start of the string and ignores any
                    // trailing text, so "12.5abc" returns 12.5.
                    return numberFormat.parse(stringValue).doubleValue();
                case DATE_FORMAT:
                    return DateTime.parseDate(stringValue).getDate();
                case TIME_FORMAT:
                    return DateTime.parseTime(stringValue).getDate();
                case DATE_TIME_FORMAT:
                    return DateTime.parseDateTime(stringValue).getDate();
            }

            // never executed
            return numberFormat.parse(stringValue).doubleValue();
        }
        catch(Exception e)
        {
            // Any failure, including a ParseException or an exception thrown by DateTime parsing,
            // becomes a NumberFormatException with no message.
            throw new NumberFormatException();
        }
    }
}
