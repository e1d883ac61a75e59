package geo.net;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import checksum.ChecksumException;
import common.GaloisPoly;
import modulus.GaloisFieldLarge;
import reedsolomon.GaloisField;
import reedsolomon.ReedSolomonException;

public class ReedSolomonTest {
    private static final GaloisField QR_FIELD = new GaloisField(0x011D, 256, 0);
    private static final GaloisFieldLarge LARGE = GaloisFieldLarge.DEFAULT;
    private static final int[] MESSAGE = {32, 91, 11, 120, 209, 114, 220, 77, 67, 64, 236, 17};

    /** The message times the generator (x + α^0)(x + α^1)...(x + α^(checks-1)). */
    private static int[] qrCodeword(int checks) {
        int[] word = MESSAGE;
        for (int i = 0; i < checks; i++) {
            int[] next = new int[word.length + 1];
            for (int j = 0; j < word.length; j++) {
                next[j] ^= word[j];
                next[j + 1] ^= QR_FIELD.multiply(word[j], QR_FIELD.expTable[i]);
            }
            word = next;
        }
        return word;
    }

    @Test
    public void correctErrorsRestoresTheCodewordOverGf256() throws ReedSolomonException {
        int[] sent = qrCodeword(10);
        GeoWorker worker = new GeoWorker(QR_FIELD);
        int[] received = sent.clone();
        worker.correctErrors(received, 10);
        assertArrayEquals(sent, received);
        received[0] ^= 0x55;
        received[7] = 0;
        received[13] ^= 1;
        received[21] ^= 0xFF;
        received[16] ^= 0x80;
        worker.correctErrors(received, 10);
        assertArrayEquals(sent, received);
    }

    @Test(expected = ReedSolomonException.class)
    public void correctErrorsRejectsMoreErrorsThanItCanLocate() throws ReedSolomonException {
        int[] received = qrCodeword(4);
        received[1] ^= 7;
        received[4] ^= 9;
        received[9] ^= 200;
        new GeoWorker(QR_FIELD).correctErrors(received, 4);
    }

    /** The message times the generator (x - 3^1)(x - 3^2)...(x - 3^checks). */
    private static int[] largeCodeword(int checks) {
        GaloisPoly word = new GaloisPoly(LARGE, MESSAGE);
        for (int i = 1, root = 3; i <= checks; i++, root = LARGE.multiply(root, 3)) {
            word = word.multiplyMod(new GaloisPoly(LARGE, new int[]{1, LARGE.subtract(0, root)}));
        }
        return word.coefficients;
    }

    /** A caller's decode: syndromes at 3^1..3^checks, then GeoWorker's key equation, roots and values. */
    private static void correctLarge(int[] received, int checks) throws ChecksumException {
        GeoWorker worker = new GeoWorker(19, null);
        GaloisPoly word = new GaloisPoly(LARGE, received);
        int[] syndromes = new int[checks];
        for (int i = 1, root = 3; i <= checks; i++, root = LARGE.multiply(root, 3)) {
            syndromes[checks - i] = word.evaluateAt(root);
        }
        GaloisPoly[] sigmaOmega = worker.solveKeyEquationGF(LARGE.buildMonomial(checks, 1),
                new GaloisPoly(LARGE, syndromes), checks);
        int[] locations = worker.findRoots(sigmaOmega[0]);
        int[] values = worker.computeErrorValues(sigmaOmega[1], sigmaOmega[0], locations);
        for (int i = 0; i < locations.length; i++) {
            int log = 0;
            for (int power = 1; power != locations[i]; power = LARGE.multiply(power, 3)) {
                log++;
            }
            int position = received.length - 1 - log;
            received[position] = LARGE.subtract(received[position], values[i]);
        }
    }

    @Test
    public void keyEquationRootsAndValuesRestoreTheCodewordOverGf929() throws ChecksumException {
        int[] sent = largeCodeword(8);
        int[] received = sent.clone();
        received[2] = 900;
        received[10] = LARGE.add(received[10], 1);
        received[15] = 0;
        received[19] = LARGE.add(received[19], 500);
        correctLarge(received, 8);
        assertArrayEquals(sent, received);
    }

    @Test(expected = ChecksumException.class)
    public void tooManyErrorsOverGf929AreAChecksumFailure() throws ChecksumException {
        int[] received = largeCodeword(4);
        received[1] = LARGE.add(received[1], 7);
        received[4] = LARGE.add(received[4], 9);
        received[9] = LARGE.add(received[9], 200);
        correctLarge(received, 4);
    }
}
