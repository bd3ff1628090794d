/*
 * Callback interface for visiting name-constraint data: single names, name arrays, excluded names,
 * permitted and excluded subtrees (whose callbacks may throw the Bouncy Castle validator
 * exception), and a depth value.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.asn1.x509.NameConstraintValidatorException;

public interface NameConstraintListener {
	public void onName(ConstraintName name);

	public void onNames(ConstraintName[] name);

	public void onExcludedName(ConstraintName excludedName);

	public void onPermittedSubtree(ConstraintSubtree subtree)
			throws NameConstraintValidatorException;

	public void onExcludedSubtree(ConstraintSubtree subtree)
			throws NameConstraintValidatorException;

	public void onDepth(int i);
}
