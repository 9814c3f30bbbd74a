package net.jscience.math;

/**
 * Stand-in for the fixed-point maths library that QuizForm calls, which no
 * registry serves. Only the members QuizForm calls, in plain long arithmetic:
 * a value is the number times SCALE.
 */
public final class a {
    /** six decimals: three shown right, products of fractions up to 99 fit */
    private final static long SCALE = 1000000L;
    private final static int DECIMALS = 6;

    /** the whole number n as a fixed-point value */
    public final static long a(long n) {
	return n * SCALE;
    }

    /** x divided by y, as a fixed-point value */
    public final static long c(long x, long y) {
	return x * SCALE / y;
    }

    /** the product of two fixed-point values */
    public final static long b(long x, long y) {
	return x * y / SCALE;
    }

    /** the larger of two fixed-point values */
    public final static long a(long x, long y) {
	return x > y ? x : y;
    }

    /** v as decimal text with digits decimals, rounded to the nearest */
    public final static String a(long v, int digits) {
	long power = pow10(digits);
	long unit = SCALE / power;
	long rounded = (Math.abs(v) + unit / 2) / unit;
	StringBuffer sb = new StringBuffer(v < 0 ? "-" : "");
	sb.append(rounded / power);
	if (digits > 0) {
	    // leading 1 keeps the zeros after the point
	    String part = String.valueOf(power + rounded % power);
	    sb.append('.').append(part.substring(1));
	}
	return sb.toString();
    }

    /** decimal text as a fixed-point value */
    public final static long a(String s) {
	boolean negative = s.startsWith("-");
	long value = 0;
	int decimals = -1;
	boolean digitSeen = false;
	for (int i = negative ? 1 : 0; i < s.length(); i++) {
	    char ch = s.charAt(i);
	    if (ch == '.' && decimals < 0) {
		decimals = 0;
	    } else if (ch >= '0' && ch <= '9') {
		digitSeen = true;
		if (decimals < DECIMALS) {
		    value = value * 10 + (ch - '0');
		    if (decimals >= 0)
			decimals++;
		}
	    } else
		throw new NumberFormatException(s);
	}
	if (!digitSeen)
	    throw new NumberFormatException(s);
	value *= pow10(DECIMALS - Math.max(decimals, 0));
	return negative ? -value : value;
    }

    private static long pow10(int n) {
	long p = 1;
	while (n-- > 0)
	    p *= 10;
	return p;
    }
}
