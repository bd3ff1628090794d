/*
 * Generates a layered multivariate key pair whose entries are stored as shorts. createKeyPair
 * falls back to default parameters when init was never called. generateAllKeys then draws an
 * invertible map S with offset vectorS, an invertible map T with offset vectorT, and the random
 * layers, and finally computeMatrixQ composes them into the public polynomials. That call order is
 * required because computeMatrixQ reads all of the earlier results. The private key keeps the
 * inverses, offsets, layer sizes and layers, while the public key keeps the packed quadratic,
 * linear and constant parts.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

public class RainbowSigner implements KeyPairFactory {
    public SecureRandom random;

    /**
     * Must hold at least numLayers + 1 entries, since createLayers reads layerSizes[i + 1].
     */
    public int[] layerSizes;

    public int numLayers;

    public MatrixKey[] layers;

    public boolean initialized = false;

    public LayeredKeyGenParameters params;

    /**
     * matrixS and vectorS are drawn only in generateMatrixS. matrixSInv is the inverse kept for
     * the private key.
     */
    public short[][] matrixSInv;

    public short[][] matrixS;

    public short[][] matrixTInv;

    public short[][] matrixT;

    public short[] vectorS;

    public short[] vectorT;

    /**
     * After computeMatrixQ, matrixQ holds the linear part and vectorP the constant part of each
     * public polynomial, and matrixP holds the packed quadratic part. During that method both
     * fields first hold intermediate values.
     */
    public short[][] matrixQ;

    public short[][] matrixP;

    public short[] vectorP;

    /**
     * Casts to LayeredKeyGenParameters, so any other KeyGenParameters subtype throws
     * ClassCastException. The SecureRandom used for every later draw is created here.
     */
    public void initParams(KeyGenParameters params) {
        this.params = (LayeredKeyGenParameters) params;
        random = new SecureRandom();
        layerSizes = this.params.getParameters().getLayerSizes();
        numLayers = this.params.getParameters().getNumLayers();
        initialized = true;
    }

    @Override
    public KeyPair2 generateKeyPair() {
        return createKeyPair();
    }

    @Override
    public void init(KeyGenParameters keyGenerationParameters) {
        initParams(keyGenerationParameters);
    }

    /**
     * Packs each square matrix into its upper triangle, row by row. Diagonal entries are copied,
     * and each pair (j,k), (k,j) is added into one slot. For size 3 that gives 6 slots: [0][0],
     * [0][1]+[1][0], [0][2]+[2][0], [1][1], [1][2]+[2][1], [2][2]. Every matrix is assumed to have
     * the size of the first.
     */
    public final void computeMatrixP(short[][][] totalMatrix) {
        int numMatrix = totalMatrix.length;
        int siz = totalMatrix[0].length;
        int pSize = (siz + 1) * siz / 2;
        matrixP = new short[numMatrix][pSize];
        for (int i = 0; i < numMatrix; ++i) {
            int ptr = 0;
            for (int j = 0; j < siz; ++j) {
                for (int k = j; k < siz; ++k) {
                    if (k == j) {
                        matrixP[i][ptr++] = totalMatrix[i][j][k];
                    } else {
                        matrixP[i][ptr++] = FieldElementOps.add(totalMatrix[i][j][k], totalMatrix[i][k][j]);
                    }
                }
            }
        }
    }

    /**
     * Substitutes x = matrixT·y + vectorT into every layer polynomial, where row matrixT[k] and
     * vectorT[k] stand for variable k. Quadratic terms are collected in qMatrix, linear terms in
     * matrixQ and constants in vectorP.
     */
    public final void computeMatrixQ() {
        int ptr1 = 0;
        int numQMatrix = layerSizes[layerSizes.length - 1] - layerSizes[0];
        int matrixQSize = layerSizes[layerSizes.length - 1];
        short[][][] qMatrix = new short[numQMatrix][matrixQSize][matrixQSize];
        matrixQ = new short[numQMatrix][matrixQSize];
        vectorP = new short[numQMatrix];
        short[] tmp = new short[matrixQSize];
        short tmpElement;
        short[] matrixT1 = null;
        short[][] matrixT1Tran = null;
        short[] matrixT2 = null;
        short[][] matrixT2Tran = null;
        FieldMatrixOps operations = new FieldMatrixOps();
        for (int cnt = 0; cnt < numLayers; ++cnt) {
            short[][][] matrixA = layers[cnt].getMatrixA();
            short[][][] matrixB = layers[cnt].getMatrixB();
            short[][] matrixC = layers[cnt].getMatrixC();
            short[] vectorD = layers[cnt].getVectorD();
            // ptr2 is the number of polynomials in this layer and ptr3 the number of variables
            // used by the B terms. ptr1 is where this layer's polynomials start in the output, and
            // it advances by ptr2 after each layer.
            int ptr2 = matrixA[0].length;
            int ptr3 = matrixB[0].length;
            for (int l = 0; l < ptr2; ++l) {
                for (int i = 0; i < ptr2; ++i) {
                    for (int j = 0; j < ptr3; ++j) {
                        // An A coefficient a multiplies (row i+ptr3 · y + vectorT[i+ptr3]) by (row
                        // j · y + vectorT[j]). This adds an outer product to the quadratic part,
                        // two cross terms to the linear part, and a·vectorT[i+ptr3]·vectorT[j] to
                        // the constant.
                        matrixT1 = operations.multiplyVectorByScalar(matrixA[l][i][j], matrixT[i + ptr3]);
                        matrixT1Tran = operations.outerProduct(matrixT1, matrixT[j]);
                        qMatrix[ptr1 + l] = operations.addMatrices(qMatrix[ptr1 + l], matrixT1Tran);
                        tmp = operations.multiplyVectorByScalar(vectorT[j], matrixT1);
                        matrixQ[ptr1 + l] = operations.addVectors(tmp, matrixQ[ptr1 + l]);
                        tmp = operations.multiplyVectorByScalar(matrixA[l][i][j], matrixT[j]);
                        tmp = operations.multiplyVectorByScalar(vectorT[i + ptr3], tmp);
                        matrixQ[ptr1 + l] = operations.addVectors(tmp, matrixQ[ptr1 + l]);
                        tmpElement = FieldElementOps.multiply(matrixA[l][i][j], vectorT[i + ptr3]);
                        tmpElement = FieldElementOps.multiply(tmpElement, vectorT[j]);
                        vectorP[ptr1 + l] = FieldElementOps.add(vectorP[ptr1 + l], tmpElement);
                    }
                }
                // B terms expand the same way, but both of their variables come from the first
                // ptr3 indices.
                for (int i = 0; i < ptr3; ++i) {
                    for (int j = 0; j < ptr3; ++j) {
                        matrixT2 = operations.multiplyVectorByScalar(matrixB[l][i][j], matrixT[i]);
                        matrixT2Tran = operations.outerProduct(matrixT2, matrixT[j]);
                        qMatrix[ptr1 + l] = operations.addMatrices(qMatrix[ptr1 + l], matrixT2Tran);
                        tmp = operations.multiplyVectorByScalar(vectorT[j], matrixT2);
                        matrixQ[ptr1 + l] = operations.addVectors(tmp, matrixQ[ptr1 + l]);
                        tmp = operations.multiplyVectorByScalar(matrixB[l][i][j], matrixT[j]);
                        tmp = operations.multiplyVectorByScalar(vectorT[i], tmp);
                        matrixQ[ptr1 + l] = operations.addVectors(tmp, matrixQ[ptr1 + l]);
                        tmpElement = FieldElementOps.multiply(matrixB[l][i][j], vectorT[i]);
                        tmpElement = FieldElementOps.multiply(tmpElement, vectorT[j]);
                        vectorP[ptr1 + l] = FieldElementOps.add(vectorP[ptr1 + l], tmpElement);
                    }
                }
                // Linear C terms over all ptr2 + ptr3 variables add a scaled row of matrixT and a
                // scaled constant. vectorD then supplies each polynomial's own constant.
                for (int i = 0; i < ptr2 + ptr3; ++i) {
                    tmp = operations.multiplyVectorByScalar(matrixC[l][i], matrixT[i]);
                    matrixQ[l + ptr1] = operations.addVectors(tmp, matrixQ[l + ptr1]);
                    tmpElement = FieldElementOps.multiply(matrixC[l][i], vectorT[i]);
                    vectorP[ptr1 + l] = FieldElementOps.add(vectorP[ptr1 + l], tmpElement);
                }
                vectorP[ptr1 + l] = FieldElementOps.add(vectorP[ptr1 + l], vectorD[l]);
            }
            ptr1 += ptr2;
        }
        // Applies S: output l is the sum over i of matrixS[l][i] times polynomial i, with
        // vectorS[l] added to the constant. matrixS.length equals numQMatrix because both come
        // from the same layer sizes.
        short[][][] mQ = new short[numQMatrix][matrixQSize][matrixQSize];
        short[][] mP = new short[numQMatrix][matrixQSize];
        short[] vP = new short[numQMatrix];
        for (int l = 0; l < numQMatrix; ++l) {
            for (int i = 0; i < matrixS.length; ++i) {
                mQ[l] = operations.addMatrices(mQ[l], operations.multiplyMatrixByScalar(matrixS[l][i], qMatrix[i]));
                mP[l] = operations.addVectors(mP[l], operations.multiplyVectorByScalar(matrixS[l][i], matrixQ[i]));
                vP[l] = FieldElementOps.add(vP[l], FieldElementOps.multiply(matrixS[l][i], vectorP[i]));
            }
            vP[l] = FieldElementOps.add(vP[l], vectorS[l]);
        }
        // The S-mixed linear and constant parts replace the intermediates, and computeMatrixP
        // packs the S-mixed quadratic matrices.
        matrixQ = mP;
        vectorP = vP;
        computeMatrixP(mQ);
    }

    /**
     * Builds numLayers layers, sizing layer i by layerSizes[i] and layerSizes[i + 1], all drawing
     * from the same random.
     */
    public final void createLayers() {
        layers = new MatrixKey[numLayers];

        for (int i = 0; i < numLayers; ++i) {
            layers[i] = new MatrixKey(layerSizes[i], layerSizes[i + 1], random);
        }
    }

    /**
     * Draws fresh matrices on every call and reassigns the fields left by the previous key pair.
     * The public key's count is the last layer size minus the first, so sizes {2, 5, 9} give 7.
     */
    public KeyPair2 createKeyPair() {
        if (!initialized) {
            initDefaultParams();
        }

        generateAllKeys();

        PrivateKeyParams privKey = new PrivateKeyParams(matrixSInv, vectorS, matrixTInv, vectorT, layerSizes, layers);

        ShortTableParams pubKey = new ShortTableParams(layerSizes[layerSizes.length - 1] - layerSizes[0], matrixP, matrixQ, vectorP);

        return new KeyPair2(pubKey, privKey);
    }

    /**
     * Redraws every entry while inverse returns null, so the loop ends only once an inverse is
     * available; vectorS is drawn once afterwards. Each entry is in 0..255, taken from the low 8
     * bits of nextInt. For layer sizes {2, 5, 9}, S is 7 by 7.
     */
    public final void generateMatrixS() {
        int numS = layerSizes[layerSizes.length - 1] - layerSizes[0];
        matrixS = new short[numS][numS];
        matrixSInv = null;

        FieldMatrixOps operations = new FieldMatrixOps();

        while (matrixSInv == null) {
            for (int i = 0; i < numS; ++i) {
                for (int j = 0; j < numS; ++j) {
                    matrixS[i][j] = (short) (random.nextInt() & 0xFF);
                }
            }

            matrixSInv = operations.inverse(matrixS);
        }

        vectorS = new short[numS];
        for (int i = 0; i < numS; ++i) {
            vectorS[i] = (short) (random.nextInt() & 0xFF);
        }
    }

    /**
     * Uses the same draw-and-retry scheme as generateMatrixS but is sized by the last layer, so
     * sizes {2, 5, 9} give a 9 by 9 matrix.
     */
    public final void generateMatrixT() {
        int numT = layerSizes[layerSizes.length - 1];
        matrixT = new short[numT][numT];
        matrixTInv = null;

        FieldMatrixOps operations = new FieldMatrixOps();

        while (matrixTInv == null) {
            for (int i = 0; i < numT; ++i) {
                for (int j = 0; j < numT; ++j) {
                    matrixT[i][j] = (short) (random.nextInt() & 0xFF);
                }
            }

            matrixTInv = operations.inverse(matrixT);
        }

        vectorT = new short[numT];
        for (int i = 0; i < numT; ++i) {
            vectorT[i] = (short) (random.nextInt() & 0xFF);
        }
    }

    /**
     * Used when createKeyPair runs before init, and builds default LayerParameters with a new
     * SecureRandom.
     */
    public final void initDefaultParams() {
        initParams(new LayeredKeyGenParameters(new SecureRandom(), new LayerParameters()));
    }

    public final void generateAllKeys() {
        generateMatrixS();

        generateMatrixT();

        createLayers();

        computeMatrixQ();
    }
}
