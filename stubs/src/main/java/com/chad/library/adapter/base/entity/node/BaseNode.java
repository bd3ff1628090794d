// Stands in for BaseRecyclerViewAdapterHelper 3.0.x BaseNode (the node type NodeFooterImp.kt names).
package com.chad.library.adapter.base.entity.node;

public abstract class BaseNode {
}
