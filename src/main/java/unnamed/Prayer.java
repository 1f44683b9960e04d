package unnamed;

/** The day's prayer times in the order the calculator gives them; the ordinal is stored. */
public enum Prayer { FAJR, SUNRISE, ZUHR, ASR, MAGHRIB, ISHA }
