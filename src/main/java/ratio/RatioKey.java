/*
 * Builds ratio keys reduced by their greatest common divisor, so fractions of equal value map to
 * one key, compared field by field.
 */
package ratio;

/**
 * A ratio in lowest terms, the key under which all fractions of equal value are filed.
 */
public class RatioKey {
    public final int numerator;
    public final int denominator;

    private RatioKey(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public static RatioKey of(int numerator, int denominator) {
        int gcd = numerator;
        int rest = denominator;
        // Euclid's algorithm: for 3 and 6, (gcd, rest) runs (3, 6), (6, 3), (3, 0), giving 1/2.
        // of(0, 0) leaves gcd at 0, so the division throws ArithmeticException.
        while (rest != 0) {
            int next = gcd % rest;
            gcd = rest;
            rest = next;
        }
        return new RatioKey(numerator / gcd, denominator / gcd);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RatioKey && ((RatioKey) other).numerator == numerator
                && ((RatioKey) other).denominator == denominator;
    }

    @Override
    public int hashCode() {
        return 31 * numerator + denominator;
    }

    @Override
    public String toString() {
        return numerator + "/" + denominator;
    }
}
