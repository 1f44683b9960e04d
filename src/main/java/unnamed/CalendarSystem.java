package unnamed;

/** The calendar a month is shown in: Gregorian or Umm al-Qura Hijri. */
public enum CalendarSystem { GREGORIAN, ISLAMIC }
