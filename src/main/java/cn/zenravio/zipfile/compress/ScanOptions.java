/*
 * Holds mutable settings for a scan: whether to recurse, whether to follow links, and a depth
 * value. Nothing here enforces a range for depth or checks it against recursive.
 */
package cn.zenravio.zipfile.compress;

public class ScanOptions{
	public boolean recursive;
    public boolean followLinks;

    public int depth;

    /**
     * The constructor sets all three fields directly, with no validation.
     */
    public ScanOptions(boolean recursive, boolean followLinks, int depth) {
        this.recursive = recursive;
        this.followLinks = followLinks;
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isFollowLinks() {
        return followLinks;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void setFollowLinks(boolean followLinks) {
        this.followLinks = followLinks;
    }
}
