package unnamed;

/** A day in the Gregorian or, for years before 1600, the Hijri calendar; month is 0-based. */
public class SimpleDate {
    public int day;
    public int month;
    public int year;

    public SimpleDate(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }
}
