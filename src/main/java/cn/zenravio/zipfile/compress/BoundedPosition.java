package cn.zenravio.zipfile.compress;

public class BoundedPosition {
	public final int lowerBound;
	public final int upperBound;

	public int position;

	/**
	 This will create a new position (which is constrained by bounds, meaning the position cannot fall out of a certain range).
	 
	 @param lowBound The lower bound on the position; must not be negative.
	 @param highBound The upper bound on the position; must not be less than <pre>lowBound</pre>.
	 @throws IndexOutOfBoundsException if <pre>lowBound</pre> is negative or greater than <pre>highBound</pre>.
	 */
	public BoundedPosition(int lowBound, int highBound) {
		// Both checks run before any field is set, so a failed construction never leaves a
		// half-built position; lowBound equal to highBound is allowed and gives an empty range.
		if (lowBound < 0) {
			throw new IndexOutOfBoundsException("Lower bound cannot be negative");
		} 
		if (lowBound > highBound) {
			throw new IndexOutOfBoundsException("Lower bound cannot be greater then upper bound");
		}


		this.lowerBound = lowBound;
		this.upperBound = highBound;

		
		// A new position starts at the lower bound, so isAtEnd is true at once when both bounds
		// are equal.
		this.position = this.lowerBound;
	}
	
	/**
	 Determine if the position is at the end.
	 
	 @return <pre>True</pre> upon the current position being greater than or equal to the upper bound.
	 */
	public boolean isAtEnd() {
		// The upper bound is reachable via setPosition, so a position equal to upperBound counts
		// as past the last usable index.
		return this.position >= this.upperBound;
	}
	
	
	/**
	 Return the lower bounds of the position.
	 
	 @return The lower bounds of the position, represented as an <pre>int</pre>.
	 */
	public int getLowerBound() {
		return this.lowerBound;
	}
	
	/**
	 Return the current position.
	 
	 @return The current position, represented as an <pre>int</pre>.
	 */
	public int getPosition() {
		return this.position;
	}
	
	/**
	 Return the upper bounds of the position.
	 
	 @return The upper bounds of the position, represented as an <pre>int</pre>.
	 */
	public int getUpperBound() {
		return this.upperBound;
	}
	
	/**
	 Set the position to a new position.
	 
	 @param newPos The position to set to. This value should be between the lower and upper bounds 
	 			(if not, it will throw an <pre>IndexOutOfBoundsException</pre>).
	 */
	public void setPosition(int newPos) {
		// Both bounds are inclusive: for bounds 2 and 5, values 2 to 5 are accepted and 1 or 6
		// throw.
		if (newPos < this.lowerBound) {
			throw new IndexOutOfBoundsException("pos: " + newPos + " < lowerBound: " + this.lowerBound);
		}

		if (newPos > this.upperBound) {
			throw new IndexOutOfBoundsException("pos: " + newPos + " > upperBound: " + this.upperBound);
		}

		this.position = newPos;
	}
	
	@Override
	public String toString() {
		// For bounds 0 and 10 at position 3 this prints "[0>3>10]".
		return "[" + Integer.toString(this.lowerBound) + '>' + Integer.toString(this.position) + '>' + Integer.toString(this.upperBound) + "]";
	}
}
