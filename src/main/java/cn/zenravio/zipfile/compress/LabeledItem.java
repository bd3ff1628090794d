/*
 * Extends BaseInfo with a single public, mutable label string.
 */
package cn.zenravio.zipfile.compress;

public class LabeledItem extends BaseInfo {
    public String label;
}
