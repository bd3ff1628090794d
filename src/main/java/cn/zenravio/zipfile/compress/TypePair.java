package cn.zenravio.zipfile.compress;

import org.bouncycastle.math.ec.ECPoint;

/**
 * The two points are ordered: (p, q) and (q, p) are not equal pairs.
 */
public class TypePair {

	public final ECPoint first;
	public final ECPoint second;

	public TypePair(ECPoint first, ECPoint second)
	{
		this.first = first;
		this.second = second; 
	}

	/**
	 * Answers true if both points of the specified other pair equal the
	 * points of this pair.
	 * 
	 * @param other
	 *            the specified other pair
	 * @return true iff both points are equal.
	 */
	public boolean covers(TypePair other) {
		// A null other, or a null point inside it, throws NullPointerException.
		return ((other.getFirst().equals(getFirst()) && 
				other.getSecond().equals(getSecond())));
	}

	public ECPoint getFirst() {
		return this.first;
	}

	public ECPoint getSecond() {
		return this.second;
	}

	@Override
	public boolean equals(Object obj) { 
		if (!(obj instanceof TypePair)) {
			return false;
		}
		TypePair other = (TypePair) obj;
		return covers(other);
	}

	@Override
	public int hashCode() {
		// The second point is weighted by 37, so swapped pairs usually hash differently. A null
		// first point throws here.
		int hc = this.first.hashCode();
		hc += (this.second.hashCode() * 37);
		return hc;
	}
}
