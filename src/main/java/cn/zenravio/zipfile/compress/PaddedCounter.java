/*
 * Adds fifteen volatile long padding fields to PaddedCounterBase and declares no methods of its
 * own.
 */
package cn.zenravio.zipfile.compress;

public class PaddedCounter extends PaddedCounterBase {

	public volatile long padding1, padding2, padding3, padding4, padding5, padding6, padding7, padding8,
			padding9, padding10, padding11, padding12, padding13, padding14, padding15;
}
