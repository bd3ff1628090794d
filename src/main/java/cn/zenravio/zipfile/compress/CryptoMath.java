/*
 * Supplies static helpers built on BinaryMatrix, SaltBytes and NonceBytes arithmetic.
 * createKeyBundle splits a matrix after a random column permutation. buildTable expands values
 * derived from nonceBytes into a packed bit matrix. computeMask turns a nonzero BitVector into a
 * bit set marking the zeros of a derived locator. The nested KeyBundle and TableResult classes
 * only hold results.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

public final class CryptoMath {

    /**
     * Result of createKeyBundle: first is the invertible left part, second is the right part after
     * reduction, and third is the permutation that made it work.
     */
    public static class KeyBundle {
        public BinaryMatrix first;
        public BinaryMatrix second;
        public TagBytes third;

        public KeyBundle(BinaryMatrix first, BinaryMatrix second, TagBytes third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public BinaryMatrix getFirst() {
            return first;
        }

        public TagBytes getThird() {
            return third;
        }

        public BinaryMatrix getSecond() {
            return second;
        }
    }

    public static class TableResult {
        public BinaryMatrix matrix;
        public int[] indices;

        public TableResult(BinaryMatrix matrix, int[] indices) {
            this.matrix = matrix;
            this.indices = indices;
        }

        public BinaryMatrix getMatrix() {
            return matrix;
        }

        public int[] getIndices() {
            return indices;
        }
    }

    public static KeyBundle createKeyBundle(
            BinaryMatrix matrix,
            SecureRandom random
    ) {
        BinaryMatrix permutedMatrix;
        BinaryMatrix leftPart;
        BinaryMatrix inverse;
        TagBytes permutation;
        int columns = matrix.getColumnCount();
        // Draws fresh random permutations until the left part of the permuted matrix can be
        // inverted, so it loops as long as computeInverse keeps throwing.
        while (true) {
            permutation = new TagBytes(columns, random);
            permutedMatrix = (BinaryMatrix) matrix.multiplyByPermutation(permutation);
            leftPart = permutedMatrix.getLeftSubMatrix();
            try {
                inverse = (BinaryMatrix) leftPart.computeInverse();
                break;
            } catch (ArithmeticException e) {
                // left part is not invertible, retry with another permutation
            }
        }
        // Multiplying by that inverse turns the left part into the identity, so only the right
        // part of the product carries information worth keeping.
        BinaryMatrix product = (BinaryMatrix) inverse.multiply(permutedMatrix);
        return new KeyBundle(leftPart, product.getRightSubMatrix(), permutation);
    }

    public static BinaryMatrix buildTable(
            SaltBytes saltBytes,
            NonceBytes nonceBytes
    ) {
        int degree = saltBytes.getDegree();
        // Points 0 to size-1 are evaluated, so degree 4 gives 16 columns.
        int size = 1 << degree;
        int polyDegree = nonceBytes.getDegree();
        int[][] firstMatrix = new int[polyDegree][size];
        int[][] secondMatrix = new int[polyDegree][size];
        int i, j, k;

        
        for (i = 0; i < size; i++) {
            // Row 0 is the saltBytes inverse of nonceBytes at each point j, and each later row
            // multiplies the row above by j, so row i equals j^i times row 0.
            secondMatrix[0][i] = saltBytes.inverse(nonceBytes.evaluateAt(i));
        }
        for (i = 1; i < polyDegree; i++) {
            for (j = 0; j < size; j++) {
                secondMatrix[i][j] = saltBytes.multiply(
                    secondMatrix[i - 1][j], j
                );
            }
        }
        for (i = 0; i < polyDegree; i++) {
            for (j = 0; j < size; j++) {
                // Row i accumulates row k scaled by coefficient polyDegree+k-i for k up to i; for
                // i=0 that is row 0 times the coefficient at polyDegree.
                for (k = 0; k <= i; k++) {
                    firstMatrix[i][j] = saltBytes.add(
                            firstMatrix[i][j],
                            saltBytes.multiply(
                                secondMatrix[k][j],
                                nonceBytes.getCoefficient(polyDegree + k - i)
                            )
                    );
                }
            }
        }

        // expand each field element into its bits, packed 32 columns per int
        int[][] result = new int[polyDegree * degree][size + 31 >>> 5];
        for (j = 0; j < size; j++) {
            // Column j sits in int word j/32 at bit j%32, so j=37 gives word 1 and mask 1<<5.
            int word = j >>> 5;
            int bitMask = 1 << (j & 0x1F);
            for (i = 0; i < polyDegree; i++) {
                int value = firstMatrix[i][j];
                for (k = 0; k < degree; k++) {
                    if (((value >>> k) & 1) != 0) {
                        // Element i fills bit rows i*degree to (i+1)*degree-1, low bit last; with
                        // degree 4, i=1 and k=0 lands in row 7.
                        result[(i + 1) * degree - k - 1][word] ^= bitMask;
                    }
                }
            }
        }
        return new BinaryMatrix(size, result);
    }

    public static BitVector computeMask(
            BitVector tagBytes,
            SaltBytes saltBytes,
            NonceBytes nonceBytes,
            NonceBytes[] tableValues
    ) {
        int size = 1 << saltBytes.getDegree();
        BitVector bitVector = new BitVector(size);
        // An all-zero input returns the all-zero vector without any arithmetic.
        if (!tagBytes.isZero()) {
            NonceBytes saltedVector = new NonceBytes(
                    tagBytes.toFieldVector(saltBytes)
            ).modInverse(nonceBytes);
            NonceBytes alternateSalt = saltedVector.addMonomial(1);
            NonceBytes squareRoot = alternateSalt.modSquareRoot(tableValues);
            NonceBytes[] fraction = squareRoot.toFraction(nonceBytes);
            NonceBytes numeratorSquare = fraction[0].multiply(fraction[0]);
            NonceBytes denominatorSquare = fraction[1].multiply(fraction[1]);
            NonceBytes locator = numeratorSquare.add(denominatorSquare.multiplyByMonomial(1));
            locator = locator.multiplyByElement(saltBytes.inverse(locator.getHeadCoefficient()));
            for (int i = 0; i < size; i++) {
                // Each point where the locator evaluates to zero sets the matching bit.
                if (locator.evaluateAt(i) == 0) {
                    bitVector.setBit(i);
                }
            }
        }
        return bitVector;
    }
}
