/*
 * Mutable node of a certificate policy tree, exposed through PolicyNode. Nodes link downward
 * through the children list and upward through parent. addChild keeps both links in step, copy
 * clones a whole subtree, and toIndentedString prints it recursively. Getters return the live
 * collections, so callers can change the tree's state through them.
 */
package cn.zenravio.zipfile.compress;

import java.security.cert.PolicyNode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PolicyTreeNode implements PolicyNode {

    /**
     * Raw list expected to hold only PolicyTreeNode instances, since copy and toIndentedString
     * cast each element.
     */
    public List children;

    public int depth;

    public Set expectedPolicies;

    public PolicyNode parent;

    public Set policyQualifiers;

    public String validPolicy;

    public boolean critical;

    public PolicyTreeNode(
            List children,
            int depth,
            Set expectedPolicies,
            PolicyNode parent,
            Set policyQualifiers,
            String validPolicy,
            boolean critical) {
        this.children = children;
        this.depth = depth;
        this.expectedPolicies = expectedPolicies;
        this.parent = parent;
        this.policyQualifiers = policyQualifiers;
        this.validPolicy = validPolicy;
        this.critical = critical;
    }

    public void addChild(PolicyTreeNode node) {
        children.add(node);
        // Sets the back link so getParent on the child returns this node.
        node.setParent(this);
    }

    public PolicyTreeNode copy() {
        Iterator it;

        Set _expectedPolicies = new HashSet();
        it = expectedPolicies.iterator();
        while (it.hasNext()) {
            // The raw sets must contain only strings; any other element fails this cast.
            _expectedPolicies.add(new String((String) it.next()));
        }

        Set _policyQualifiers = new HashSet();
        it = policyQualifiers.iterator();
        while (it.hasNext()) {
            _policyQualifiers.add(new String((String) it.next()));
        }

        // The copy starts detached with parent null, and a caller grafting it elsewhere must set
        // the parent, e.g. through addChild. validPolicy must be non-null here, or new String
        // throws NullPointerException.
        PolicyTreeNode _copy =
                new PolicyTreeNode(
                        new ArrayList(), // children
                        this.depth,
                        _expectedPolicies,
                        null, // parent
                        _policyQualifiers,
                        new String(this.validPolicy),
                        this.critical);

        it = children.iterator();
        while (it.hasNext()) {
            // Recursion copies the whole subtree depth first and reattaches each child copy to the
            // new node, so the result shares no nodes, lists or sets with the original.
            PolicyTreeNode _copy_child = ((PolicyTreeNode) it.next()).copy();
            _copy_child.setParent(_copy);
            _copy.addChild(_copy_child);
        }
        return _copy;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void removeChild(PolicyTreeNode node) {
        // Only the list entry is removed; the removed node's parent field still refers to this
        // node.
        children.remove(node);
    }

    public void setExpectedPolicies(Set expectedPolicies) {
        this.expectedPolicies = expectedPolicies;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public void setParent(PolicyTreeNode parent) {
        this.parent = parent;
    }

    /**
     * Each level adds four spaces. For example, root A with child B prints A {, then B { and }
     * each indented by four spaces, then a closing }, each on its own line.
     */
    public String toIndentedString(String indent) {
        StringBuffer buf = new StringBuffer();
        buf.append(indent);
        buf.append(this.validPolicy);
        buf.append(" {\n");
        for (int i = 0; i < children.size(); i++) {
            buf.append(((PolicyTreeNode) children.get(i)).toIndentedString(indent + "    "));
        }
        buf.append(indent);
        buf.append("}\n");
        return buf.toString();
    }

    // methods defined in java.security.cert.PolicyNode follow

    @Override
    public Iterator getChildren() {
        return children.iterator();
    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public Set getExpectedPolicies() {
        return expectedPolicies;
    }

    @Override
    public PolicyNode getParent() {
        return parent;
    }

    @Override
    public Set getPolicyQualifiers() {
        return policyQualifiers;
    }

    @Override
    public String getValidPolicy() {
        return validPolicy;
    }

    @Override
    public boolean isCritical() {
        return critical;
    }

    // methods defined in java.lang.Object follow

    @Override
    public String toString() {
        return toIndentedString("");
    }

    @Override
    public Object clone() {
        // Cloning returns a deep copy of the subtree, whose root has no parent.
        return copy();
    }
}
