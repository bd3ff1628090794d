/*
 * Holds the coefficients of span polynomials over GF(2^8), with arithmetic done by GF2Field, in
 * limit variables, where the first size variables are fixed and the remaining span are unknowns. A
 * key is either wrapped around given arrays or filled with random field elements. multiply
 * substitutes the fixed values into every polynomial and returns a span x (span+1) linear system
 * whose last column holds the constants. equals and hashCode cover the three dimensions and all
 * four coefficient arrays.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;
import org.bouncycastle.pqc.crypto.rainbow.util.GF2Field;
import org.bouncycastle.pqc.crypto.rainbow.util.RainbowUtil;
import org.bouncycastle.util.Arrays;

public class MatrixKey {
	public int size, limit, span;

	public short[][][] matrixA;
	public short[][][] matrixB;
	public short[][] matrixC;
	public short [] vectorD;
	
	public MatrixKey(byte size, byte limit, short[][][] A, short[][][] B, short[][] C, short[] D)
	{
		// Masking with 0xFF makes byte values above 127 read as 128..255 rather than negative; for
		// example, (byte)0xC8 gives 200.
		this.size = size & 0xFF;
		this.limit = limit & 0xFF;
		this.span = this.limit - this.size;
		
		// The arrays are stored by reference without dimension checks, so they must match size,
		// limit and span for multiply to stay in bounds.
		this.matrixA = A; 
		this.matrixB = B;
		this.matrixC = C;
		this.vectorD = D;
	}
	
	public MatrixKey(int size, int limit, SecureRandom random) {
		this.size = size;
		this.limit = limit;
		this.span = limit - size;
		// A pairs each unknown with each fixed variable, B pairs fixed with fixed, C has one
		// linear coefficient per variable, and D has one constant per polynomial; if limit is less
		// than size, span is negative and these allocations throw NegativeArraySizeException.
		matrixA = new short[span][span][size];
		matrixB = new short[span][size][size];
		matrixC = new short[span][limit];
		vectorD = new short[span];
		
		// Each coefficient is the low 8 bits of a random int, so every entry is a field element in
		// the range 0..255.
		for (int k = 0; k < span; k++)
			for (int x = 0; x < span; x++)
				for (int y = 0; y < size; y++)
					matrixA[k][x][y] = (short) (random.nextInt() & 0xFF);
		for (int k = 0; k < span; k++)
			for (int x = 0; x < size; x++)
				for (int y = 0; y < size; y++)
					matrixB[k][x][y] = (short) (random.nextInt() & 0xFF);
		for (int k = 0; k < span; k++)
			for (int x = 0; x < limit; x++)
				matrixC[k][x] = (short) (random.nextInt() & 0xFF);
		for (int k = 0; k < span; k++)
			vectorD[k] = (short) (random.nextInt() & 0xFF);
	}
	
	public short[][][] getMatrixA()
	{
		return this.matrixA;
	}

	public short[][][] getMatrixB()
	{
		return this.matrixB;
	}

	public short[] getVectorD()
	{
		return this.vectorD;
	}
	
	public short[][] getMatrixC()
	{
		return this.matrixC;
	}
	
	public int getSize()
	{
		return this.size;
	}
	
	public int getSpan()
	{
		return this.span;
	}
	
	public int getLimit()
	{
		return this.limit;
	}
	
	/**
	 * kt1 must hold at least size field elements, the values of the fixed variables; in the
	 * result, row k has the unknowns' coefficients in columns 0..span-1 and the collected constant
	 * in column span.
	 */
	public short[][] multiply(short[] kt1) {
		short[][] ks1 = new short[span][span + 1];
		
		short[] sps1 = new short[span];
		
		// Terms made only of fixed variables reduce to constants: B[k][x][y]*kt1[x]*kt1[y], summed
		// into sps1 with XOR addition.
		for (int k = 0; k < span; k++)
			for (int x = 0; x < size; x++)
				for (int y = 0; y < size; y++) {
					short shor1 = GF2Field.multElem(GF2Field.multElem(matrixB[k][x][y], kt1[x]), kt1[y]);
					sps1[k] = GF2Field.addElem(sps1[k], shor1);
				}
		// Mixed terms become the coefficient of unknown i: A[k][i][x]*kt1[x], summed over x.
		for (int k = 0; k < span; k++)
			for (int i = 0; i < span; i++)
				for (int x = 0; x < size; x++) {
					short shor1 = GF2Field.multElem(matrixA[k][i][x], kt1[x]);
					ks1[k][i] = GF2Field.addElem(ks1[k][i], shor1);
				}
		// The linear terms of the fixed variables also fold into the constant.
		for (int k = 0; k < span; k++)
			for (int y = 0; y < size; y++) {
				short shor1 = GF2Field.multElem(matrixC[k][y], kt1[y]);
				sps1[k] = GF2Field.addElem(sps1[k], shor1);
			}
		// The unknowns' linear coefficients C[k][size..limit-1] move to columns 0..span-1; for
		// example, with size 3 and limit 5, C[k][3] goes to column 0.
		for (int k = 0; k < span; k++)
			for (int i = size; i < limit; i++)
				ks1[k][i - size] = GF2Field.addElem(matrixC[k][i], ks1[k][i - size]);
		for (int k = 0; k < span; k++) {
			sps1[k] = GF2Field.addElem(sps1[k], vectorD[k]);
		}
		// Placing the constant last gives each row the form of an augmented linear equation in the
		// span unknowns.
		for (int k = 0; k < span; k++) {
			ks1[k][span] = sps1[k];
		}
		return ks1;
	}
	
	@Override
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof MatrixKey)) {
			return false;
		}
		MatrixKey other = (MatrixKey) obj;
		return (size == other.getSize()) && (limit == other.getLimit()) && (span == other.getSpan())
				&& (RainbowUtil.equals(matrixA, other.getMatrixA())) && (RainbowUtil.equals(matrixB, other.getMatrixB()))
				&& (RainbowUtil.equals(matrixC, other.getMatrixC())) && (RainbowUtil.equals(vectorD, other.getVectorD()));
	}

	@Override
	public int hashCode() {
		// Combines the dimensions and the four array hashes with multiplier 37, covering the same
		// fields that equals compares.
		int code = size;
		code *= 37;
		code += limit;
		code *= 37;
		code += span;
		code *= 37;
		code += Arrays.hashCode(matrixA);
		code *= 37;
		code += Arrays.hashCode(matrixB);
		code *= 37;
		code += Arrays.hashCode(matrixC);
		code *= 37;
		code += Arrays.hashCode(vectorD);
		return code;
	}
}
