/*
 * Holds a numerator and denominator exactly as given and orders fractions lexicographically.
 * equals and hashCode agree with that order.
 */
package ratio;

/**
 * A fraction as written, not reduced: 2/4 and 1/2 are different fractions. Fractions order by
 * numerator, then denominator.
 */
public class Fraction implements Comparable<Fraction> {
    public final int numerator;
    public final int denominator;

    public Fraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    @Override
    public int compareTo(Fraction other) {
        int byNumerator = Integer.compare(numerator, other.numerator);
        // 1/2 sorts before 3/6 because 1 < 3; denominators decide only when the numerators are
        // equal, so 2/3 comes before 2/5.
        return byNumerator != 0 ? byNumerator : Integer.compare(denominator, other.denominator);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Fraction && compareTo((Fraction) other) == 0;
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
