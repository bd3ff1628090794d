/*
 * Supplies the tab count and, for each position, an offset plus badge, icon and title objects.
 */
package cn.zenravio.zipfile.compress;

public interface TabProvider {
    public int getCount();
    public int getOffset(int tabPosition);
    public q.rorbin.verticaltablayout.widget.OooO00o.OooO0o getBadge(int tabPosition);
    public q.rorbin.verticaltablayout.widget.OooO00o.OooO0OO getIcon(int tabPosition);
    public q.rorbin.verticaltablayout.widget.OooO00o.OooO0O0 getTitle(int tabPosition);
}
