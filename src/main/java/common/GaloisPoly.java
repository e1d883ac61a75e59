/*
 * Does polynomial arithmetic over either field type, using that field's add and multiply for each
 * step. The constructor trims leading zeros, and every operation builds a new trimmed polynomial,
 * so degree and isZero only need the array length and the first coefficient. Sums line up terms by
 * power through coefficient, while products and evaluation walk the raw arrays. Subtraction and
 * negation cast the field to GaloisFieldLarge, so they work only over the prime field.
 */
package common;

import java.util.Arrays;

import modulus.GaloisFieldLarge;
import reedsolomon.GaloisField;

/**
 * A polynomial over a GaloisField (characteristic 2, where adding is XOR) or a GaloisFieldLarge
 * (a prime field). Coefficients are kept highest power first with leading zeros dropped, so the
 * zero polynomial is {0} and degree() is the length less one.
 */
public class GaloisPoly {
    public final Object field;
    public final int[] coefficients;

    public GaloisPoly(Object field, int[] coefficients) {
        this.field = field;
        int first = 0;
        // The loop stops one short of the end, so an all-zero input keeps a single 0: {0, 0, 5}
        // becomes {5} and {0, 0} becomes {0}.
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        this.coefficients = Arrays.copyOfRange(coefficients, first, coefficients.length);
    }

    /** coefficient·x^degree over field. */
    public static GaloisPoly monomial(Object field, int degree, int coefficient) {
        // A zero coefficient leaves all zeros, which the constructor trims to the zero polynomial.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisPoly(field, coefficients);
    }

    public int degree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        return coefficients[0] == 0;
    }

    /** The coefficient of x^degree. */
    public int coefficient(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    public int evaluateAt(int a) {
        int result = 0;
        for (int coefficient : coefficients) {
            // Horner's rule: for {1, 2, 3} at a, result goes 1, then a + 2, then a·(a + 2) + 3,
            // all in the field.
            result = add(times(a, result), coefficient);
        }
        return result;
    }

    /**
     * Both addOrSubtract and addMod take sum's add path, because in GF(2^n) adding and subtracting
     * are the same.
     */
    public GaloisPoly addOrSubtract(GaloisPoly other) {
        return sum(other, false);
    }

    public GaloisPoly addMod(GaloisPoly other) {
        return sum(other, false);
    }

    public GaloisPoly subtractMod(GaloisPoly other) {
        return sum(other, true);
    }

    public GaloisPoly negativeMod() {
        return ((GaloisFieldLarge) field).zero.subtractMod(this);
    }

    public GaloisPoly multiply(int scalar) {
        return multiplyMod(scalar);
    }

    public GaloisPoly multiplyMod(int scalar) {
        int[] product = new int[coefficients.length];
        for (int i = 0; i < product.length; i++) {
            product[i] = times(coefficients[i], scalar);
        }
        return new GaloisPoly(field, product);
    }

    public GaloisPoly multiplyMod(GaloisPoly other) {
        // Each pair of terms adds into product[i + j] because degrees add, so lengths m and n need
        // m + n − 1 slots.
        int[] product = new int[coefficients.length + other.coefficients.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < other.coefficients.length; j++) {
                product[i + j] = add(product[i + j], times(coefficients[i], other.coefficients[j]));
            }
        }
        return new GaloisPoly(field, product);
    }

    // Adds (or subtracts) term by term, aligning both at the constant term.
    private GaloisPoly sum(GaloisPoly other, boolean subtract) {
        int[] result = new int[Math.max(coefficients.length, other.coefficients.length)];
        for (int power = 0; power < result.length; power++) {
            // Powers above a polynomial's degree count as 0, so {1, 0, 0} plus {5} gives {1, 0,
            // 5}.
            int a = power <= degree() ? coefficient(power) : 0;
            int b = power <= other.degree() ? other.coefficient(power) : 0;
            result[result.length - 1 - power] = subtract ? ((GaloisFieldLarge) field).subtract(a, b) : add(a, b);
        }
        return new GaloisPoly(field, result);
    }

    private int add(int a, int b) {
        // Any field that is not a GaloisField is cast to GaloisFieldLarge, so a field of any other
        // type throws ClassCastException.
        return field instanceof GaloisField ? a ^ b : ((GaloisFieldLarge) field).add(a, b);
    }

    private int times(int a, int b) {
        return field instanceof GaloisField ? ((GaloisField) field).multiply(a, b)
                : ((GaloisFieldLarge) field).multiply(a, b);
    }
}
