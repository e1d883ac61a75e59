package reedsolomon;

import common.GaloisPoly;

/**
 * The field GF(2^n) with size = 2^n elements, built from a primitive polynomial whose root α
 * generates every nonzero element. expTable[i] is α^i and logTable[α^i] is i. generatorBase is
 * the power of α at which a Reed-Solomon code over this field starts its generator's roots.
 */
public class GaloisField {
    public final int[] expTable;
    public final int[] logTable;
    public final int size;
    public final int generatorBase;
    public final GaloisPoly zero;
    public final GaloisPoly one;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = GaloisPoly.monomial(this, 0, 0);
        one = GaloisPoly.monomial(this, 0, 1);
    }

    public GaloisPoly buildMonomial(int degree, int coefficient) {
        return GaloisPoly.monomial(this, degree, coefficient);
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException("zero has no inverse");
        }
        return expTable[size - 1 - logTable[a]];
    }
}
