/*
 * Lets an implementer expose an optional footer BaseNode, which may be null.
 */
package com.chad.library.adapter.base.entity.node

interface NodeFooterImp {
    val footerNode: BaseNode?
}
