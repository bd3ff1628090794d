/*
 * A marker interface that adds no members to RefreshComponent.
 */
package cn.zenravio.zipfile.compress;

public interface FontTableMarker extends RefreshComponent {
}
