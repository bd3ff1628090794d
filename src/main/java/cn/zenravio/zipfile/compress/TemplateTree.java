/*
 * Shows a FreeMarker template's element tree in a Swing JTree, rooted at the template's root tree
 * node. refreshModel swaps in a model for another template and invalidates the component;
 * getNodeText gives a TemplateElement's description and any other value's toString.
 */
package cn.zenravio.zipfile.compress;

import freemarker.template.Template;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import freemarker.core.TemplateElement;

@Deprecated
public class TemplateTree extends JTree {
    public TemplateTree(Template template) {
        super(template.getRootTreeNode());
    }

    public String getNodeText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        return value instanceof TemplateElement ? ((TemplateElement) value).getDescription() : value.toString();
    }

    public void refreshModel(Template t) {
        setModel(new DefaultTreeModel(t.getRootTreeNode()));
        invalidate();
    }
}
